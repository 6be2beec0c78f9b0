/*
 * Shows a map of nearby branches that have promotions, centred on the user's position. Once the
 * map is ready, makeMapSetting configures it and starts a GPS request through GpsUtility. The
 * first location fix is stored in mLatitude and mLongitude, places a marker for the user and
 * triggers the ApiManager request. Its callback, OnPromotionNextToYouGet, adds one marker per
 * branch and moves the camera. Markers are mapped to branches in mHashMapBranch, so tapping an
 * info window can open that store's promotion detail. The remaining callbacks handle disabled GPS,
 * permission rationale dialogs and denial.
 */
package sv.fedecredito.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import sv.fedecredito.Interfaces.OnPromotionNextToYouListener;
import sv.fedecredito.Utilities.GpsUtility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.dialogs.GpsAlertDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.ApiManager;
import sv.fedecredito.models.Branch;

public class PromoNextToYouFragment extends Fragment implements GpsAlertDialog.OnGpsAlertDialogListener, OnPromotionNextToYouListener, GoogleMap.OnInfoWindowClickListener, OnGpsListener, OnButtonAcceptClicked {
    public static final String TAG = "PromoNextToYouFragment";

    /**
     * Root view cached across onCreateView calls, so a returning fragment reuses the same MapView
     * without inflating again or asking for a new map.
     */
    private View mView;

    private MapView mMapViewPromoNextToMe;
    private GoogleMap mMapPromoNextToMe;
    private ProgressBar mProgressBarPromoNextToMe;
    private CameraUpdate mMapCameraPromoNextToMe;
    /**
     * Maps each marker added to the map to its branch. The user's own marker maps to a placeholder
     * Branch with id -1 so that onInfoWindowClick ignores it.
     */
    private HashMap<Marker, Branch> mHashMapBranch = new HashMap<>();

    /**
     * Both zero means no location fix has arrived yet; onLocationChanged uses this to tell the
     * first fix from later ones.
     */
    private double mLatitude = 0, mLongitude = 0;

