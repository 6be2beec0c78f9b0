/*
 * Success and error both carry an int code, plus the QR text or the error text.
 */
package sv.fedecredito.Interfaces;

public interface OnQrRequestCodeCreated {

    void onQrCodeCreatedSuccess(int code, String codeQr);

    void onQrCodeCreatedError(int code, String error);
}
