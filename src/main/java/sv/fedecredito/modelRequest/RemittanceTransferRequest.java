/*
 * A request bean for a remittance transfer. It gathers authentication (user, token, origin
 * entity), the payment key, the remitter's code and name, origin details, sender and beneficiary
 * names, origin country, department and city, the destination account, two order references, a
 * retry marker and the amount. There is no constructor with arguments, so everything is filled
 * through setters. Unset strings stay null, entidadOrigen stays 0 and monto stays 0.0.
 */
package sv.fedecredito.modelRequest;

public class RemittanceTransferRequest {
    private String usuario;
    private String token;
    private int entidadOrigen;
    /**
     * The payment key is held as a plain String. This class does no validation or trimming.
     */
    private String clavePago;
    private String codigoRemesador;
    private String nombreRemesador;
    private String origen;
    private String nombreRemitente;
    private String nombreBeneficiario;
    private String paisOrigen;
    private String departamentoOrigen;
    private String ciudadOrigen;
    private String numeroCuenta;
    /**
     * orderNo and orderTransRefID are set independently, and nothing here keeps the two consistent
     * with each other.
     */
    private String orderNo;
    private String orderTransRefID;
    /**
     * The retry marker is a String rather than a boolean. Whatever text the caller sets is kept
     * unchanged, and it is null when never set.
     */
    private String reintento;
    /**
     * An amount that was never set reads as 0.0, the same as an explicit zero.
     */
    private double monto;

    public String getReintento() {
        return reintento;
    }

    public void setReintento(String reintento) {
        this.reintento = reintento;
    }

    public String getOrderTransRefID() {
        return orderTransRefID;
    }

    public void setOrderTransRefID(String orderTransRefID) {
        this.orderTransRefID = orderTransRefID;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public String getNombreRemesador() {
        return nombreRemesador;
    }

    public void setNombreRemesador(String nombreRemesador) {
        this.nombreRemesador = nombreRemesador;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getNombreRemitente() {
        return nombreRemitente;
    }

    public void setNombreRemitente(String nombreRemitente) {
        this.nombreRemitente = nombreRemitente;
    }

    public String getNombreBeneficiario() {
        return nombreBeneficiario;
    }

    public void setNombreBeneficiario(String nombreBeneficiario) {
        this.nombreBeneficiario = nombreBeneficiario;
    }

    public String getPaisOrigen() {
        return paisOrigen;
    }

    public void setPaisOrigen(String paisOrigen) {
        this.paisOrigen = paisOrigen;
    }

    public String getDepartamentoOrigen() {
        return departamentoOrigen;
    }

    public void setDepartamentoOrigen(String departamentoOrigen) {
        this.departamentoOrigen = departamentoOrigen;
    }

    public String getCiudadOrigen() {
        return ciudadOrigen;
    }

    public void setCiudadOrigen(String ciudadOrigen) {
        this.ciudadOrigen = ciudadOrigen;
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
