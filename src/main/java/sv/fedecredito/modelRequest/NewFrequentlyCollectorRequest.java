/*
 * Carries the data to save a frequently used collector: the user name and token plus the
 * collector, service, reference and invoice type that identify the bill, and an alias for it.
 * Unlike the energy payment request it has no account, card or amounts, and its reference
 * accessors are spelled getNumeroReferencia and setNumeroReferencia.
 */
package sv.fedecredito.modelRequest;

public class NewFrequentlyCollectorRequest {
    private String usuario;
    private String token;
    /**
     * Codes are int, so unset ones read as 0 while unset Strings read as null.
     */
    private int codigoColector;
    private int codigoServicio;
    private String tipoReferencia;
    private String numeroReferencia;
    private String tipoFactura;
    private String alias;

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
