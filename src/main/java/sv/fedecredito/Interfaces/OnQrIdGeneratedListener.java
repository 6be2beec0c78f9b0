/*
 * One callback returns the QR identifier, a Base64 image string and error text.
 */
package sv.fedecredito.Interfaces;

public interface OnQrIdGeneratedListener {

    void onQrCodeGenerated(String qrUID, String base64ImageCode, String errorConnection);
}
