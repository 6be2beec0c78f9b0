package sv.fedecredito.Utilities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import sv.fedecredito.Interfaces.OnPhoneStateListener;

/**
 * READ_PHONE_STATE check for the login screens. The answer to a request arrives in the host
 * activity's onRequestPermissionsResult (StartActivity), which passes it to the screen shown.
 */
public class PhoneStateUtility {

    public static final int REQUEST_READ_PHONE_STATE = 120;

    /**
     * Kept from the last check, because makePhoneStateRequestPermission is called later without
     * arguments, after the rationale dialog is accepted.
     */
    private static FragmentActivity mActivity;

    public static void checkPhoneStatePermission(FragmentActivity activity, OnPhoneStateListener listener) {
        mActivity = activity;

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            listener.permissionGranted();
        else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE))
            listener.showRequestPermissionPhoneStateRationale();
        else
            makePhoneStateRequestPermission();
    }

    public static void makePhoneStateRequestPermission() {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
    }
}
