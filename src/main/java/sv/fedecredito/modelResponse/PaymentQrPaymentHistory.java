/*
 * Holds one QR payment history entry as nine public text fields covering amount, date, account and
 * masked account, entity name and logo, and result values. Every value, even the amount, is kept
 * as a String and is never parsed.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

public class PaymentQrPaymentHistory implements Serializable {

    public String logoEntidad;
    /**
     * FechaPago starts with a capital letter, so setFechaPago assigns it without this and its
     * parameter fechaPago does not shadow it.
     */
    public String FechaPago;
    /**
     * The amount is text, so the caller must convert it before sorting or summing.
     */
    public String monto;
    /**
     * cuentaMask and cuenta are separate fields; setting one never updates the other.
     */
    public String cuentaMask;
    public String aplicado;
    public String comprobante;
    public String cuenta;
    public String nombreEntidad;
    public String resultado;

    public String getLogoEntidad() {
        return logoEntidad;
    }

    public void setLogoEntidad(String logoEntidad) {
        this.logoEntidad = logoEntidad;
    }

    public String getFechaPago() {
        return FechaPago;
    }

    public void setFechaPago(String fechaPago) {
        FechaPago = fechaPago;
    }

    public String getAplicado() {
        return aplicado;
    }

    public void setAplicado(String aplicado) {
        this.aplicado = aplicado;
    }

    public String getComprobante() {
        return comprobante;
    }

    public void setComprobante(String comprobante) {
        this.comprobante = comprobante;
    }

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

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getNombreEntidad() {
        return nombreEntidad;
    }

    public void setNombreEntidad(String nombreEntidad) {
        this.nombreEntidad = nombreEntidad;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
