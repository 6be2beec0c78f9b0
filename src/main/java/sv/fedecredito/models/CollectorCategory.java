/*
 * Holds one collector category: its int code, description and logo. It is Serializable and has a
 * getter and setter for each field, so it can be built full by the second constructor or built
 * empty and then filled.
 */
package sv.fedecredito.models;

import java.io.Serializable;

public class CollectorCategory implements Serializable {
    private int codCategoria;
    private String descripcion;
    private String logo;

    /**
     * The empty constructor leaves codCategoria at 0 and both strings null until their setters
     * run.
     */
    public CollectorCategory() {
    }

    public CollectorCategory(int codCategoria, String descripcion, String logo) {
        this.codCategoria = codCategoria;
        this.descripcion = descripcion;
        this.logo = logo;
    }

    public int getCodCategoria() {
        return codCategoria;
    }

    public void setCodCategoria(int codCategoria) {
        this.codCategoria = codCategoria;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
