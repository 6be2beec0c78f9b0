package sv.fedecredito.models;

import java.io.Serializable;

/**
 * Reference or bill type of a collector service. A tipo of -1 marks the "select" placeholder.
 */
public class Type implements Serializable {
    private int tipo;
    private String descripcion;

    public Type() {
    }

    public Type(int tipo, String descripcion) {
        this.tipo = tipo;
        this.descripcion = descripcion;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
