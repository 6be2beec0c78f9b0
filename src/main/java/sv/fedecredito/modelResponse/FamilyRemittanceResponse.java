/*
 * Holds one remittance record: two order identifiers, origen, the remesador code and name,
 * clavePago, beneficiary, sender and amount. All of these are set and read through plain
 * accessors. It implements Serializable with only strings and a double, so the whole object can go
 * through Java serialization. No constructor is declared, so a new instance starts with null
 * strings and a monto of 0.0.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

public class FamilyRemittanceResponse implements Serializable {
    /**
     * orderTransRefID and orderNo are separate identifiers, and nothing here derives one from the
     * other.
     */
    private String orderTransRefID;
    private String orderNo;
    private String origen;
    private String codigoRemesador;
    private String nombreRemesador;
    /**
     * clavePago is a plain String field, so it travels with the object wherever the object is
     * serialized.
     */
    private String clavePago;
    private String beneficiario;
    private String remitente;
    /**
     * monto is a double, so an amount like 0.10 is held as the nearest binary fraction, not
     * exactly.
     */
    private double monto;

    public String getOrderTransRefID() {
        return orderTransRefID;
    }

    public void setOrderTransRefID(String orderTransRefID) {
        this.orderTransRefID = orderTransRefID;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getCodigoRemesador() {
        return codigoRemesador;
    }

    public void setCodigoRemesador(String codigoRemesador) {
        this.codigoRemesador = codigoRemesador;
    }

    public String getNombreRemesador() {
        return nombreRemesador;
    }

    public void setNombreRemesador(String nombreRemesador) {
        this.nombreRemesador = nombreRemesador;
    }

    public String getClavePago() {
        return clavePago;
    }

    public void setClavePago(String clavePago) {
        this.clavePago = clavePago;
    }

    public String getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(String beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getRemitente() {
        return remitente;
    }

    public void setRemitente(String remitente) {
        this.remitente = remitente;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

}
