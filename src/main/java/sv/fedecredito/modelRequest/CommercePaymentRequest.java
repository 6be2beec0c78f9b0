/*
 * Collects the twelve String values of one commerce payment, one setter each: the session's
 * usuario and token, the collector and service codes, the reference type and number, the paying
 * entity, card or account, the contract number, the company name and the amount. It has no
 * getters, and any field not set stays null.
 */
package sv.fedecredito.modelRequest;

public class CommercePaymentRequest {
    private String usuario;
    private String token;
    private String codigoColector;
    private String codigoServicio;
    private String tipoReferencia;
    private String numeroReferencia;
    private String entidadOrigen;
    private String numeroTarjeta;
    private String numeroCuenta;
    private String numeroContrato;
    private String nombreEmpresa;
    /**
     * monto is text, not a number, so its format, such as the decimal separator, is whatever the
     * caller put in.
     */
    private String monto;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCodigoColector(String codigoColector) {
        this.codigoColector = codigoColector;
    }

    public void setCodigoServicio(String codigoServicio) {
        this.codigoServicio = codigoServicio;
    }

    public void setTipoReferencia(String tipoReferencia) {
        this.tipoReferencia = tipoReferencia;
    }

    public void setNumeroReferencia(String numeroReferencia) {
        this.numeroReferencia = numeroReferencia;
    }

    public void setEntidadOrigen(String entidadOrigen) {
        this.entidadOrigen = entidadOrigen;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public void setNumeroContrato(String numeroContrato) {
        this.numeroContrato = numeroContrato;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }
}
