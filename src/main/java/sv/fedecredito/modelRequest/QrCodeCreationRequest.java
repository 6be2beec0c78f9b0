package sv.fedecredito.modelRequest;

/**
 * Values are set only by the constructor. tipoTransaccion is "QR1" for an individual request or
 * "QRM" for a group one; a monto of 0.0 lets the payer choose the amount.
 */
public class QrCodeCreationRequest {
    String usuario;
    String token;
    String idEnlace;
    int entidadOrigen;
    String tipoTransaccion;
    String tipoCuenta;
    String numCuenta;
    String motivo;
    double monto;
    String idDispositivo;
    String email;

    public QrCodeCreationRequest(String usuario, String token, String idEnlace, int entidadOrigen,
                                 String tipoTransaccion, String tipoCuenta, String numCuenta, String motivo,
                                 double monto, String idDispositivo, String email) {
        this.usuario = usuario;
        this.token = token;
        this.idEnlace = idEnlace;
        this.entidadOrigen = entidadOrigen;
        this.tipoTransaccion = tipoTransaccion;
        this.tipoCuenta = tipoCuenta;
        this.numCuenta = numCuenta;
        this.motivo = motivo;
        this.monto = monto;
        this.idDispositivo = idDispositivo;
        this.email = email;
    }
}
