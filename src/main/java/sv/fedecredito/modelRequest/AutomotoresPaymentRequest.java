/*
 * Collects the thirteen values of one Automotores payment, each through its own setter: the
 * session's usuario and token, the collector and service codes, the reference type and number, the
 * paying entity, card or account, the client and company names, the amount and the loan number.
 * Every field is a String, and nothing in the class reads them back, so a field left unset stays
 * null.
 */
package sv.fedecredito.modelRequest;

public class AutomotoresPaymentRequest {
    private String usuario;
    private String token;
    private String codigoColector;
    private String codigoServicio;
    private String tipoReferencia;
    private String numeroReferencia;
    private String entidadOrigen;
    private String numeroTarjeta;
    private String numeroCuenta;
    private String nombreCliente;
    private String nombreEmpresa;
    /**
     * monto is a String, so the amount goes out exactly as the caller formatted it; this class
     * does no rounding or number check.
     */
    private String monto;
    private String numeroPrestamo;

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

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setNumeroPrestamo(String numeroPrestamo) {
        this.numeroPrestamo = numeroPrestamo;
    }
}
