package sv.fedecredito.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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

import sv.fedecredito.Interfaces.OnButtonAcceptClicked;
import sv.fedecredito.Interfaces.OnGpsListener;
import sv.fedecredito.Utilities.GpsUtility;
import sv.fedecredito.dialogs.GeneralMessageDialog;
import sv.fedecredito.dialogs.GpsAlertDialog;
import sv.fedecredito.fedemovil.R;
import sv.fedecredito.fedemovil.StartActivity;
import sv.fedecredito.managers.FontsManager;
import sv.fedecredito.models.Branch;
import sv.fedecredito.models.Store;

/**
 * Clase encargada de mostrar la ubicación de las sucursales de una tienda en un mapa
 */

public class StoreLocationDetailFragment extends Fragment implements GpsAlertDialog.OnGpsAlertDialogListener,
        GoogleMap.OnMarkerClickListener, OnGpsListener, OnButtonAcceptClicked, GoogleMap.OnInfoWindowClickListener {

    // Constantes
    public static final String TAG_STORE = "store";
    public static final String TAG_USER_LAT = "user_lat";
    public static final String TAG_USER_LNG = "user_lng";

    // Object reference
    private AQuery mAQuery;
    private View mView;
    private MapView mMapViewStoreLocationDetail;
    private TextView mTextViewName;
    private TextView mTextViewDirection;
    private GoogleMap mMapStoreLocationDetail;
    private CameraUpdate mMapCameraServicesPoints;
    private Store mStore;
    private ProgressBar mProgressBarStoreLocationDetail;
    private ProgressBar mProgressBarStoreLocationDescription;
    private ImageView mImageViewMapButtonLocation;
    private ImageView mImageViewStoreLocationIcon;
    private LinearLayout mLinearLayoutLocationDescription;
    /**
     * The point 0,0 doubles as "no fix yet". The location listener treats both coordinates being 0
     * as the first fix. The location button treats either coordinate being 0 as unknown.
     */
    private double mUserLat = 0;
    private double mUserLng = 0;
    /**
     * Each marker on the map is mapped to its branch. The user's own marker is stored with a
     * Branch whose id is -1, which the click handlers use to tell it apart. The size checks below
     * read 0 or 1 entries as branches not yet drawn.
     */
    private HashMap<Marker, Branch> mHashMapBranch = new HashMap<>();
    /**
     * Set when the first fix arrives while the fragment is detached, so that onAttach can draw the
     * markers that could not be drawn then.
     */
    private boolean mShouldCallInAttach = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStore = (Store) getArguments().getSerializable(TAG_STORE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cambiar titulo a toolbar
        ((StartActivity) getActivity()).setToolbarTitle(R.string.text_location);

        // The inflated view is kept across onCreateView calls, so returning from the back stack
        // reuses the same map, listeners and logo instead of building them again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_store_location_detail, container, false);

            mMapViewStoreLocationDetail = (MapView) mView.findViewById(R.id.map_store_location_detail);
            mProgressBarStoreLocationDetail = (ProgressBar) mView.findViewById(R.id.progress_bar_store_location_detail);
            mProgressBarStoreLocationDescription = (ProgressBar) mView.findViewById(R.id.progress_bar_description);
            mImageViewMapButtonLocation = (ImageView) mView.findViewById(R.id.image_view_map_ubication);
            mImageViewStoreLocationIcon = (ImageView) mView.findViewById(R.id.image_view_store_location_icon);
            mTextViewName = (TextView) mView.findViewById(R.id.text_view_name);
            mTextViewDirection = (TextView) mView.findViewById(R.id.text_view_direction);
            mLinearLayoutLocationDescription = (LinearLayout) mView.findViewById(R.id.linear_layout_location_description);

            // MapView needs its host's lifecycle forwarded to it. onCreate must come before
            // getMapAsync, and onResume, onPause and onDestroy are forwarded below.
            mMapViewStoreLocationDetail.onCreate(savedInstanceState);

            // Carga asincrona del mapa
            mMapViewStoreLocationDetail.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // The map field stays null until this runs. The GPS request starts from
                    // makeMapSetting, so location callbacks and the GPS dialog only happen once a
                    // map exists.
                    mMapStoreLocationDetail = map;
                    makeMapSetting();
                }
            });

            // Accion asignado al boton
            mImageViewMapButtonLocation.setOnClickListener(getUserLocationListener());

            // Cambiar la fuente de todos los textos
            mTextViewName.setTypeface(FontsManager.getInstance(getActivity()).getRobotoMedium());
            mTextViewDirection.setTypeface(FontsManager.getInstance(getActivity()).getRobotoLight());

            // Logo is cached on disk with every strategy; if loading fails the placeholder
            // drawable is shown.
            Glide.with(mView)
                    .load(mStore.getLogoUrl())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.errorOf(R.drawable.image_place_holder))
                    .into((ImageView) mView.findViewById(R.id.image_view_store_location_icon));

        }


        return mView;
    }


    public void onResume() {
        super.onResume();
        mMapViewStoreLocationDetail.onResume();
    }


    public void onPause() {
        super.onPause();
        mMapViewStoreLocationDetail.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Also stops GPS updates, so the listener stops receiving fixes for a fragment that is
        // gone.
        mMapViewStoreLocationDetail.onDestroy();
        // Detener utilidad de gps en caso no este ya apagada
        GpsUtility.stopUsingGPS();
    }

    /**
     * Setting the map if the map is ready
     */
    public void makeMapSetting() {
        // Ocultar botones que se solapan con el boton del layout
        mMapStoreLocationDetail.getUiSettings().setMyLocationButtonEnabled(false);
        mMapStoreLocationDetail.getUiSettings().setMapToolbarEnabled(false);

        // Establecer el tipo de mapa
        mMapStoreLocationDetail.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        // The built-in location layer stays off; the user's position is drawn as a custom marker
        // by setUserLocationIcon.
        mMapStoreLocationDetail.setMyLocationEnabled(false);

        // Establecer onclick listener del mapa a esta clase
        mMapStoreLocationDetail.setOnInfoWindowClickListener(this);

        // Iniciar utilidad de gps
        GpsUtility.makeGpsRequest(getActivity(), this, getLocationListener());
    }


    /**
     * Este listener es utilizado por la utilidad de gps en caso de que se active
     */
    public LocationListener getLocationListener() {
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                // Cuando la latitud y la longitud viene en 0,0 por primera vez
                if (mUserLat == 0 && mUserLng == 0) {

                    // Only the first fix draws markers. Later fixes just overwrite the coordinates
                    // used by the location button and the directions link.
                    mUserLat = location.getLatitude();
                    mUserLng = location.getLongitude();

                    // getString needs an attached fragment, so while detached the drawing is
                    // deferred to onAttach through mShouldCallInAttach.
                    if (isAdded()) {
                        // Establecer la ubicacion del usuario
                        setUserLocationIcon();

                        // Establecer las otras sucursales
                        if (mHashMapBranch.size() <= 1) {
                            // Skipped when branches are already on the map, for example after
                            // onCancelCalled drew them. Size 0 or 1 here means at most the user
                            // marker exists.
                            setAllBranches();
                        }

                    } else {
                        mShouldCallInAttach = true;
                    }

                } else {
                    // The user marker is not moved; only the stored coordinates change.
                    mUserLat = location.getLatitude();
                    mUserLng = location.getLongitude();
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
        return listener;
    }


    /**
     * Establece los puntos de todas las sucursales
     */
    public void setAllBranches() {

        // Adds one dark green marker per branch and records it in mHashMapBranch, so marker and
        // info window clicks resolve to that branch.
        Marker storeMarker;
        MarkerOptions markerOptions;

        // Poner todos los puntos de las sucursales
        for (Branch branch : mStore.getBranches()) {
            // Establecer las opciones del marcador
            markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(branch.getLat(), branch.getLng()));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maker_dark_green));
            markerOptions.title(getString(R.string.text_how_get_there));
            markerOptions.snippet(getString(R.string.text_tap_here));

            // Poner el marcador al mapa
            storeMarker = mMapStoreLocationDetail.addMarker(markerOptions);
            // Poner en referencia el marcador y la sucursal
            mHashMapBranch.put(storeMarker, branch);
        }

        // Establecer listener al mapa, accion a tomar cuando se este tocando cada uno de los puntos dibujados
        mMapStoreLocationDetail.setOnMarkerClickListener(this);


        // The first branch fills the description and is the camera target at zoom 12, so the store
        // needs at least one branch when this runs.
        mTextViewName.setText(mStore.getBranches().get(0).getName());
        mTextViewDirection.setText(mStore.getBranches().get(0).getAddress());


        // Animar el mapa
        mMapCameraServicesPoints = CameraUpdateFactory.newLatLngZoom(new LatLng(mStore.getBranches().get(0).getLat(),
                mStore.getBranches().get(0).getLng()), 12);
        mMapStoreLocationDetail.animateCamera(mMapCameraServicesPoints);

        // Cambiar visibilidad de la descripcion de ubicacion
        mLinearLayoutLocationDescription.setVisibility(View.VISIBLE);

        // Animar para que se muestre la descripcion de ubicacion
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_animation);
        mLinearLayoutLocationDescription.startAnimation(animation);

        // Actualizar vistas
        mProgressBarStoreLocationDescription.setVisibility(View.GONE);
        // Both spinners are hidden only here, so they stay visible until the branches are drawn.
        mProgressBarStoreLocationDetail.setVisibility(View.GONE);

    }


    /**
     * Este listener se utilizar en el boton de ubicacion del usuario
     */
    public View.OnClickListener getUserLocationListener() {
        View.OnClickListener listener;
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Si ya se conoce la ubicacion del usuario, centrar la camara en ella; si no, mostrar un mensaje
                if (mUserLat != 0 && mUserLng != 0) {

                    // Ubicar la cámara en la ubicacion del usuario
                    mMapCameraServicesPoints = CameraUpdateFactory.newLatLng(new LatLng(mUserLat, mUserLng));
                    mMapStoreLocationDetail.animateCamera(mMapCameraServicesPoints);

                } else {
                    showGeneralMessage(R.string.text_no_user_location_title, R.string.text_no_user_location_message);
                }
            }
        };
        return listener;
    }


    /**
     * Este metodo es llamado cuando se da click en Settings del Dialog
     */
    @Override
    public void onSettingsCalled() {
        // Intent para que active el gps
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(intent);
    }


    /**
     * Este metodo es llamado cuando se da click en Cancel del Dialog
     */
    @Override
    public void onCancelCalled() {
        // Mostrar mensaje general indicando que no se pudo obtener la ubicacion
        showGeneralMessage(R.string.text_no_user_location_title, R.string.text_no_user_location_message);
        // y mostrar todas las sucursales sin ubicar al usuario
        // esto solo el el usuario no ha aceptado la activación de la localizacion
        setAllBranches();
    }


    /**
     * Mostrar un GeneralMessageDialog con los parametros enviados
     */
    public void showGeneralMessage(int title, int message) {
        GeneralMessageDialog generalMessageDialogFragment = new GeneralMessageDialog(title, message);
        // Shown through the child fragment manager so the dialog belongs to this fragment.
        generalMessageDialogFragment.show(getChildFragmentManager(), "GeneralMessageDialog");
    }


    /**
     * Este evento se dispara cuando se toca un marcador del mapa
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Obtaner la sucursal seleccionada gracias al hash_map
        Branch branch = mHashMapBranch.get(marker);

        // Si no se esta tocando el marcador de la ubicacion actual del usuario
        if (branch.getId() != -1) {
            // Cambiar la descripcion
            mTextViewName.setText(branch.getName());
            mTextViewDirection.setText(branch.getAddress());
        }
        // Returning false keeps the map's default behaviour: the camera moves to the marker and
        // its info window opens.
        return false;
    }

    @Override
    public void gpsDisable() {
        // Mostar dialogo para que active el gps
        GpsAlertDialog locationRequestDialog = new GpsAlertDialog(this);
        // The dialog answers through onSettingsCalled or onCancelCalled on this fragment.
        locationRequestDialog.show(getChildFragmentManager(), "GpsAlertDialog");
    }

    @Override
    public void permissionDenied() {
    }

    @Override
    public void showRequestPermissionGpsRationale() {
        // Passing this makes onAceptedClicked run when the user accepts, which then asks for the
        // permission.
        GeneralMessageDialog generalMessageDialogFragment =
                new GeneralMessageDialog(R.string.text_location_permission, R.string.text_location_gps_permission_description,
                        this);
        generalMessageDialogFragment.show(getChildFragmentManager(), "GeneralMessageDialog");
    }

    @Override
    public void showRequestPermissionNetWorkRationale() {
        GeneralMessageDialog generalMessageDialogFragment =
                new GeneralMessageDialog(R.string.text_location_permission,
                        R.string.text_location_net_work_permission_description, this);
        generalMessageDialogFragment.show(getChildFragmentManager(), "GeneralMessageDialog");
    }


    @Override
    public void onAceptedClicked() {
        // call "requestPermissions"
        if (Build.VERSION.SDK_INT >= 23) {
            // Runtime permission requests exist only from API 23; older versions grant location at
            // install time.
            GpsUtility.makeGpsRequestPermission();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Obtaner la sucursal seleccionada gracias al hash_map
        Branch branch = mHashMapBranch.get(marker);

        // Si no se esta tocando el marcador de la ubicacion actual del usuario
        if (branch.getId() != -1) {
            // saddr is the user's last stored fix and daddr the branch. Before any fix, saddr is
            // left out so the maps app picks the starting point.
            String uri = "http://maps.google.com/maps?"
                    + (mUserLat != 0 && mUserLng != 0 ? "saddr=" + mUserLat + "," + mUserLng + "&" : "")
                    + "daddr=" + branch.getLat() + "," + branch.getLng();
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
        }

    }


    public void setUserLocationIcon() {
        Marker storeMarker;
        MarkerOptions markerOptions;

        // Establecer las opciones del marcador
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(mUserLat, mUserLng));
        // Cambiar el nombre de este marcador para identificarlo
        markerOptions.title(getString(R.string.text_my_current_location));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maker_light_green));

        // Poner el marcador al mapa
        storeMarker = mMapStoreLocationDetail.addMarker(markerOptions);
        // Id -1 marks this entry as the user's position, so both click handlers leave the
        // description and the directions link alone.
        Branch branch = new Branch();
        branch.setId(-1);
        // Poner en referencia el marcador y la sucursal
        mHashMapBranch.put(storeMarker, branch);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Replays the first-fix drawing that the listener skipped while detached. The flag is
        // cleared first so this runs once per deferral.
        if (mShouldCallInAttach) {
            mShouldCallInAttach = false;
            // Establecer la ubicacion del usuario
            setUserLocationIcon();
            // Solo el marcador del usuario: faltan las sucursales
            if (mHashMapBranch.size() <= 1) {
                setAllBranches();
            }
        }
    }
}
