/*
 * Names one QR transaction by idTransaccion within an idEnlace, together with the session; all
 * four values come only from the constructor.
 */
package sv.fedecredito.modelRequest;

public class QrTransactionDetailRequest {
    String usuario;
    String token;
    String idEnlace;
    String idTransaccion;

    public QrTransactionDetailRequest(String usuario, String token, String idEnlace, String idTransaccion) {
        this.usuario = usuario;
        this.token = token;
        this.idEnlace = idEnlace;
        this.idTransaccion = idTransaccion;
    }
}
