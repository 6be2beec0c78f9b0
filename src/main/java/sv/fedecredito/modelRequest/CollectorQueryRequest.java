/*
 * Bundles the inputs of a collector bill lookup: user and token, a dui field, source entity,
 * collector and service codes, and reference type and number. It is a plain bean with getters and
 * setters and no validation; Strings that are not set are null and ints are 0. Its fields overlap
 * those of CollectorPaymentRequest, but neither class copies from the other.
 */
package sv.fedecredito.modelRequest;

public class CollectorQueryRequest
{
    private String tipoFactura;
    private String usuario;
    private String token;
    /**
     * Kept as a String, so any leading zeros or separators given by the caller are preserved.
     */
    private String dui;
    private int entidadOrigen;
    /**
     * Both codes default to 0 until set.
     */
    private int codigoColector;
    private int codigoServicio;
    private String tipoReferencia;
    private String numeroReferencia;

    public String getTipoFactura() {
        return tipoFactura;
    }

    public void setTipoFactura(String tipoFactura) {
        this.tipoFactura = tipoFactura;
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

    public String getDui() {
        return dui;
    }

    public void setDui(String dui) {
        this.dui = dui;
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
}
