/*
 * Describes the beneficiary of a QR payment record: account and its masked form, identity, name,
 * entity name and nested merchant data. Because the type of comercio is Serializable too,
 * serializing this object carries the merchant data along with it.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

public class BeneficiaryQrPaymentHistory implements Serializable {

    /**
     * comercio has no getter or setter and is reached only through this public field. The other
     * fields are public as well.
     */
    public BeneficiaryCommerceQrPaymentHistory comercio;
    public String cuenta;
    public String cuentaMask;
    public String identidad;
    public String nombre;
    public String nombreEntidad;

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getCuentaMask() {
        return cuentaMask;
    }

    public void setCuentaMask(String cuentaMask) {
        this.cuentaMask = cuentaMask;
    }

    public String getIdentidad() {
        return identidad;
    }

    public void setIdentidad(String identidad) {
        this.identidad = identidad;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombreEntidad() {
        return nombreEntidad;
    }

    public void setNombreEntidad(String nombreEntidad) {
        this.nombreEntidad = nombreEntidad;
    }
}
