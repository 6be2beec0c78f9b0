/*
 * Collects the twelve String values of one education payment, one setter each: the session's
 * usuario and token, the collector and service codes, the reference type and number, the paying
 * entity, carnet, card or account, the company name and the amount. Unset fields stay null, and
 * none is read back inside the class.
 */
package sv.fedecredito.modelRequest;

public class EducationPaymentRequest {
    private String usuario;
    private String token;
    private String codigoColector;
    private String codigoServicio;
    private String tipoReferencia;
    private String numeroReferencia;
    private String entidadOrigen;
    private String carnet;
    private String numeroTarjeta;
    private String numeroCuenta;
    private String nombreEmpresa;
    /**
     * Unlike FedePuntosTransferRequest, this class keeps monto as a String, so no numeric
     * conversion happens when it is set.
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

    public void setCarnet(String carnet) {
        this.carnet = carnet;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }
}
