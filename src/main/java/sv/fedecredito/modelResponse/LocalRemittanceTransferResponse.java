/*
 * Holds the fields of a local remittance transfer result as plain mutable values: entity and
 * location, account, sender and document, three amounts, payment key, beneficiary data,
 * authorization number and transaction date. Callers fill it through setters and read it back
 * through getters, and no method checks or derives anything. It is Serializable, so an instance
 * can be passed whole wherever Java serialization is used, and each TAG_ constant spells the name
 * of one field.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

public class LocalRemittanceTransferResponse implements Serializable {

    /**
     * Each TAG_ string equals the name of its matching private field letter for letter, including
     * the capitalised DUIBeneficiario, so renaming a field without its constant breaks any lookup
     * that pairs the two.
     */
    public static final String TAG_NOMBRE_ENTIDAD = "nombreEntidad";
    public static final String TAG_UBICACION_ENTIDAD = "ubicacionEntidad";
    public static final String TAG_NUMERO_CUENTA = "numeroCuenta";
    public static final String TAG_TIPO_CUENTA = "tipoCuenta";
    public static final String TAG_REMITENTE = "remitente";
    public static final String TAG_TIPO_DOCUMENTO = "tipoDocumento";
    public static final String TAG_NUMERO_DOCUMENTO = "numeroDocumento";
    public static final String TAG_MONTO_REMESA = "montoRemesa";
    public static final String TAG_MONTO_COMISION = "montoComision";
    public static final String TAG_MONTO_TOTAL = "montoTotal";
    public static final String TAG_CLAVE_PAGO = "clavePago";
    public static final String TAG_BENEFICIARIO = "beneficiario";
    public static final String TAG_DUI_BENEFICIARIO = "DUIBeneficiario";
    public static final String TAG_TELEFONO_BENEFICIARIO = "telefonoBeneficiario";
    public static final String TAG_NUM_AUTORIZACION = "numAutorizacion";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";

    /**
     * Text fields start as null and stay null until their setter runs; no setter trims, validates
     * or rejects null.
     */
    private String nombreEntidad;
    private String ubicacionEntidad;
    private String numeroCuenta;
    private String tipoCuenta;
    private String remitente;
    private String tipoDocumento;
    private String numeroDocumento;
    /**
     * The three amounts are primitive doubles, so an unset amount reads 0.0 and cannot be told
     * apart from a real zero. Nothing ties them together: after setting montoRemesa to 10.0 and
     * montoComision to 1.5, montoTotal still holds whatever was last set, not 11.5.
     */
    private double montoRemesa;
    private double montoComision;
    private double montoTotal;
    private String clavePago;
    private String beneficiario;
    /**
     * The upper-case field name is kept as is, and its accessors follow it as getDUIBeneficiario
     * and setDUIBeneficiario.
     */
    private String DUIBeneficiario;
    private String telefonoBeneficiario;
    private String numAutorizacion;
    /**
     * The transaction date is kept as raw text; no format is parsed or enforced here.
     */
    private String fechaTransaccion;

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

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public String getTipoCuenta() {
        return tipoCuenta;
    }

    public void setTipoCuenta(String tipoCuenta) {
        this.tipoCuenta = tipoCuenta;
    }

    public String getRemitente() {
        return remitente;
    }

    public void setRemitente(String remitente) {
        this.remitente = remitente;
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

    public double getMontoRemesa() {
        return montoRemesa;
    }

    public void setMontoRemesa(double montoRemesa) {
        this.montoRemesa = montoRemesa;
    }

    public double getMontoComision() {
        return montoComision;
    }

    public void setMontoComision(double montoComision) {
        this.montoComision = montoComision;
    }

    public double getMontoTotal() {
        return montoTotal;
    }

    /**
     * Stores the given total unchanged; it is not recomputed from the remittance and commission
     * amounts.
     */
    public void setMontoTotal(double montoTotal) {
        this.montoTotal = montoTotal;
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

    public String getDUIBeneficiario() {
        return DUIBeneficiario;
    }

    public void setDUIBeneficiario(String DUIBeneficiario) {
        this.DUIBeneficiario = DUIBeneficiario;
    }

    public String getTelefonoBeneficiario() {
        return telefonoBeneficiario;
    }

    public void setTelefonoBeneficiario(String telefonoBeneficiario) {
        this.telefonoBeneficiario = telefonoBeneficiario;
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
