/*
 * Carries the fields of a service payment: collector and service codes, the reference type and
 * number, the source entity, an account number and a card number, the amount, and the charge month
 * and year, together with usuario and token. Setters store values exactly as given. Nothing here
 * links the account number to the card number or checks the amount. Fields start at null or 0
 * until they are set.
 */
package sv.fedecredito.modelRequest;

/**
 * Clase con la estructura para pago de servicios
 *
 */

public class WaterPaymentRequest {

    /**
     * Collector and service codes are ints, so an unset code reads as 0.
     */
    private int codigoColector;

    private int codigoServicio;

    /**
     * The reference type is free text, and no set of allowed values is enforced here.
     */
    private String tipoReferencia;

    /**
     * Numero de referencia del pago
     */
    private String numeroReferencia;

    private int entidadOrigen;

    /**
     * Numero de cuenta en caso de debito en cuenta
     */
    private String numeroCuenta;

    /**
     * Cantidad de monto a pagar
     */
    private double monto;

    /**
     * Mes del cargo correspondiente al numero de cuenta
     */
    private String mesCargo;

    /**
     * Año del cargo correspondiente al numero de cuenta
     */
    private String anioCargo;

    /**
     * usuario, token and numeroTarjeta are stored as given, and nothing in this class fills them
     * in.
     */
    private String usuario;
    private String token;
    private String numeroTarjeta;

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

    /**
     * The accessors are spelled NumeroRefencia while the field is numeroReferencia. Bean-style
     * access through getters therefore sees numeroRefencia, while field-based access such as
     * Gson's sees numeroReferencia. Renaming either side changes the name one of them uses.
     */
    public String getNumeroRefencia() {
        return numeroReferencia;
    }

    public void setNumeroRefencia(String numeroRefencia) {
        this.numeroReferencia = numeroRefencia;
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

    /**
     * mesCargo and anioCargo are strings, so their format, for example "05" versus "5", is
     * whatever the caller supplies.
     */
    public String getMesCargo() {
        return mesCargo;
    }

    public void setMesCargo(String mesCargo) {
        this.mesCargo = mesCargo;
    }

    public String getAnioCargo() {
        return anioCargo;
    }

    public void setAnioCargo(String anioCargo) {
        this.anioCargo = anioCargo;
    }
}
