/*
 * Holds one frequently used service: service and collector names and codes, a reference number,
 * invoice and reference types, and an alias. Each TAG_ constant holds a key string equal to a
 * field's own name. The exception is TAG_COLECTORES_FRECUENTES, which matches no field here.
 */
package sv.fedecredito.models;

public class FrequentlyServices {
        public static final String TAG_NOMBRE_SERVICIO = "nombreServicio",
                                   TAG_NUMERO_REFERENCIA = "numeroReferencia",
                                   TAG_NOMBRE_COLECTOR = "nombreColector",
                                   TAG_COLECTORES_FRECUENTES = "colectoresFrecuentes",
            TAG_CODIGO_SERVICIO="codigoServicio",
            TAG_CODIGO_COLECTOR="codigoColector",TAG_TIPO_FACTURA="tipoFactura",
            TAG_TIPO_REFERENCIA="tipoReferencia",TAG_ALIAS="alias";
        private String nombreServicio;
        private String numeroReferencia;
        private String nombreColector;
        /**
         * Both codes are ints that stay 0 until their setters run.
         */
        private int codigoServicio,codigoColector;
        private String tipoFactura;
        private String tipoReferencia;

    private String alias;

    /**
     * Leaves every field at its default: null for strings and 0 for the codes.
     */
    public FrequentlyServices(){}

    /**
     * Sets only alias and numeroReferencia. The names, codes and types stay null or 0 until set
     * separately, so code that reads them from an object built here gets those defaults.
     */
    public FrequentlyServices(String alias, String numeroReferencia) {
        this.alias = alias;
        this.numeroReferencia = numeroReferencia;
    }

    public String getTipoReferencia() {
        return tipoReferencia;
    }

    public void setTipoReferencia(String tipoReferencia) {
        this.tipoReferencia = tipoReferencia;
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

    public String getNombreColector() {
        return nombreColector;
    }

    public void setNombreColector(String nombreColector) {
        this.nombreColector = nombreColector;
    }

    public String getNombreServicio() {
        return nombreServicio;
    }

    public void setNombreServicio(String nombreServicio) {
        this.nombreServicio = nombreServicio;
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
