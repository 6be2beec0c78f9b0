/*
 * Carries the details of an account-to-account transfer, set in one constructor call that stores
 * each argument unchanged in a package-private field; the class has no getters or setters.
 */
package sv.fedecredito.modelRequest;

public class TransferFundsToAccountsQrRequest {

    String tokenTran;
    String usuario;
    String token;
    int entidadOrigen;

    String numCuentaOrigen;
    int entidadDestino;
    String numCuentaDestino;
    float monto;
    String motivo;
    String idEnlace;
    String idDispositivo;
    String idTransaccion;
    String tipoCuenta;
    String idPago;

    /**
     * The parameters take idPago before tipoCuenta, the reverse of the field order, so positional
     * callers must follow this list; tokenTran is not among them and stays null unless code in the
     * same package assigns it.
     */
    public TransferFundsToAccountsQrRequest(String usuario, String token, int entidadOrigen,
            String numCuentaOrigen, int entidadDestino, String numCuentaDestino, float monto,
            String motivo, String idEnlace, String idDispositivo,
            String idTransaccion, String idPago, String tipoCuenta) {
        this.usuario = usuario;
        this.token = token;
        this.entidadOrigen = entidadOrigen;
        this.numCuentaOrigen = numCuentaOrigen;
        this.entidadDestino = entidadDestino;
        this.numCuentaDestino = numCuentaDestino;
        this.monto = monto;
        this.motivo = motivo;
        this.idEnlace = idEnlace;
        this.idDispositivo = idDispositivo;
        this.idTransaccion = idTransaccion;
        this.tipoCuenta = tipoCuenta;
        this.idPago = idPago;
    }
}
