/*
 * Four no-argument callbacks: GPS disabled, permission denied and the two rationale prompts.
 */
package sv.fedecredito.Interfaces;

public interface OnGpsListener {
    void gpsDisable();

    void permissionDenied();

    void showRequestPermissionGpsRationale();

    void showRequestPermissionNetWorkRationale();
}
