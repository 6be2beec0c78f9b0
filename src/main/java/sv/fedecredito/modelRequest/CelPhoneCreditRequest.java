/*
 * Carries the fields of a cellphone credit purchase request as a plain mutable bean: callers fill
 * it through setters and read it back through getters, with no validation and no derived values.
 * String fields that are not set stay null, int fields stay 0, and monto stays 0.0. The three
 * public constants are key names that this class never reads.
 */
package sv.fedecredito.modelRequest;

public class CelPhoneCreditRequest
{
    /**
     * Same strings as the key constants in CollectorPaymentRequest, where the logo key is named
     * TAG_LOGO_ENTIDAD_ORIGEN.
     */
    public static final String TAG_LOGO_URL = "logoEntidadOrigen";
    public static final String TAG_NUM_AUTORIZACION = "numAutorizacion";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";

    /**
     * tokenTran and token are separate fields; nothing here copies one into the other.
     */
    private String tokenTran;
    private String numeroTarjeta;
    private String usuario;
    /**
     * Collector and service codes are ints, so a code that was never set reads as 0 and cannot be
     * told apart from a code set to 0.
     */
    private int codigoColector;
    private int codigoServicio;
    private String tipoReferencia;
    private String numeroReferencia;
    private String tipoFactura;
    private int entidadOrigen;
    private String numeroCuenta;
    /**
     * The setter stores whatever amount it gets, without rounding or a range check, so a negative
     * or fractional-cent value is kept unchanged.
     */
    private double monto;
    private String token;

    public String getTokenTran() {
        return tokenTran;
    }

    public void setTokenTran(String tokenTran) {
        this.tokenTran = tokenTran;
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

    public int getCodigoColector() {
        return codigoColector;
    }

    public void setCodigoColector(int codigoColector) {
        this.codigoColector = codigoColector;
    }

    public int getCodigoServicio() {
        return codigoServicio;
    }

    public void setCodigoServicio(int codigoServicio) {
        this.codigoServicio = codigoServicio;
    }

    public String getTipoReferencia() {
        return tipoReferencia;
    }

    public void setTipoReferencia(String tipoReferencia) {
        this.tipoReferencia = tipoReferencia;
    }

    public String getNumeroReferencia() {
        return numeroReferencia;
    }

    public void setNumeroReferencia(String numeroReferencia) {
        this.numeroReferencia = numeroReferencia;
    }

    public String getTipoFactura() {
        return tipoFactura;
    }

    public void setTipoFactura(String tipoFactura) {
        this.tipoFactura = tipoFactura;
    }

    public int getEntidadOrigen() {
        return entidadOrigen;
    }

    public void setEntidadOrigen(int entidadOrigen) {
        this.entidadOrigen = entidadOrigen;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
