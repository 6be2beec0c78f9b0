// Stand-in for Google Maps (the real library needs Google Play services, which these machines
// lack), written from the calls the app's map screens make. Only those members exist here.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map view of the layouts. It draws no tiles: its GoogleMap puts one view per marker on it,
 * where the camera places the marker's position, and an info window over the marker tapped.
 * The host forwards its lifecycle: onCreate before getMapAsync, then onResume, onPause, onDestroy.
 */
public class MapView extends FrameLayout {

    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap = new GoogleMap(this);
    }

    /**
     * As with the real map, the callback runs later on the main thread, never inside this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mMap == null) {
            throw new IllegalStateException("MapView.onCreate must be called before getMapAsync");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    /**
     * Nothing to start, pause or free: the stand-in loads no tiles and runs no renderer thread.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mMap != null) {
            mMap.placeMarkers();
        }
    }
}
