/*
 * Holds the result of a service receipt lookup, with fields for several kinds of receipt in one
 * class. These cover client and company names, the amount and its energy, alcaldia and reconexion
 * parts, the charge date, month and year, and the payment references. They also cover client and
 * company codes, policy, ramo, overdue balance and count, sucursal, student name and due date.
 * Each field starts at "" or 0, so reading a field the current receipt does not fill gives an
 * empty value rather than null, unless a setter stored null. An empty constructor keeps every
 * default, and a second constructor sets nine client and policy fields.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

/**
 * Clase con estructura de datos para recibir la información de la consulta de
 * recibos de servicio.
 *
 */

public class CollectorQueryResponse implements Serializable {

    private String nombreCliente                    = "";
    private String nombreEmpresa                    = "";
    /**
     * monto is a double while montoPagar is an int. The two amounts are held with different
     * precision, and no code here links them.
     */
    private double monto                            = 0;
    private String tipoFactura                      = "";
    /**
     * The field keeps the uppercase name NIS, matching TAG_NIS and the getNIS/setNIS accessors.
     */
    private String NIS                              = "";
    /**
     * montoEnergia, montoAlcaldia and montoReconexion are stored as given; nothing here sums them
     * or compares them with monto.
     */
    private double montoEnergia                     = 0;
    private double montoAlcaldia                    = 0;
    private double montoReconexion                  = 0;


    /**
     * fechaCargo, mesCargo and anioCargo are independent strings, so setting the date does not
     * update the month or year.
     */
    private String fechaCargo                       = "";
    private String mesCargo                         = "";
    private String anioCargo                        = "";


    /**
     * npe and diesco are lowercase fields whose key constants are uppercase ("NPE", "DIESCO").
     * Code that maps by field name and code that maps by the TAG_ values therefore use different
     * spellings.
     */
    private String npe                              = "";
    private String diesco                           = "";
    private String referencia                       = "";
    private String anexo                            = "";
    /**
     * referenciaColector is held apart from referencia, and setting one leaves the other as it
     * was.
     */
    private String referenciaColector               = "";

    private String codigoCliente                    = "";
    private String codigoEmpresa                    = "";
    private String codigoInternoCliente             = "";
    /**
     * montoPagar holds whole numbers only. A double must be cast before the int setter accepts it,
     * and the cast truncates: (int) 12.50 gives 12.
     */
    private int montoPagar                          = 0;
    private int numeroCuotasVencidas                = 0;

    private String poliza                           = "";
    private String ramo                             = "";
    /**
     * saldoVencido is a float, which keeps about seven significant digits; 123456.78f is held as
     * 123456.78125.
     */
    private float saldoVencido                   = 0;
    private String sucursal                         = "";
    private String nombreAlumno                     = "";
    /**
     * fechaVencimiento has no TAG_ constant, unlike every other field in this class.
     */
    private String fechaVencimiento                 = "";


    /**
     * Most of these key strings match the field names exactly; the exceptions are NPE and DIESCO
     * in uppercase and segurosCliente, which has no field.
     */
    public static final String TAG_NOMBRE_CLIENTE           = "nombreCliente";
    public static final String TAG_NOMBRE_EMPRESA           = "nombreEmpresa";
    public static final String TAG_MONTO                    = "monto";
    public static final String TAG_TIPO_FACTURA             = "tipoFactura";
    public static final String TAG_NIS                      = "NIS";
    public static final String TAG_MONTO_ENERGIA            = "montoEnergia";
    public static final String TAG_MONTO_ALCALDIA           = "montoAlcaldia";
    public static final String TAG_MONTO_RECONEXION         = "montoReconexion";
    public static final String TAG_FECHA_CARGO              = "fechaCargo";
    public static final String TAG_MES_CARGO                = "mesCargo";
    public static final String TAG_ANIO_CARGO               = "anioCargo";
    public static final String TAG_NPE                      = "NPE";
    public static final String TAG_DIESCO                   = "DIESCO";
    public static final String TAG_REFERENCIA               = "referencia";
    public static final String TAG_ANEXO                    = "anexo";
    public static final String TAG_REFERENCIA_COLECTOR      = "referenciaColector";
    public static final String TAG_CODIGO_CLIENTE           = "codigoCliente";
    public static final String TAG_CODIGO_EMPRESA           = "codigoEmpresa";
    public static final String TAG_CODIGO_INTERNO_CLIENTE   = "codigoInternoCliente";
    public static final String TAG_MONTO_PAGAR              = "montoPagar";
    public static final String TAG_NUMERO_CUOTAS_VENCIDAS   = "numeroCuotasVencidas";
    public static final String TAG_POLIZA                   = "poliza";
    public static final String TAG_RAMO                     = "ramo";
    public static final String TAG_SALDO_VENCIDO            = "saldoVencido";
    public static final String TAG_SUCURSAL                 = "sucursal";
    public static final String TAG_INSURERS                 = "segurosCliente";
    public static final String TAG_NOMBRE_ALUMNO            = "nombreAlumno";

