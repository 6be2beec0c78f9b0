// Stand-in for Google Maps (the real library needs Google Play services, which these machines
// lack), written from the calls the app's map screens make. Only those members exist here.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map of one MapView. Each marker is an ImageView on the MapView (its icon, the title as
 * content description, the Marker as tag), placed by Web Mercator from the camera. A tap on a
 * marker goes to the marker-click listener; unless that consumes it, the marker's info window (a
 * TextView with title and snippet) opens, and a tap on the info window goes to the info-window
 * listener, as on the real map.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /**
     * Width of the whole world in dp at zoom 0, as in Google Maps.
     */
    private static final double WORLD_SIZE_DP = 256;

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Map<Marker, ImageView> mMarkers = new LinkedHashMap<>();
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private TextView mInfoWindow;
    private LatLng mCameraTarget = new LatLng(0, 0);
    private float mCameraZoom = 2;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The stand-in has one look, markers on a blank map, whatever the type.
     */
    public void setMapType(int type) {
    }

    /**
     * The blue my-location dot is not drawn; the app places its own marker for the user.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView view = new ImageView(mMapView.getContext());
        if (options.getIcon() != null) {
            view.setImageResource(options.getIcon().getResourceId());
        }
        view.setContentDescription(marker.getTitle());
        view.setTag(marker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerTapped(marker);
            }
        });
        mMarkers.put(marker, view);
        mMapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        place(view, marker.getPosition());
        return marker;
    }

    /**
     * Removes every marker and the open info window.
     */
    public void clear() {
        for (ImageView view : mMarkers.values()) {
            mMapView.removeView(view);
        }
        mMarkers.clear();
        closeInfoWindow();
    }

    /**
     * Moves at once; there is no animation to wait for.
     */
    public void animateCamera(CameraUpdate update) {
        mCameraTarget = update.mTarget;
        if (!Float.isNaN(update.mZoom)) {
            mCameraZoom = update.mZoom;
        }
        placeMarkers();
    }

    void placeMarkers() {
        for (Map.Entry<Marker, ImageView> entry : mMarkers.entrySet()) {
            place(entry.getValue(), entry.getKey().getPosition());
        }
    }

    private void onMarkerTapped(final Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        closeInfoWindow();
        if (marker.getTitle() == null) {
            return;
        }
        mInfoWindow = new TextView(mMapView.getContext());
        mInfoWindow.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        mInfoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnInfoWindowClickListener != null) {
                    mOnInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        mMapView.addView(mInfoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        place(mInfoWindow, marker.getPosition());
    }

    private void closeInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow);
            mInfoWindow = null;
        }
    }

    /**
     * Puts the view's top left at the point's place relative to the camera centre, which sits in
     * the middle of the MapView.
     */
    private void place(View view, LatLng position) {
        float density = mMapView.getResources().getDisplayMetrics().density;
        double scale = WORLD_SIZE_DP * Math.pow(2, mCameraZoom) * density;
        view.setTranslationX((float) ((x(position) - x(mCameraTarget)) * scale + mMapView.getWidth() / 2.0));
        view.setTranslationY((float) ((y(position) - y(mCameraTarget)) * scale + mMapView.getHeight() / 2.0));
    }

    private static double x(LatLng position) {
        return (position.longitude + 180) / 360;
    }

    private static double y(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * Returning true consumes the tap: the info window does not open.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
