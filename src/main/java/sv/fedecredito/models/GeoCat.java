package sv.fedecredito.models;

import java.io.Serializable;

/**
 * Country, department or city of the remittance catalogue. A country leaves codigoDepto and
 * codigoCiudad null, a department leaves codigoCiudad null.
 */
public class GeoCat implements Serializable {
    private String codigoPais;
    private String codigoDepto;
    private String codigoCiudad;
    private String nombre;

    public String getCodigoPais() {
        return codigoPais;
    }

    public void setCodigoPais(String codigoPais) {
        this.codigoPais = codigoPais;
    }

    public String getCodigoDepto() {
        return codigoDepto;
    }

    public void setCodigoDepto(String codigoDepto) {
        this.codigoDepto = codigoDepto;
    }

    public String getCodigoCiudad() {
        return codigoCiudad;
    }

    public void setCodigoCiudad(String codigoCiudad) {
        this.codigoCiudad = codigoCiudad;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
