/*
 * Holds the result of a remittance transfer: entity and location, nombreRemesador, payment key,
 * amount, sender and origin country, beneficiary and document, destination country, account
 * number, name and type, authorization number and date. Every field is public and also has a
 * getter and a setter, so values can be read or changed either way with the same effect. It is
 * Serializable, and each TAG_ constant spells the name of one field.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

public class RemittanceTransferResponse implements Serializable {

    /**
     * Each TAG_ value equals its matching field name exactly, so a field renamed without its
     * constant no longer matches it; several of these strings, such as nombreEntidad and
     * clavePago, are shared with LocalRemittanceTransferResponse.
     */
    public static final String TAG_NOMBRE_ENTIDAD = "nombreEntidad";
    public static final String TAG_UBICACION_ENTIDAD = "ubicacionEntidad";
    public static final String TAG_NOMBRE_REMESADOR = "nombreRemesador";
    public static final String TAG_CLAVE_PAGO = "clavePago";
    public static final String TAG_MONTO = "monto";
    public static final String TAG_REMITENTE = "remitente";
    public static final String TAG_PAIS_ORIGEN = "paisOrigen";
    public static final String TAG_BENEFICIARIO = "beneficiario";
    public static final String TAG_TIPO_DOCUMENTO = "tipoDocumento";
    public static final String TAG_NUMERO_DOCUMENTO = "numeroDocumento";
    public static final String TAG_PAIS_DESTINO = "paisDestino";
    public static final String TAG_NUMERO_CUENTA = "numeroCuenta";
    public static final String TAG_NOMBRE_CUENTA = "nombreCuenta";
    public static final String TAG_TIPO_CUENTA = "tipoCuenta";
    public static final String TAG_NUM_AUTORIZACION = "numAutorizacion";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";

    /**
     * Fields are public, so any caller can write them directly without going through the setters,
     * and the setters add no checks either.
     */
    public String nombreEntidad;
    public String ubicacionEntidad;
    public String nombreRemesador;
    public String clavePago;
    /**
     * monto is a primitive double that reads 0.0 until set, so a missing amount and a zero amount
     * look the same.
     */
    public double monto;
    public String remitente;
    /**
     * paisOrigen and paisDestino are free text; no country code format is enforced.
     */
    public String paisOrigen;
    public String beneficiario;
    public String tipoDocumento;
    public String numeroDocumento;
    public String paisDestino;
    public String numeroCuenta;
    /**
     * nombreCuenta has no counterpart in LocalRemittanceTransferResponse, which instead carries
     * separate amounts and beneficiary contact fields.
     */
    public String nombreCuenta;
    public String tipoCuenta;
    public String numAutorizacion;
    /**
     * The date is kept as an unparsed string.
     */
    public String fechaTransaccion;

    public String getNombreEntidad() {
        return nombreEntidad;
    }

    public void setNombreEntidad(String nombreEntidad) {
        this.nombreEntidad = nombreEntidad;
    }

    public String getUbicacionEntidad() {
        return ubicacionEntidad;
    }

    public void setUbicacionEntidad(String ubicacionEntidad) {
        this.ubicacionEntidad = ubicacionEntidad;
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

    public double getMonto() {
        return monto;
    }

    /**
     * Stores the amount as given, including negative or NaN values.
     */
    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getRemitente() {
        return remitente;
    }

    public void setRemitente(String remitente) {
        this.remitente = remitente;
    }

    public String getPaisOrigen() {
        return paisOrigen;
    }

    public void setPaisOrigen(String paisOrigen) {
        this.paisOrigen = paisOrigen;
    }

    public String getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(String beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getPaisDestino() {
        return paisDestino;
    }

    public void setPaisDestino(String paisDestino) {
        this.paisDestino = paisDestino;
    }

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public String getNombreCuenta() {
        return nombreCuenta;
    }

    public void setNombreCuenta(String nombreCuenta) {
        this.nombreCuenta = nombreCuenta;
    }

    public String getTipoCuenta() {
        return tipoCuenta;
    }

    public void setTipoCuenta(String tipoCuenta) {
        this.tipoCuenta = tipoCuenta;
    }

    public String getNumAutorizacion() {
        return numAutorizacion;
    }

    public void setNumAutorizacion(String numAutorizacion) {
        this.numAutorizacion = numAutorizacion;
    }

    public String getFechaTransaccion() {
        return fechaTransaccion;
    }

    public void setFechaTransaccion(String fechaTransaccion) {
        this.fechaTransaccion = fechaTransaccion;
    }
}
