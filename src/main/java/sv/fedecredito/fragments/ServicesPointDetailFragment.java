/*
 * Shows one service point on a map with its name, address and a type icon. The point, its type and
 * the user's coordinates come from the fragment arguments, which onCreate reads. onCreateView
 * builds the views once and requests the map asynchronously. When the map is ready, makeMapSetting
 * adds a marker for the point and one for the user, then zooms onto the point. Tapping the point
 * marker's info window opens a directions URL from the user to the point, and the location button
 * pans back to the user; the MapView lifecycle is forwarded from the fragment's own callbacks.
 */
package sv.fedecredito.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import sv.fedecredito.Utilities.GpsUtility;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.ServicePoint;

public class ServicesPointDetailFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Argument keys: ServicesPointsFragment.loadServicePointDetail fills them when it opens this
     * screen, and onCreate reads them back.
     */
    public static final String TAG_SERVICE_POINT            = "service_point";
    public static final String TAG_SERVICE_TYPE             = "service_type";
    public static final String TAG_USER_LAT                 = "user_lat";
    public static final String TAG_USER_LNG                 = "user_lng";

    //Views
    private View mView;
    private MapView mMapViewServicesPointsDetail;
    private ProgressBar mProgressBarServicesPointDetail;
    private ImageView mImageViewMapButtonUbication, mImageViewServicesPointIcon;
    private TextView mTextViewName, mTextViewDirection;



    //Map
    private GoogleMap mMapServicesPointsDetail;
    private CameraUpdate mMapCameraServicesPoints;

    //Objects
    private ServicePoint mServicesPoint;
    /**
     * Type taken from the arguments. Values 1, 2 and 3 each pick their own title in
     * setFragmentTitle; any other value, including the 0 that a missing key yields, falls to the
     * last title.
     */
    private int mType;
    /**
     * Both stay 0.0 when no arguments are given, which places the user marker and the directions
     * start at latitude 0, longitude 0.
     */
    private double mUserLat = 0, mUserLng = 0;
    /**
     * Holds only the point's marker and never the user marker, so onInfoWindowClick can tell the
     * two apart.
     */
    private HashMap<Marker, ServicePoint> mHashMapMarker = new HashMap<>();


    public ServicesPointDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys do not throw: getInt returns 0 and getDouble returns 0.0.
            mServicesPoint  =   (ServicePoint)  getArguments().getSerializable( TAG_SERVICE_POINT );
            mType           =   getArguments().getInt( TAG_SERVICE_TYPE );
            mUserLat        =   getArguments().getDouble( TAG_USER_LAT );
            mUserLng        =   getArguments().getDouble( TAG_USER_LNG );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title is set on every call, even when the view is reused, so coming back to this
        // fragment restores the toolbar text.
        setFragmentTitle();

        // The inflated view is kept in mView and reused when the fragment's view is recreated.
        // Inflation, map setup and listeners therefore run once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_services_points_detail, container, false);
            mMapViewServicesPointsDetail            =   (MapView) mView.findViewById( R.id.map_view_services_point_detail );
            mProgressBarServicesPointDetail         =   (ProgressBar) mView.findViewById( R.id.progress_bar_services_point_detail );
            mImageViewMapButtonUbication            =   (ImageView) mView.findViewById( R.id.image_view_map_ubication );
            mImageViewServicesPointIcon             =   (ImageView) mView.findViewById( R.id.image_view_services_point_icon );
            mTextViewName                           =   (TextView) mView.findViewById( R.id.text_view_name );
            mTextViewDirection                      =   (TextView) mView.findViewById( R.id.text_view_direction );


            // MapView needs onCreate forwarded before use. getMapAsync delivers the map later, so
            // mMapServicesPointsDetail stays null until onMapReady runs.
            mMapViewServicesPointsDetail.onCreate( savedInstanceState );
            mMapViewServicesPointsDetail.getMapAsync( new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMapServicesPointsDetail        =   googleMap;
                    makeMapSetting();
                }
            });

            mImageViewMapButtonUbication.setOnClickListener( getUbicationListener() );
            mTextViewName.setTypeface( FontsManager.getInstance( getActivity() ).getRobotoMedium() );
            mTextViewDirection.setTypeface( FontsManager.getInstance( getActivity() ).getRobotoLight() );

            // mServicesPoint is only set when arguments exist, so the text fields are filled under
            // the same condition.
            if (getArguments() != null) {
                mTextViewName.setText( mServicesPoint.getName() );
                mTextViewDirection.setText( mServicesPoint.getAddress() );
            }

            setServicesPointIcon();
        }


        return mView;
    }

    //Resume map
    @Override
    public void onResume() {
        super.onResume();
        // MapView expects each fragment lifecycle event to be forwarded to it; onPause and
        // onDestroy below do the same.
        mMapViewServicesPointsDetail.onResume();
    }

    //Pause map
    @Override
    public void onPause() {
        super.onPause();
        mMapViewServicesPointsDetail.onPause();
    }

    //Destroy map
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapViewServicesPointsDetail.onDestroy();
        GpsUtility.stopUsingGPS();
    }

    public void makeMapSetting() {

        // The built-in location button, toolbar and my-location layer are turned off; the user is
        // shown by a custom marker and the fragment's own button.
        mMapServicesPointsDetail.getUiSettings().setMyLocationButtonEnabled( false );
        mMapServicesPointsDetail.getUiSettings().setMapToolbarEnabled( false );
        mMapServicesPointsDetail.setMapType( GoogleMap.MAP_TYPE_NORMAL );
        mMapServicesPointsDetail.setMyLocationEnabled( false );
        mMapServicesPointsDetail.setOnInfoWindowClickListener( this );
        // The progress bar covers only the wait for the map and is hidden once the map is ready.
        mProgressBarServicesPointDetail.setVisibility( View.GONE );

        MarkerOptions markerOptions                 =   new MarkerOptions();
        markerOptions.position( new  LatLng( mServicesPoint.getLat(), mServicesPoint.getLng() ) );
        // The title and snippet invite a tap on the info window, which onInfoWindowClick turns
        // into directions.
        markerOptions.title( getString( R.string.text_how_get_there) );
        markerOptions.snippet( getString( R.string.text_tap_here ) );

        // Types 1 to 4 get their own marker image; any other type keeps the default marker icon.
        switch ( mServicesPoint.getType() ) {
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

        // The Marker returned by addMarker is the key that onInfoWindowClick looks up later.
        mHashMapMarker.put(mMapServicesPointsDetail.addMarker( markerOptions ), mServicesPoint );
        setUserLocationIcon();

        // Zoom 12, centred on the point rather than on the user.
        mMapCameraServicesPoints        =   CameraUpdateFactory.newLatLngZoom( new LatLng( mServicesPoint.getLat(), mServicesPoint.getLng() ), 12);
        mMapServicesPointsDetail.animateCamera( mMapCameraServicesPoints );

    }

    /**
     * Adds the user's marker, which is not stored in mHashMapMarker, so a tap on its info window
     * finds null there.
     */
    public void setUserLocationIcon() {
        MarkerOptions markerOptions                 =   new MarkerOptions();
        markerOptions.position( new  LatLng( mUserLat, mUserLng ) );
        markerOptions.title( getString( R.string.text_my_current_location ) );
        markerOptions.icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_maker_light_green ) );
        mMapServicesPointsDetail.addMarker( markerOptions );
    }


    /**
     * Picks the toolbar title from mType, and for type 2 chooses between central office and agency
     * with isCentral. For example, mType 2 with isCentral() true gives text_central_office, while
     * mType 4 or 0 gives text_pg_tc. The initial text_atm is overwritten in every branch.
     */
    public void setFragmentTitle() {
        int title =   R.string.text_atm;

        if ( mType == 1 ) {
            title   =   R.string.text_atm;
        } else if ( mType == 2 ) {
            if (mServicesPoint.isCentral()) {
                title   =   R.string.text_central_office;
            } else {
                title = R.string.text_agency;
            }

        } else if ( mType == 3 ) {
            title   =   R.string.text_corresponsales;
        } else {
            title   =   R.string.text_pg_tc;
        }

        ((StartActivity) getActivity() ).setToolbarTitle( title );
    }

    /**
     * Reads the type from the arguments again, the same value as mType. Type 4 and any unlisted
     * value both show the ic_pg_tc icon.
     */
    public void setServicesPointIcon() {
        if ( getArguments().getInt( TAG_SERVICE_TYPE ) == 1 ) {
            mImageViewServicesPointIcon.setImageResource( R.drawable.ic_atm );
        } else if ( getArguments().getInt( TAG_SERVICE_TYPE ) == 2 ) {
            mImageViewServicesPointIcon.setImageResource( R.drawable.ic_menu_agency );
        } else if ( getArguments().getInt( TAG_SERVICE_TYPE ) == 3 ) {
            mImageViewServicesPointIcon.setImageResource( R.drawable.ic_cbn );
        } else {
            mImageViewServicesPointIcon.setImageResource( R.drawable.ic_pg_tc );
        }

    }


    //Listeners
    public View.OnClickListener getUbicationListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // newLatLng moves only the centre to the user's position and keeps the current
                // zoom.
                mMapCameraServicesPoints        =   CameraUpdateFactory.newLatLng( new LatLng( mUserLat, mUserLng ) );
                mMapServicesPointsDetail.animateCamera( mMapCameraServicesPoints );
            }
        };
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        ServicePoint servicesPoint;
        servicesPoint   =   mServicesPoint;
        // This is a reference comparison. The user marker maps to null, which never equals the
        // loaded point, so only the point marker's info window opens directions.
        if ( servicesPoint == mHashMapMarker.get( marker ) ) {
            // The URL carries the start as saddr and the destination as daddr, each as "lat,lng"
            // in Double's string form; for example, a user at 13.7, -89.2 gives
            // "saddr=13.7,-89.2". ACTION_VIEW hands the URL to whatever app handles it.
            Intent localizeIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+mUserLat+","+mUserLng+"&daddr="+mServicesPoint.getLat()+","+mServicesPoint.getLng()+""));
            startActivity( localizeIntent );
        }
    }

}
