/*
 * Describes the merchant side of a QR payment record: channel code and name, merchant code and
 * name, and a logo string. It implements Serializable and holds only String fields, so the whole
 * object can go through Java serialization.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

public class BeneficiaryCommerceQrPaymentHistory implements Serializable {

    /**
     * These fields have package access, so other classes in sv.fedecredito.modelResponse can read
     * or write them without the accessors.
     */
    String codigoCanal;
    String codigoComercio;
    String logo;
    String nombreCanal;
    String nombreComercio;

    public String getCodigoCanal() {
        return codigoCanal;
    }

    public void setCodigoCanal(String codigoCanal) {
        this.codigoCanal = codigoCanal;
    }

    public String getCodigoComercio() {
        return codigoComercio;
    }

    public void setCodigoComercio(String codigoComercio) {
        this.codigoComercio = codigoComercio;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNombreCanal() {
        return nombreCanal;
    }

    public void setNombreCanal(String nombreCanal) {
        this.nombreCanal = nombreCanal;
    }

    public String getNombreComercio() {
        return nombreComercio;
    }

    public void setNombreComercio(String nombreComercio) {
        this.nombreComercio = nombreComercio;
    }
}
