/*
 * Holds the fields a collector bill payment may carry as one mutable bean. These are general
 * payment data (user, tokens, collector and service codes, reference type and number, source
 * entity, account, card, amount) plus a wide set of further fields such as policy, contract, loan
 * number, NPE and charge month and year. Callers set only the fields a given payment uses; the
 * rest stay null, 0 or 0.0. No accessor validates, converts or derives anything, and
 * numeroPrestamo is the only field with an initial value.
 */
package sv.fedecredito.modelRequest;

public class CollectorPaymentRequest
{
    /**
     * Key names for other code, holding the same strings as the constants in
     * CelPhoneCreditRequest; this class does not read them.
     */
    public static final String TAG_LOGO_ENTIDAD_ORIGEN = "logoEntidadOrigen";
    public static final String TAG_NUM_AUTORIZACION = "numAutorizacion";
    public static final String TAG_FECHA_TRANSACCION = "fechaTransaccion";

    private String tokenTran;
    private String carnet;
    /**
     * Starts as "" rather than null, so getNumeroPrestamo returns "" until it is set, though
     * setNumeroPrestamo(null) still makes it null.
     */
    private String numeroPrestamo = "";
    private String numeroContrato;
    private String idConsulta;
    private String poliza;
    private String ramo;
    /**
     * fechaTran and horaTran are plain strings; no date or time format is enforced here.
     */
    private String fechaTran;
    private String horaTran;
    private String numeroTran;
    private String referenciaColector;
    private String NPE;
    /**
     * The upper-case field names stand as they are, and their accessors are getNPE/setNPE and
     * getDIESCO/setDIESCO.
     */
    private String DIESCO;
    private String referencia;
    private String anexo;
    private String nombreCliente;
    private String nombreEmpresa;
    /**
     * Three separate amounts kept alongside monto; nothing here sums them or checks them against
     * monto.
     */
    private double montoEnergia;
    private double montoAlcaldia;
    private double montoReconexion;
    /**
     * Month and year are strings, so a value such as "01" keeps its leading zero.
     */
    private String mesCargo;
    private String anioCargo;
    private String usuario;
    private String token;
    /**
     * Like entidadOrigen, these int codes read 0 until set.
     */
    private int codigoColector;
    private int codigoServicio;
    private String tipoReferencia;
    /**
     * Its accessors are getNumeroRefencia and setNumeroRefencia, named exactly like the field.
     */
    private String numeroRefencia;
    private String tipoFactura;
    private int entidadOrigen;
    /**
     * Account and card numbers are both kept; the bean does not choose between them.
     */
    private String numeroCuenta;
    private String numeroTarjeta;
    /**
     * Stored as given, with no rounding or sign check.
     */
    private double monto;

    public String getTokenTran() {
        return tokenTran;
    }

    public void setTokenTran(String tokenTran) {
        this.tokenTran = tokenTran;
    }

    public String getCarnet() {
        return carnet;
    }

    public void setCarnet(String carnet) {
        this.carnet = carnet;
    }

    public String getNumeroPrestamo() {
        return numeroPrestamo;
    }

    public void setNumeroPrestamo(String numeroPrestamo) {
        this.numeroPrestamo = numeroPrestamo;
    }

    public String getNumeroContrato() {
        return numeroContrato;
    }

    public void setNumeroContrato(String numeroContrato) {
        this.numeroContrato = numeroContrato;
    }

    public String getIdConsulta() {
        return idConsulta;
    }

    public void setIdConsulta(String idConsulta) {
        this.idConsulta = idConsulta;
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

    public String getFechaTran() {
        return fechaTran;
    }

    public void setFechaTran(String fechaTran) {
        this.fechaTran = fechaTran;
    }

    public String getHoraTran() {
        return horaTran;
    }

    public void setHoraTran(String horaTran) {
        this.horaTran = horaTran;
    }

    public String getNumeroTran() {
        return numeroTran;
    }

    public void setNumeroTran(String numeroTran) {
        this.numeroTran = numeroTran;
    }

    public String getReferenciaColector() {
        return referenciaColector;
    }

    public void setReferenciaColector(String referenciaColector) {
        this.referenciaColector = referenciaColector;
    }

    public String getNPE() {
        return NPE;
    }

    public void setNPE(String NPE) {
        this.NPE = NPE;
    }

    public String getDIESCO() {
        return DIESCO;
    }

    public void setDIESCO(String DIESCO) {
        this.DIESCO = DIESCO;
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

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCodigoColector() {
        return codigoColector;
    }

    public void setCodigoColector(int codigoColector) {
        this.codigoColector = codigoColector;
    }

    public int getCodigoServicio() {
        return codigoServicio;
    }

    public void setCodigoServicio(int codigoServicio) {
        this.codigoServicio = codigoServicio;
    }

    public String getTipoReferencia() {
        return tipoReferencia;
    }

    public void setTipoReferencia(String tipoReferencia) {
        this.tipoReferencia = tipoReferencia;
    }

    public String getNumeroRefencia() {
        return numeroRefencia;
    }

    public void setNumeroRefencia(String numeroRefencia) {
        this.numeroRefencia = numeroRefencia;
    }

    public String getTipoFactura() {
        return tipoFactura;
    }

    public void setTipoFactura(String tipoFactura) {
        this.tipoFactura = tipoFactura;
    }

    public int getEntidadOrigen() {
        return entidadOrigen;
    }

    public void setEntidadOrigen(int entidadOrigen) {
        this.entidadOrigen = entidadOrigen;
    }

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public String getNumeroTarjeta() {
        return numeroTarjeta;
    }

    public void setNumeroTarjeta(String numeroTarjeta) {
        this.numeroTarjeta = numeroTarjeta;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }
}
