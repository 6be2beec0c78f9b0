// Stand-in for Google Maps (the real library needs Google Play services, which these machines
// lack), written from the calls the app's map screens make. Only those members exist here.
package com.google.android.gms.maps.model;

/**
 * A marker icon, made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * Stand-in only (the real class keeps its image hidden): the drawable the map shows.
     */
    public int getResourceId() {
        return mResourceId;
    }
}
