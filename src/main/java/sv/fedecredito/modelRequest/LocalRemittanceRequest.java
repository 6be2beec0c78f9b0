/*
 * Holds one local remittance: the session's usuario and token, the origin entity, the
 * beneficiary's document, names, phone and account, and seven amounts. Every field is a String,
 * int or double, and Java serialization handles all of these, so the whole object can be written
 * as one Serializable value. Getters exist only for the document number, the beneficiary's names
 * and phone, and montoRemesa; the other fields can only be set.
 */
package sv.fedecredito.modelRequest;

import java.io.Serializable;

/**
 * Built by LocalRemittance and passed in a Bundle to the confirmation dialog, which writes the
 * server's commission amounts back into it before it is sent.
 */
public class LocalRemittanceRequest implements Serializable {
    private String usuario;
    private String token;
    /**
     * entidadOrigen is an int, so if it is never set it stays 0.
     */
    private int entidadOrigen;
    private String tipoDocumento;
    private String numeroDocumento;
    private String primerNombre;
    private String segundoNombre;
    private String primerApellido;
    private String segundoApellido;
    private String apellidoCasada;
    private String telefonoBeneficiario;
    /**
     * numeroCuenta has a setter but no getter, unlike the beneficiary's document, names and phone.
     */
    private String numeroCuenta;
    /**
     * montoRemesa is the only amount with a getter, so it is the one amount that other code can
     * read back from this object.
     */
    private double montoRemesa;
    /**
     * comision through totalTransaccion each hold only what their setter was given, starting at
     * 0.0. The class computes none of them, so any relation between them, such as a total equal to
     * the sum of its parts, holds only if the code that sets them makes it so.
     */
    private double comision;
    private double IVAComision;
    private double totalComision;
    private double impuesto;
    private double montoEnviar;
    private double totalTransaccion;

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEntidadOrigen(int entidadOrigen) {
        this.entidadOrigen = entidadOrigen;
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

    public String getPrimerNombre() {
        return primerNombre;
    }

    public void setPrimerNombre(String primerNombre) {
        this.primerNombre = primerNombre;
    }

    public String getSegundoNombre() {
        return segundoNombre;
    }

    public void setSegundoNombre(String segundoNombre) {
        this.segundoNombre = segundoNombre;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    public String getApellidoCasada() {
        return apellidoCasada;
    }

    public void setApellidoCasada(String apellidoCasada) {
        this.apellidoCasada = apellidoCasada;
    }

    public String getTelefonoBeneficiario() {
        return telefonoBeneficiario;
    }

    public void setTelefonoBeneficiario(String telefonoBeneficiario) {
        this.telefonoBeneficiario = telefonoBeneficiario;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public double getMontoRemesa() {
        return montoRemesa;
    }

    public void setMontoRemesa(double montoRemesa) {
        this.montoRemesa = montoRemesa;
    }

    public void setComision(double comision) {
        this.comision = comision;
    }

    public void setIVAComision(double IVAComision) {
        this.IVAComision = IVAComision;
    }

    public void setTotalComision(double totalComision) {
        this.totalComision = totalComision;
    }

    public void setImpuesto(double impuesto) {
        this.impuesto = impuesto;
    }

    public void setMontoEnviar(double montoEnviar) {
        this.montoEnviar = montoEnviar;
    }

    public void setTotalTransaccion(double totalTransaccion) {
        this.totalTransaccion = totalTransaccion;
    }
}
