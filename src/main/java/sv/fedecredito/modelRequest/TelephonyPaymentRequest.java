/*
 * A request bean for a telephony or service payment. It carries authentication and origin entity,
 * an account number and a card number, collector and service codes, reference type and reference,
 * annex, invoice type, NPE, DIESCO, a separate reference number and the amount. Every field is
 * filled through its own setter. Unset strings are null, and the int codes and the amount start at
 * zero.
 */
package sv.fedecredito.modelRequest;

public class TelephonyPaymentRequest {
    private String usuario;
    private String token;
    private int entidadOrigen;
    /**
     * Both numeroCuenta and numeroTarjeta exist, and this class requires neither. The caller
     * decides which ones to fill, and an unused one stays null.
     */
    private String numeroCuenta;
    private String numeroTarjeta;
    /**
     * The collector and service codes are ints, so an unset code reads as 0 rather than null.
     */
    private int codigoColector;
    private int codigoServicio;
    private String tipoReferencia;
    private double monto;
    /**
     * referencia and numeroReferencia are two distinct string fields with separate setters.
     * Filling one does not fill the other.
     */
    private String referencia;
    private String anexo;
    private String tipoFactura;
    /**
     * The field names are kept in upper case. Because the setter parameters have the same names,
     * setNPE and setDIESCO need "this." to reach the fields.
     */
    private String NPE;
    private String DIESCO;
    private String numeroReferencia;

    public String getNumeroReferencia() {
        return numeroReferencia;
    }

    public void setNumeroReferencia(String numeroReferencia) {
        this.numeroReferencia = numeroReferencia;
    }

    public String getNPE() {
        return NPE;
    }

    public void setNPE(String NPE) {
        this.NPE = NPE;
    }

    public String getDIESCO() {
        return DIESCO;
    }

    public void setDIESCO(String DIESCO) {
        this.DIESCO = DIESCO;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getAnexo() {
        return anexo;
    }

    public void setAnexo(String anexo) {
        this.anexo = anexo;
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

    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }
}
