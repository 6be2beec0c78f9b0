// Stand-in for Google Maps (the real library needs Google Play services, which these machines
// lack), written from the calls the app's map screens make. Only those members exist here.
package com.google.android.gms.maps;

/**
 * Hears when the map of a MapView can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
