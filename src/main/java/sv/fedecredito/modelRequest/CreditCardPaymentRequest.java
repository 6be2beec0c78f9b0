/*
 * Carries a credit card payment request as a mutable bean with getters and setters and no logic.
 * It holds two entity-and-card pairs named origin and destination, separate entity-and-number
 * pairs for a card and an account, the user, two tokens and the amount. This class does not decide
 * which pairs a caller fills; ints that are not set read 0 and Strings read null.
 */
package sv.fedecredito.modelRequest;

public class CreditCardPaymentRequest
{
    /**
     * Key names not read by this class; the authorization constant is named
     * TAG_NUMERO_AUTORIZACION here but holds the same "numAutorizacion" string as
     * TAG_NUM_AUTORIZACION in the other request classes.
     */
    public static final String TAG_LOGO_ENTIDAD_ORIGEN = "logoEntidadOrigen";
    public static final String TAG_NUMERO_AUTORIZACION = "numAutorizacion";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";

    private String tokenTran;
    private int entidadDestino;
    private String numeroTarjetaDestino;
    private int entidadOrigen;
    private String numeroTarjetaOrigen;
    private String usuario;
    private String token;
    /**
     * The card pair and the account pair are separate from the origin and destination pairs;
     * setting one pair does not set another.
     */
    private int entidadTarjeta;
    private String numeroTarjeta;
    private int entidadCuenta;
    private String numeroCuenta;
    /**
     * Stored as given, with no rounding or sign check.
     */
    private double monto;

    public String getTokenTran() {
        return tokenTran;
    }

    public void setTokenTran(String tokenTran) {
        this.tokenTran = tokenTran;
    }

    public int getEntidadDestino() {
        return entidadDestino;
    }

    public void setEntidadDestino(int entidadDestino) {
        this.entidadDestino = entidadDestino;
    }

    public String getNumeroTarjetaDestino() {
        return numeroTarjetaDestino;
    }

    public void setNumeroTarjetaDestino(String numeroTarjetaDestino) {
        this.numeroTarjetaDestino = numeroTarjetaDestino;
    }

    public int getEntidadOrigen() {
        return entidadOrigen;
    }

    public void setEntidadOrigen(int entidadOrigen) {
        this.entidadOrigen = entidadOrigen;
    }

    public String getNumeroTarjetaOrigen() {
        return numeroTarjetaOrigen;
    }

    public void setNumeroTarjetaOrigen(String numeroTarjetaOrigen) {
        this.numeroTarjetaOrigen = numeroTarjetaOrigen;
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

    public int getEntidadTarjeta() {
        return entidadTarjeta;
    }

    public void setEntidadTarjeta(int entidadTarjeta) {
        this.entidadTarjeta = entidadTarjeta;
    }

    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public int getEntidadCuenta() {
        return entidadCuenta;
    }

    public void setEntidadCuenta(int entidadCuenta) {
        this.entidadCuenta = entidadCuenta;
    }

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }
}
