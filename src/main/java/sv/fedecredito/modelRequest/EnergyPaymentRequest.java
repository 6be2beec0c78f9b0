/*
 * Holds the data for an energy bill payment as plain mutable properties: the account and card to
 * pay from, the collector, service and reference that identify the bill, the customer and company
 * names, and three separate amounts. Setters store values as given with no checks, so null
 * strings, zero codes and negative or zero amounts pass through unchanged; unset fields stay null,
 * 0 or 0.0.
 */
package sv.fedecredito.modelRequest;

public class EnergyPaymentRequest {
    private String numeroCuenta;
    private String usuario;

    /**
     * The accessors for referenciaColector sit above its field declaration; Java allows that,
     * since the order of members inside a class has no effect on access.
     */
    public String getReferenciaColector() {
        return referenciaColector;
    }

    public void setReferenciaColector(String referenciaColector) {
        this.referenciaColector = referenciaColector;
    }

    private String referenciaColector;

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

    private String token;
    private int codigoColector;
    private int codigoServicio;
    private String tipoReferencia;
    private String numeroReferencia;
    private String tipoFactura;
    private int entidadOrigen;
    private String numeroTarjeta;
    private String nombreCliente;
    private String nombreEmpresa;
    /**
     * The three amounts are kept apart rather than summed, so any total is left to the caller;
     * being double they carry binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double montoEnergia;
    private double montoAlcaldia;
    private double montoReconexion;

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
     * Reads and writes numeroReferencia, but under the method names getNumeroRefencia and
     * setNumeroRefencia, so callers must use that spelling to reach the field.
     */
    public String getNumeroRefencia() {
        return numeroReferencia;
    }

    public void setNumeroRefencia(String numeroRefencia) {
        this.numeroReferencia = numeroRefencia;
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

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreEmpresa() {
        return nombreEmpresa;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public double getMontoEnergia() {
        return montoEnergia;
    }

    public void setMontoEnergia(double montoEnergia) {
        this.montoEnergia = montoEnergia;
    }

    public double getMontoAlcaldia() {
        return montoAlcaldia;
    }

    public void setMontoAlcaldia(double montoAlcaldia) {
        this.montoAlcaldia = montoAlcaldia;
    }

    public double getMontoReconexion() {
        return montoReconexion;
    }

    public void setMontoReconexion(double montoReconexion) {
        this.montoReconexion = montoReconexion;
    }


}
