/*
 * Carries a family remittance payout request: the remitter code, payment key, amount, destination
 * account, origin entity, and the user name and token. The TAG_ constants are public string keys
 * for other code; only codigoRemesador, clavePago and monto match a field here, and this class
 * reads none of them.
 */
package sv.fedecredito.modelRequest;

public class FamilyRemittanceRequest {
    /**
     * Each constant's value is exactly its key text, so changing one changes the key that any
     * reader of it looks up.
     */
    public static final String TAG_CODIGO_REMESADOR = "codigoRemesador";
    public static final  String TAG_NOMBRE_REMESADOR = "nombreRemesador";
    public static final  String TAG_ORDER_NO = "orderNo";
    public static final  String TAG_ORDER_TRANS_REF_ID = "orderTransRefID";
    public static final  String TAG_CLAVE_PAGO = "clavePago";
    public static final  String TAG_MONTO = "monto";
    public static final  String TAG_REMITENTE = "remitente";
    public static final  String TAG_BENEFICIARIO = "beneficiario";
    public static final  String TAG_ORIGEN = "origen";

    private String codigoRemesador;
    private int entidadOrigen;
    private String clavePago;
    /**
     * The amount is a double defaulting to 0.0, so an unset amount cannot be told apart from a
     * zero payout.
     */
    private double monto;
    private String numeroCuenta;
    private String usuario;
    private String token;


    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }


    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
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

    public String getClavePago() {
        return clavePago;
    }

    public void setClavePago(String clavePago) {
        this.clavePago = clavePago;
    }

    public String getCodigoRemesador() {
        return codigoRemesador;
    }

    public void setCodigoRemesador(String codigoRemesador) {
        this.codigoRemesador = codigoRemesador;
    }


}
