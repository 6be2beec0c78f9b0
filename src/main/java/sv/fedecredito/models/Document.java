/*
 * Describes a document type by id, description, hint and a noTyped value, and is Serializable with
 * String fields only.
 */
package sv.fedecredito.models;

import java.io.Serializable;

public class Document implements Serializable {
    private String idDocumento;
    private String descripcion;
    private String hint;
    private String noTyped;

    /**
     * The only constructor takes all four values, so there is no no-argument form. Any argument
     * may be null, since none is checked.
     */
    public Document(String idDocumento, String descripcion, String hint,String noTyped) {
        this.idDocumento = idDocumento;
        this.descripcion = descripcion;
        this.hint = hint;
        this.noTyped=noTyped;
    }

    public String getNoTyped() {
        return noTyped;
    }

    public void setNoTyped(String noTyped) {
        this.noTyped = noTyped;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(String idDocumento) {
        this.idDocumento = idDocumento;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