    /**
     * Set when the first fix arrives while the fragment is not added. setUserLocationIcon needs
     * getString, so onAttach adds the user marker later instead.
     */
    private boolean mShouldCallInAttach = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_screen_name_promo_next_to_you);
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_promo_next_to_you, container, false);
            mMapViewPromoNextToMe = (MapView) mView.findViewById(R.id.map_view_promo_next_to_me);
            mProgressBarPromoNextToMe = (ProgressBar) mView.findViewById(R.id.progress_bar_promo_next_to_you);
            mMapViewPromoNextToMe.onCreate(savedInstanceState);
            mMapViewPromoNextToMe.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMapPromoNextToMe = googleMap;
                    makeMapSetting();
                }
            });
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded to work; it exists from the first
        // onCreateView on.
        mMapViewPromoNextToMe.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapViewPromoNextToMe.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapViewPromoNextToMe.onDestroy();
        // Ends GPS updates so the listener stops writing to this fragment once it is destroyed.
        GpsUtility.stopUsingGPS();
    }

    public void makeMapSetting() {
        mMapPromoNextToMe.getUiSettings().setMyLocationButtonEnabled(false);
        mMapPromoNextToMe.getUiSettings().setMapToolbarEnabled(false);
        mMapPromoNextToMe.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMapPromoNextToMe.setMyLocationEnabled(false);
        mMapPromoNextToMe.setOnInfoWindowClickListener(this);
        // The GPS request starts only here, after the map is ready, because the location listener
        // adds markers to mMapPromoNextToMe, which is null before onMapReady.
        GpsUtility.makeGpsRequest(getActivity(), this, getLocationListener());
    }

    @Override
    public void onSettingsCalled() {
        // Only opens the system location settings; nothing here asks for a location again when the
        // user comes back.
        Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(viewIntent);
    }

    @Override
    public void onCancelCalled() {
        mProgressBarPromoNextToMe.setVisibility(View.GONE);
        showGeneralMessage(R.string.text_promotions, R.string.text_promotions_gps_disable_message);
    }

    public void showGeneralMessage(int  titleId, int  messageId) {
        // The dialog goes through the child fragment manager, which is usable only while the
        // fragment is added. commitAllowingStateLoss lets it be shown even after state has been
        // saved.
        if (!isAdded()) {
            return;
        }
        GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(titleId, messageId);
        getChildFragmentManager().beginTransaction().add(generalMessageDialog, "GeneralMessageDialog").commitAllowingStateLoss();
    }

    @Override
    public void OnPromotionNextToYouGet(boolean isOk, ArrayList<Branch> mPromotionNextToYouList) {
        // On success, a null list adds no markers and shows no message, an empty list shows the
        // "no promotions" dialog, and either way the progress bar is hidden and the camera moves.
        if(isOk) {
            if(mPromotionNextToYouList != null) {
                if (mPromotionNextToYouList.size() > 0) {
                    for (Branch item : mPromotionNextToYouList) {
                        MarkerOptions mMarkerOptions = new MarkerOptions();
                        mMarkerOptions.position(new LatLng(item.getLat(), item.getLng()));
                        mMarkerOptions.snippet(item.getAddress());
                        mMarkerOptions.title(item.getName());
                        mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maker_dark_green));
                        mHashMapBranch.put(mMapPromoNextToMe.addMarker(mMarkerOptions), item);
                    }
                } else {
                    GeneralMessageDialog generalMessageDialog = new GeneralMessageDialog(R.string.text_promotion_next_to_you, R.string.text_no_promos_next_to_you);
                    if (isAdded()) {
                        getChildFragmentManager().beginTransaction().add(generalMessageDialog, "GeneralMessageDialog").commitAllowingStateLoss();
                    }
                }
            }
            mProgressBarPromoNextToMe.setVisibility(View.GONE);
            // Uses the latest coordinates rather than those sent with the request, because later
            // fixes keep overwriting mLatitude and mLongitude. Zoom 13 frames the area around the
            // user.
            mMapCameraPromoNextToMe = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 13);
            mMapPromoNextToMe.animateCamera(mMapCameraPromoNextToMe);
        } else {
            mProgressBarPromoNextToMe.setVisibility(View.GONE);
            showGeneralMessage(R.string.text_screen_name_promo_next_to_you, R.string.text_promotion_next_to_you_fail_message);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Branch branch = mHashMapBranch.get(marker);
        // Id -1 marks the user's own marker, which has no store to open.
        if(branch != null && branch.getId() != -1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("store", branch.getStore());
            StorePromoDetailFragment storePromoDetailFragment = new StorePromoDetailFragment();
            storePromoDetailFragment.setArguments(bundle);
            ((StartActivity) getActivity()).loadSecondaryFragment(storePromoDetailFragment, "StorePromoDetailFragment");
        }
    }

    public void makeServerRequest() {
        // Sends the first-fix coordinates; the answer arrives asynchronously in
        // OnPromotionNextToYouGet.
        ApiManager.getInstance(getActivity()).getPromoNextToYou(this, mLatitude, mLongitude);
    }

    @Override
    public void gpsDisable() {
        new GpsAlertDialog(this).show(getChildFragmentManager(), "GpsAlertDialog");
    }

    @Override
    public void showRequestPermissionGpsRationale() {
        // Passing this as the accept listener means that confirming the rationale leads to
        // onAceptedClicked, which asks for the permission again.
        new GeneralMessageDialog(R.string.text_location_permission, R.string.text_location_gps_permission_description, this).show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void showRequestPermissionNetWorkRationale() {
        new GeneralMessageDialog(R.string.text_location_permission, R.string.text_location_net_work_permission_description, this).show(getChildFragmentManager(), "GeneralMessageDialog");

    }

    @Override
    public void permissionDenied() {
        mProgressBarPromoNextToMe.setVisibility(View.GONE);
    }

    @Override
    public void onAceptedClicked() {
        // Runtime permission requests exist only from API 23 (M) on; older versions grant location
        // at install time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GpsUtility.makeGpsRequestPermission();
        }
    }

    public LocationListener getLocationListener() {
        return new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // Only the first fix adds the user marker and sends the server request.
                if(mLatitude == 0 && mLongitude == 0) {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    if(isAdded()) {
                        setUserLocationIcon();
                    } else {
                        // Not attached, so getString in setUserLocationIcon cannot run yet. The
                        // server request below still goes out immediately.
                        mShouldCallInAttach = true;
                    }
                    makeServerRequest();
                } else {
                    // Later fixes only update the coordinates; they add no markers and make no new
                    // requests.
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                }
            }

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

    public void setUserLocationIcon() {
        MarkerOptions mMarkerOptions = new MarkerOptions();
        mMarkerOptions.position(new LatLng(mLatitude, mLongitude));
        mMarkerOptions.title(getString(R.string.text_my_current_location));
        mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maker_light_green));
        // Placeholder branch with id -1, so a tap on this marker's info window does nothing.
        Branch branch = new Branch();
        branch.setId(-1);
        mHashMapBranch.put(mMapPromoNextToMe.addMarker(mMarkerOptions), branch);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cleared first so the deferred user marker is added only once.
        if(mShouldCallInAttach) {
            mShouldCallInAttach = false;
            setUserLocationIcon();
        }
    }
}
