package sv.fedecredito.Utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import sv.fedecredito.Interfaces.OnGpsListener;

/**
 * Location fixes for the map and list screens: fine location comes from the GPS provider, coarse
 * location from the network provider. The answer to a permission request arrives in the host
 * activity's onRequestPermissionsResult (StartActivity), which calls permissionGranted here or
 * the screen's permissionDenied.
 */
public class GpsUtility {

    public static final int REQUEST_LOCATION = 130;

    private static final long MIN_TIME_BW_UPDATES = 1000 * 10; // 10 seconds
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    /**
     * Kept from the last request, because makeGpsRequestPermission and permissionGranted are called
     * later without arguments.
     */
    private static FragmentActivity mActivity;
    private static OnGpsListener mOnGpsListener;
    private static LocationListener mLocationListener;
    private static LocationManager mLocationManager;

    /**
     * Without permission, the screen is asked to explain it (GPS first, then network) or the
     * permission is requested. With it, updates are asked from every provider the permission
     * allows; when location is off, the screen hears gpsDisable and the fix comes once the user
     * turns it on.
     */
    public static void makeGpsRequest(FragmentActivity activity, OnGpsListener listener, LocationListener locationListener) {
        // Only one screen listens at a time, the last one that asked.
        stopUsingGPS();
        mActivity = activity;
        mOnGpsListener = listener;
        mLocationListener = locationListener;

        if (!isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && !isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
                listener.showRequestPermissionGpsRationale();
            else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION))
                listener.showRequestPermissionNetWorkRationale();
            else
                makeGpsRequestPermission();
            return;
        }

        requestLocationUpdates();
    }

    public static void makeGpsRequestPermission() {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    /**
     * The user allowed location after a request: the screen that asked gets its fixes.
     */
    public static void permissionGranted() {
        if (mActivity != null && mLocationManager == null)
            requestLocationUpdates();
    }

    public static void stopUsingGPS() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager = null;
        }
    }

    private static void requestLocationUpdates() {
        mLocationManager = (LocationManager) mActivity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsAllowed = isGranted(Manifest.permission.ACCESS_FINE_LOCATION);

        if (gpsAllowed)
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mLocationListener);
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, mLocationListener);

        // The updates stay registered, so a fix arrives once location is turned on in settings.
        if (!(gpsAllowed && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mOnGpsListener.gpsDisable();
            return;
        }

        // A fix the device already has serves as the first one.
        Location lastKnown = gpsAllowed ? mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (lastKnown == null)
            lastKnown = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (lastKnown != null)
            mLocationListener.onLocationChanged(lastKnown);
    }

    private static boolean isGranted(String permission) {
        return ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
