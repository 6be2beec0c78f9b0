// Stand-in for Google Maps (the real library needs Google Play services, which these machines
// lack), written from the calls the app's map screens make. Only those members exist here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move, made by CameraUpdateFactory: a new centre and, unless NaN, a new zoom.
 */
public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
