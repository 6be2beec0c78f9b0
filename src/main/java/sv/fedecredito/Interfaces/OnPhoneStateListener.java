/*
 * Three callbacks for the phone-state permission: the rationale prompt, the denied outcome and the
 * granted outcome.
 */
package sv.fedecredito.Interfaces;

public interface OnPhoneStateListener {
    void showRequestPermissionPhoneStateRationale();

    void permissionDenied();

    void permissionGranted();

}
