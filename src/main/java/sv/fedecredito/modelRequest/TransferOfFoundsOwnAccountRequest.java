/*
 * Holds the data for a transfer between two accounts. Values go in through setters and come back
 * out through getters, with no checks or conversions in between. A new instance starts with null
 * strings, entity codes of 0 and a monto of 0.0, so any field the caller leaves unset stays in
 * that state. The TAG_ constants are plain key strings kept alongside the fields, and only
 * TAG_TOKEN ("token") matches a field name here.
 */
package sv.fedecredito.modelRequest;

public class TransferOfFoundsOwnAccountRequest {


    /**
     * These keys name values this class keeps no field for, such as "transfer_amount", while the
     * amount itself is held in monto.
     */
    public static final String TAG_TRANSFER_AMOUNT = "transfer_amount";
    public static final String TAG_NUMERO_AUTORIZACION = "numAutorizacion";
    public static final String TAG_REASON = "reason";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";
    public static final String TAG_LOGO_ENTIDAD_ORIGEN = "logoEntidadOrigen";
    public static final String TAG_LOGO_ENTIDAD_DESTINO = "logoEntidadDestino";
    public static final String TAG_TOKEN = "token";
    private String token;
    private String usuario;
    /**
     * Origin and destination entities are plain ints, so an entity that was never set reads as 0.
     */
    private int entidadDestino;
    private int entidadOrigen;
    private String numCuentaDestino;
    private String numCuentaOrigen;
    private String motivo;
    private double monto;
    /**
     * tokenTran is held apart from token, and setting one leaves the other untouched.
     */
    private String tokenTran;

    public String getTokenTran() {
        return tokenTran;
    }

    public void setTokenTran(String tokenTran) {
        this.tokenTran = tokenTran;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getEntidadOrigen() {
        return entidadOrigen;
    }

    public void setEntidadOrigen(int entidadOrigen) {
        this.entidadOrigen = entidadOrigen;
    }

    public String getNumCuentaOrigen() {
        return numCuentaOrigen;
    }

    public void setNumCuentaOrigen(String numCuentaOrigen) {
        this.numCuentaOrigen = numCuentaOrigen;
    }

    public int getEntidadDestino() {
        return entidadDestino;
    }

    public void setEntidadDestino(int entidadDestino) {
        this.entidadDestino = entidadDestino;
    }

    public String getNumCuentaDestino() {
        return numCuentaDestino;
    }

    public void setNumCuentaDestino(String numCuentaDestino) {
        this.numCuentaDestino = numCuentaDestino;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

}
