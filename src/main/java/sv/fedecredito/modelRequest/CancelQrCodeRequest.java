/*
 * Holds the five identifiers of a QR code cancellation request, set once by the constructor; the
 * fields are package-private and have no accessors.
 */
package sv.fedecredito.modelRequest;

public class CancelQrCodeRequest {
    String usuario;
    String token;
    String idEnlace;
    String idDispositivo;
    String idTransaccion;

    public CancelQrCodeRequest(String usuario, String token, String idEnlace, String idDispositivo, String idTransaccion) {
        this.usuario = usuario;
        this.token = token;
        this.idEnlace = idEnlace;
        this.idDispositivo = idDispositivo;
        this.idTransaccion = idTransaccion;
    }
}
