/*
 * Carries a request about a policy: user name and token, origin entity, the collector, service and
 * reference that identify it, and the Sucursal, Poliza and Ramo strings.
 */
package sv.fedecredito.modelRequest;

public class PolicyRequest {
    private String usuario;
    private String token;
    /**
     * The int codes default to 0 and the Strings to null; no setter checks its input.
     */
    private int codigoColector;
    private int codigoServicio;
    private String tipoReferencia;
    private String numeroReferencia;
    private int entidadOrigen;
    /**
     * These three fields start with a capital letter, so their setters assign them without this.;
     * the accessor names still follow the usual getSucursal form.
     */
    private String Sucursal;
    private String Poliza;
    private String Ramo;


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

    public String getSucursal() {
        return Sucursal;
    }

    public void setSucursal(String sucursal) {
        Sucursal = sucursal;
    }

    public String getPoliza() {
        return Poliza;
    }

    public void setPoliza(String poliza) {
        Poliza = poliza;
    }

    public String getRamo() {
        return Ramo;
    }

    public void setRamo(String ramo) {
        Ramo = ramo;
    }
}
