/*
 * Holds a loan payment request as a plain bean. The loan is named by entidadPrestamo and
 * numeroPrestamo, the funds by a card pair and an account pair, alongside the user, two tokens and
 * the amount. The accessors only store and return values, so ints that are not set read 0 and
 * Strings read null.
 */
package sv.fedecredito.modelRequest;

public class CreditPaymentRequest
{
    /**
     * Key names for other code that this class does not read; unlike the other request classes it
     * also names a destination logo key.
     */
    public static final String TAG_LOGO_ENTIDAD_ORIGEN = "logoEntidadOrigen";
    public static final String TAG_LOGO_ENTIDAD_DESTINO = "logoEntidadDestino";
    public static final String TAG_NUMERO_AUTORIZACION = "numAutorizacion";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";

    private String tokenTran;
    private int entidadTarjeta;
    private String numeroTarjeta;
    private String usuario;
    private String token;
    /**
     * Entity and number are separate fields; nothing here checks that they belong together.
     */
    private int entidadPrestamo;
    private String numeroPrestamo;
    private int entidadCuenta;
    private String numeroCuenta;
    /**
     * Stored as given, with no rounding, sign check or comparison against any balance.
     */
    private double monto;

    public String getTokenTran() {
        return tokenTran;
    }

    public void setTokenTran(String tokenTran) {
        this.tokenTran = tokenTran;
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

    public int getEntidadPrestamo() {
        return entidadPrestamo;
    }

    public void setEntidadPrestamo(int entidadPrestamo) {
        this.entidadPrestamo = entidadPrestamo;
    }

    public String getNumeroPrestamo() {
        return numeroPrestamo;
    }

    public void setNumeroPrestamo(String numeroPrestamo) {
        this.numeroPrestamo = numeroPrestamo;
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
