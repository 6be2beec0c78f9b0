/*
 * Shows service points around the user's first location fix on a map and lets the user filter them
 * by type. Once the map is ready, it starts a location request; the first fix fetches nearby
 * points from the API. OnServicesPointsGet then draws a marker for each point and reveals the
 * filter button. A change in the filter dialog clears the map and redraws from the stored list.
 * Every marker is mapped to its point, so tapping an info window opens the matching detail
 * fragment, while the dialog and GPS callbacks report disabled location, permission prompts and
 * refusals.
 */
package sv.fedecredito.fragments;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnGpsListener;
import sv.fedecredito.Interfaces.OnServicesPointsListener;
import sv.fedecredito.Utilities.GpsUtility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.dialogs.GpsAlertDialog;
import sv.fedecredito.dialogs.ServicesPointsCategoryDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.models.ServicePoint;

/**
 * Shows the services points near the user on a map.
 */
public class ServicesPointsFragment extends Fragment implements
        ServicesPointsCategoryDialog.OnServicesPointsCategoryListener,
        GpsAlertDialog.OnGpsAlertDialogListener,
        OnServicesPointsListener,
        GoogleMap.OnInfoWindowClickListener,
        OnButtonAcceptClicked,
        OnGpsListener
{

    /**
     * Tag used for this fragment's log output.
     */
    public static final String TAG  =  "ServicesPointsFragment";

    //Views
    private View mView;
    private MapView mMapViewServicesPoints;
    private ImageView mImageViewMapButton;
    private ProgressBar mProgressBarServicesPoints;

    //Map
    private GoogleMap mMapServicesPoints;
    /**
     * Last API result, kept so a filter change can redraw without a new request; null until the
     * first response arrives.
     */
    private ArrayList<ServicePoint> mServicePointList;


    //States
    private boolean mShowAtm            =   false;
    /**
     * Flags for the types to show. When all four are false, every type is shown, so the initial
     * state draws all points.
     */
    private boolean mShowCbn            =   false;
    private boolean mShowAgencies       =   false;
    private boolean mShowPgTC           =   false;

    //Data
    private HashMap<Marker, ServicePoint> mHashMapMarker = new HashMap<>();
    /**
     * A pair of zeros means "no fix yet": the location listener fetches points only while both are
     * zero, so the first fix triggers one request and later fixes only update these values.
     */
    private double mLatitude            =   0.0;
    private double mLongitude           =   0.0;

    /**
     * Constructor
     */
    public ServicesPointsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search action does not appear.
        setHasOptionsMenu( true );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((StartActivity) getActivity() ).setToolbarTitle( R.string.text_services_points );
        ((StartActivity) getActivity() ).showNavigationIcon();

        // The inflated view is kept and reused, so the map and its listeners are set up once per
        // fragment instance.
        if ( mView == null ) {
            mView   =   inflater.inflate(R.layout.fragment_services_points, container, false);
            mMapViewServicesPoints          =   (MapView) mView.findViewById( R.id.map_view_services_point );
            mProgressBarServicesPoints      =   (ProgressBar) mView.findViewById( R.id.progress_bar_services_point );
            mImageViewMapButton             =   (ImageView) mView.findViewById( R.id.image_view_map_button );


            // Location updates only start in makeMapSettig, after the map exists, so the location
            // callbacks that add markers always find mMapServicesPoints set.
            mMapViewServicesPoints.onCreate( savedInstanceState );
            mMapViewServicesPoints.getMapAsync( new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMapServicesPoints  =   googleMap;
                    makeMapSettig();
                }
            });

            mImageViewMapButton.setOnClickListener( getShowMenuListener() );

        }

        return mView;
    }


    //Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_services_points, menu);
    }


    //Menu selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search action opens ServicesPointsSearchFragment; the method still returns the
        // superclass result for every item.
        if ( item.getItemId() == R.id.action_search ) {
            loadFragmentListServicesPoints();
        }

        return super.onOptionsItemSelected( item );
    }


    //Resume map
    @Override
    public void onResume() {
        super.onResume();
        // MapView expects each fragment lifecycle event to be forwarded, here and in onPause and
        // onDestroy.
        mMapViewServicesPoints.onResume();
    }

    //Pause map
    @Override
    public void onPause() {
        super.onPause();
        mMapViewServicesPoints.onPause();
    }

    //Destroy map
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapViewServicesPoints.onDestroy();
        GpsUtility.stopUsingGPS();
    }


    /**
     ****************** MAP *************************
     */

    /**
     * Initialize setting to map
     */
    public void makeMapSettig() {
        // The built-in location button, toolbar and my-location layer are off; the user is drawn
        // by setUserLocationIcon instead.
        mMapServicesPoints.getUiSettings().setMyLocationButtonEnabled( false );
        mMapServicesPoints.getUiSettings().setMapToolbarEnabled( false );
        mMapServicesPoints.setMapType( GoogleMap.MAP_TYPE_NORMAL );
        mMapServicesPoints.setMyLocationEnabled( false );
        mMapServicesPoints.setOnInfoWindowClickListener( this );

        // Passes this as the OnGpsListener target for gpsDisable, the rationale dialogs and
        // permissionDenied, together with the listener from getLocationListener.
        GpsUtility.makeGpsRequest( getActivity(), this, getLocationListener() );
    }

    public void showMapButton() {
        // The filter button stays hidden until points load successfully, then slides in from the
        // right.
        mImageViewMapButton.setVisibility( View.VISIBLE );
        Animation   animationEntry  =   AnimationUtils.loadAnimation( getActivity(),  R.anim.slide_in_right );
        mImageViewMapButton.startAnimation( animationEntry );
    }


    /**
     ******************* LISTERNERS *****************
     */
    public View.OnClickListener getShowMenuListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFiltersDialog();
            }
        };
    }

    /**
     ******************* ACTIONS *****************
     */

    //Load filters dialog
    public void loadFiltersDialog() {
        // The current flags are passed so the dialog opens with the present selection; its answer
        // comes back through onServicesPointsCategorySelect.
        ServicesPointsCategoryDialog dialog =   new ServicesPointsCategoryDialog( this, mShowAtm, mShowCbn, mShowAgencies, mShowPgTC );
        dialog.show( getChildFragmentManager(), "ServicesPointsCategoryDialog" );
    }

    //Response to user filter selection
    @Override
    public void onServicesPointsCategorySelect(boolean mShowAtm, boolean mShowCbn, boolean mShowAgencies, boolean mShowPgTC) {

        // If the selection is unchanged, the method returns early and leaves the current markers
        // alone.
        if ( this.mShowAtm == mShowAtm && this.mShowCbn == mShowCbn && this.mShowAgencies == mShowAgencies && this.mShowPgTC == mShowPgTC ) {
            return;
        }

        this.mShowAtm           =   mShowAtm;
        this.mShowCbn           =   mShowCbn;
        this.mShowAgencies      =   mShowAgencies;
        this.mShowPgTC          =   mShowPgTC;

        // clear removes every marker, the user's included. The marker map is emptied as well so no
        // stale Marker keys remain, and setUserSelectionServicesPoint redraws both kinds of
        // marker.
        mMapServicesPoints.clear();
        mHashMapMarker.clear();
        setUserSelectionServicesPoint();
    }

    public void loadFragmentListServicesPoints() {
        ServicesPointsSearchFragment servicesPointsSearchFragment   =   new ServicesPointsSearchFragment();
        ((StartActivity) getActivity() ).loadSecondaryFragment( servicesPointsSearchFragment, "ServicesPointsSearchFragment" );
    }

    /**
     * Get services point from the API
     */
    public void getTheServicesPoint() {
        // Uses the coordinates of the first fix; the result arrives through OnServicesPointsGet
        // because this fragment is the listener.
        ApiManager.getInstance( getActivity() ).getServicesPointNextToMe( mLatitude, mLongitude, this );
    }


    /**
     ***************** DIALOG LISTENERS ****************
     */

    @Override
    public void onSettingsCalled() {
        // Opens the system location settings.
        Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
        getActivity().startActivity( gpsOptionsIntent );
    }

    @Override
    public void onCancelCalled() {
        // GONE frees the progress bar's space; a message then explains that GPS is off.
        mProgressBarServicesPoints.setVisibility( View.GONE );
        showGeneralMessage( R.string.text_services_points, R.string.text_gps_disable_message  );
    }


    /**
     ************** SERVICE POINT LISTENER *******************
     */
    @Override
    public void OnServicesPointsGet(boolean response, ArrayList<ServicePoint> servicePointArrayList) {
        // The progress bar is hidden whether or not the request succeeded. The list is stored even
        // on failure, so a later filter change draws from whatever came back.
        mProgressBarServicesPoints.setVisibility( View.INVISIBLE );
        mServicePointList   =   servicePointArrayList;
        if ( response ) {

            // A null or empty list adds no markers, but the camera still centres and the filter
            // button still appears. These markers ignore the filter flags, which start all false,
            // meaning every type.
            if ( servicePointArrayList != null && servicePointArrayList.size() > 0 ) {
                for (ServicePoint servicesPoint : servicePointArrayList) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position( new LatLng( servicesPoint.getLat(), servicesPoint.getLng() )  );
                    markerOptions.snippet( servicesPoint.getAddress() );
                    markerOptions.title( servicesPoint.getName() );

                    // Types 1 to 4 get their own marker image; other types keep the default icon.
                    switch ( servicesPoint.getType() ) {
                        case 1 :
                            markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_mark_atm ) );
                            break;
                        case 2 :
                            markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_mark_agency ) );
                            break;
                        case 3 :
                            markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_mark_cnb ) );
                            break;
                        case 4 :
                            markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_mark_pg_tc ) );
                            break;
                    }
                    mHashMapMarker.put( mMapServicesPoints.addMarker( markerOptions ), servicesPoint );
                }

            }
            // Zoom 13, centred on the user's first fix.
            CameraUpdate mapCamera  =   CameraUpdateFactory.newLatLngZoom( new LatLng( mLatitude, mLongitude ), 13 );
            mMapServicesPoints.animateCamera( mapCamera );
            showMapButton();

        } else {
            // On failure the filter button stays hidden and only the error message appears.
            showGeneralMessage( R.string.text_services_points, R.string.text_error_in_services_point );
        }
    }

    public void setUserSelectionServicesPoint() {

        // With no stored list, only the user marker is redrawn.
        if (mServicePointList != null && mServicePointList.size() > 0) {
            for (ServicePoint servicePoint : mServicePointList) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position( new LatLng( servicePoint.getLat(), servicePoint.getLng() )  );
                markerOptions.snippet( servicePoint.getAddress() );
                markerOptions.title( servicePoint.getName() );

                switch ( servicePoint.getType() ) {
                    case 1 :
                        markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_mark_atm ) );
                        break;
                    case 2 :
                        markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_mark_agency ) );
                        break;
                    case 3 :
                        markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_mark_cnb ) );
                        break;
                    case 4 :
                        markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_mark_pg_tc ) );
                        break;
                }

                // With no filter selected, every point is shown. Otherwise a point is added only
                // when its type's flag is on, and since a point has one type it is added at most
                // once. For example, with mShowAtm and mShowCbn true, types 1 and 3 are drawn and
                // types 2 and 4 are skipped.
                if ( !mShowAtm && !mShowAgencies && !mShowCbn && !mShowPgTC ) {
                    mHashMapMarker.put( mMapServicesPoints.addMarker( markerOptions ), servicePoint );
                }

                // Each selected type adds its own points.
                if ( mShowAtm ) {

                    if ( servicePoint.getType() == 1 ) {
                        mHashMapMarker.put( mMapServicesPoints.addMarker( markerOptions ), servicePoint );
                    }

                }
                if ( mShowAgencies ) {
                    if ( servicePoint.getType() == 2 ) {
                        mHashMapMarker.put( mMapServicesPoints.addMarker( markerOptions ), servicePoint );
                    }
                }
                if ( mShowCbn ) {

                    if ( servicePoint.getType() == 3 ) {
                        mHashMapMarker.put( mMapServicesPoints.addMarker( markerOptions ), servicePoint );
                    }
                }
                if ( mShowPgTC ) {
                    if ( servicePoint.getType() == 4 ) {
                        mHashMapMarker.put( mMapServicesPoints.addMarker( markerOptions ), servicePoint );
                    }
                }
            }

        }

        // Adds the user marker back, since the map was cleared before this redraw.
        setUserLocationIcon();

    }

    /**
     ******** GENERAL MESSAGE DIALOG **************
     */

    /**
     * Will show a message dialog
     * @param title         For the title string resource
     * @param description   For the description string resource
     */
    public void showGeneralMessage( int title, int description ) {
        // The dialog is built from two string resource ids and shown in the child fragment
        // manager.
        GeneralMessageDialog generalMessageDialog   =   new GeneralMessageDialog( title, description );
        generalMessageDialog.show( getChildFragmentManager(),  "GeneralMessageDialog" );
    }

    /**
     **************** MAP LISTENERS *********************
     */

    //When user click info windows
    @Override
    public void onInfoWindowClick( Marker marker ) {
        ServicePoint servicePoint;
        servicePoint    =   mHashMapMarker.get(marker);

        // Null means the tapped marker is not in the map.
        if ( servicePoint != null ) {

            // The user marker's id of -1 is ignored. Type 2 opens the agency detail; types 1, 3
            // and 4 open the generic detail; any other type does nothing.
            if ( servicePoint.getId() != -1 ) {
                switch ( servicePoint.getType() ) {
                    case 1 :
                        loadServicePointDetail( servicePoint );
                        break;
                    case 2 :
                        loadServicesPointAgencyDetail( servicePoint );
                        break;
                    case 3 :
                        loadServicePointDetail( servicePoint );
                        break;
                    case 4 :
                        loadServicePointDetail( servicePoint );
                        break;
                }
            }
        } else {
            Log.d( TAG , "Services point object null" );
        }

    }

    public void loadServicePointDetail( ServicePoint servicePoint  ){
        ServicesPointDetailFragment servicesPointDetailFragment     =   new ServicesPointDetailFragment();

        Bundle bundle   =   new Bundle();
        // These keys are the ones ServicesPointDetailFragment.onCreate reads. The coordinates are
        // the latest fix, because the location listener keeps updating them.
        bundle.putInt( ServicesPointDetailFragment.TAG_SERVICE_TYPE, servicePoint.getType() );
        bundle.putSerializable( ServicesPointDetailFragment.TAG_SERVICE_POINT, servicePoint );
        bundle.putDouble( ServicesPointDetailFragment.TAG_USER_LAT, mLatitude );
        bundle.putDouble( ServicesPointDetailFragment.TAG_USER_LNG, mLongitude );

        servicesPointDetailFragment.setArguments( bundle );

        ((StartActivity) getActivity() ).loadSecondaryFragment( servicesPointDetailFragment, "ServicesPointDetailFragment" );
    }

    public void loadServicesPointAgencyDetail( ServicePoint servicePoint ) {
        ServicesPointAgencyDetailFragment servicesPointAgencyDetailFragment     =   new ServicesPointAgencyDetailFragment();
        Bundle bundle   =   new Bundle();
        // The agency detail gets the point under the same literal as TAG_SERVICE_POINT, but the
        // coordinates go under "latitude" and "longitude" rather than the keys the generic detail
        // uses.
        bundle.putSerializable( "service_point", servicePoint );
        bundle.putDouble( "latitude", mLatitude );
        bundle.putDouble( "longitude", mLongitude );

        servicesPointAgencyDetailFragment.setArguments( bundle );

        ((StartActivity) getActivity()).loadSecondaryFragment( servicesPointAgencyDetailFragment, "ServicesPointDetailFragment" );

    }


    /**
     ************ GPS ***************
     */
    public void setUserLocationIcon() {
        MarkerOptions markerOptions                 =   new MarkerOptions();
        // The user marker is placed at the current coordinates, which are the first fix when the
        // points are first loaded.
        markerOptions.position( new LatLng( mLatitude, mLongitude ) );
        markerOptions.title( getString( R.string.text_my_current_location ) );
        markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_maker_light_green ) );

        // Id -1 marks the user location marker
        ServicePoint servicePoint   =   new ServicePoint();
        servicePoint.setId( -1 );
        // Storing this marker makes onInfoWindowClick find a point and return on the -1 id check,
        // instead of logging a null.
        mHashMapMarker.put(mMapServicesPoints.addMarker( markerOptions ), servicePoint );

    }


    //When user accept the GPS usage
    @Override
    public void onAceptedClicked() {
        // The runtime permission request only applies from API 23; earlier versions grant location
        // at install, so nothing else happens here.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            GpsUtility.makeGpsRequestPermission();
        }
    }


    /**
     *******************   PARENT GPS LISTENERS ***********
     */
    //GPS disabled
    @Override
    public void gpsDisable() {
        // The dialog's buttons report back through onSettingsCalled and onCancelCalled.
        GpsAlertDialog  gpsAlertDialog  = new GpsAlertDialog( this );
        gpsAlertDialog.show(getChildFragmentManager(), "GpsAlertDialog" );
    }


    //GPS permission warning
    @Override
    public void showRequestPermissionGpsRationale() {
        // Passing this makes the dialog's accept button call onAceptedClicked, which starts the
        // permission request.
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog( R.string.text_location_permission, R.string.text_location_gps_permission_description, this );
        generalMessageDialog.show( getChildFragmentManager(), "GeneralMessageDialog"  );
    }


    //NetWork location
    @Override
    public void showRequestPermissionNetWorkRationale() {
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog( R.string.text_location_permission, R.string.text_location_net_work_permission_description, this );
        generalMessageDialog.show( getChildFragmentManager(), "GeneralMessageDialog"  );
    }


    //GPS permission denied
    @Override
    public void permissionDenied() {
        // Only the progress bar is hidden; no message is shown and no points are loaded.
        mProgressBarServicesPoints.setVisibility( View.GONE );
    }


    //Location listener
    public LocationListener getLocationListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The first fix, seen while both values are still zero, fetches points and adds
                // the user marker before the points arrive. Later fixes only overwrite the
                // coordinates and do not move the marker. For example, a first fix at 13.69,
                // -89.19 sends one request, and a second at 13.70, -89.20 just replaces the
                // values. A fix at exactly 0, 0 leaves the pair at zero, so the next fix counts as
                // the first again.
                if (mLatitude == 0 && mLongitude == 0 ) {
                    mLatitude           =   location.getLatitude();
                    mLongitude          =   location.getLongitude();
                    // Shows the progress bar again if an earlier path, such as a cancelled GPS
                    // dialog, hid it.
                    if ( mProgressBarServicesPoints.getVisibility() != View.VISIBLE ) {
                        mProgressBarServicesPoints.setVisibility( View.VISIBLE );
                    }
                    getTheServicesPoint();
                    setUserLocationIcon();
                } else {
                    mLatitude           =   location.getLatitude();
                    mLongitude          =   location.getLongitude();
                }
            }

            // The status and provider callbacks are left empty; only position changes matter here.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
    }


}