    /**
     * Leaves every field at its declared default of "" or 0.
     */
    public CollectorQueryResponse() {
    }

    /**
     * Sets only nine fields: codigoCliente, codigoEmpresa, codigoInternoCliente, montoPagar,
     * numeroCuotasVencidas, poliza, ramo, saldoVencido and sucursal. nombreCliente, monto, the
     * references and the rest keep their "" or 0 defaults until their setters run. Arguments are
     * stored as given, so a null string replaces the "" default.
     */
    public CollectorQueryResponse(String codigoCliente, String codigoEmpresa, String codigoInternoCliente,
                                  int montoPagar, int numeroCuotasVencidas, String poliza, String ramo, float saldoVencido, String sucursal) {
        this.codigoCliente = codigoCliente;
        this.codigoEmpresa = codigoEmpresa;
        this.codigoInternoCliente = codigoInternoCliente;
        this.montoPagar = montoPagar;
        this.numeroCuotasVencidas = numeroCuotasVencidas;
        this.poliza = poliza;
        this.ramo = ramo;
        this.saldoVencido = saldoVencido;
        this.sucursal = sucursal;

    }

    public String getNombreAlumno() {
        return nombreAlumno;
    }

    public void setNombreAlumno(String nombreAlumno) {
        this.nombreAlumno = nombreAlumno;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public int getMontoPagar() {
        return montoPagar;
    }

    public void setMontoPagar(int montoPagar) {
        this.montoPagar = montoPagar;
    }

    public String getPoliza() {
        return poliza;
    }

    public void setPoliza(String poliza) {
        this.poliza = poliza;
    }

    public String getRamo() {
        return ramo;
    }

    public void setRamo(String ramo) {
        this.ramo = ramo;
    }

    public String getSucursal() {
        return sucursal;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getCodigoInternoCliente() {
        return codigoInternoCliente;
    }

    public void setCodigoInternoCliente(String codigoInternoCliente) {
        this.codigoInternoCliente = codigoInternoCliente;
    }

    public int getNumeroCuotasVencidas() {
        return numeroCuotasVencidas;
    }

    public void setNumeroCuotasVencidas(int numeroCuotasVencidas) {
        this.numeroCuotasVencidas = numeroCuotasVencidas;
    }

    public float getSaldoVencido() {
        return saldoVencido;
    }

    public void setSaldoVencido(float saldoVencido) {
        this.saldoVencido = saldoVencido;
    }

    public String getReferenciaColector() {
        return referenciaColector;
    }

    public void setReferenciaColector(String referenciaColector) {
        this.referenciaColector = referenciaColector;
    }

    public String getNpe() {
        return npe;
    }

    public void setNpe(String npe) {
        this.npe = npe;
    }

    public String getDiesco() {
        return diesco;
    }

    public void setDiesco(String diesco) {
        this.diesco = diesco;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getAnexo() {
        return anexo;
    }

    public void setAnexo(String anexo) {
        this.anexo = anexo;
    }

    public String getFechaCargo() {
        return fechaCargo;
    }

    public void setFechaCargo(String fechaCargo) {
        this.fechaCargo = fechaCargo;
    }

    public String getMesCargo() {
        return mesCargo;
    }

    public void setMesCargo(String mesCargo) {
        this.mesCargo = mesCargo;
    }

    public String getAnioCargo() {
        return anioCargo;
    }

    public void setAnioCargo(String anioCargo) {
        this.anioCargo = anioCargo;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getNombreEmpresa() {
        return nombreEmpresa;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getTipoFactura() {
        return tipoFactura;
    }

    public void setTipoFactura(String tipoFactura) {
        this.tipoFactura = tipoFactura;
    }

    /**
     * java.beans.Introspector keeps a name unchanged when its first two letters are uppercase, so
     * bean tools derive the property name "NIS" from getNIS, matching the field.
     */
    public String getNIS() {
        return NIS;
    }

    public void setNIS(String NIS) {
        this.NIS = NIS;
    }

    public double getMontoEnergia() {
        return montoEnergia;
    }

    public void setMontoEnergia(double montoEnergia) {
        this.montoEnergia = montoEnergia;
    }

    public double getMontoAlcaldia() {
        return montoAlcaldia;
    }

    public void setMontoAlcaldia(double montoAlcaldia) {
        this.montoAlcaldia = montoAlcaldia;
    }

    public double getMontoReconexion() {
        return montoReconexion;
    }

    public void setMontoReconexion(double montoReconexion) {
        this.montoReconexion = montoReconexion;
    }
}
