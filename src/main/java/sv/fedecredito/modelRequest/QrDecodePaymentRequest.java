/*
 * Carries the inputs of a QR decode call: user, token, link id, device id, origin entity, raw QR
 * text and reading method. All values are fixed by the constructor. The class has no getters or
 * setters, so its fields are reachable only from the same package or through reflection.
 */
package sv.fedecredito.modelRequest;

public class QrDecodePaymentRequest {
    String usuario;
    String token;
    String idEnlace;
    String idDispositivo;
    int entidadOrigen;
    String codigoQr;
    String metodoLectura;

    public QrDecodePaymentRequest(String usuario, String token, String idEnlace, String idDispositivo,
                                  int entidadOrigen, String codigoQr, String metodoLectura) {
        this.usuario = usuario;
        this.token = token;
        this.idEnlace = idEnlace;
        this.idDispositivo = idDispositivo;
        this.entidadOrigen = entidadOrigen;
        this.codigoQr = codigoQr;
        this.metodoLectura = metodoLectura;
    }
}
