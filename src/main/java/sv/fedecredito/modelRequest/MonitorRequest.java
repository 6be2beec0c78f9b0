/*
 * Holds the values for a monitoring record of a transaction: response code, client, sequence
 * number, date and time, IP, device fingerprint JSON, OTP and challenge question details, plus
 * fixed numeric codes. Most fields start with defaults so a record built with only a few setters
 * still has values: empty strings for most text fields, "N" for TipoPersona and fixed numbers for
 * the codes; FechaHoraTransaccion, FechaTransaccion, HoraTransaccion and JsonFingerPrintDevice
 * start as null instead.
 */
package sv.fedecredito.modelRequest;

public class MonitorRequest {


    private String CodigoRespuestaHost = "";

    private String CodigoCliente = "";
    private String Correlativo = "";


    /**
     * These date and time fields are separate Strings with no cross-check, so nothing keeps
     * FechaHoraTransaccion consistent with FechaTransaccion and HoraTransaccion; the caller sets
     * each one.
     */
    private String FechaHoraTransaccion;
    private String FechaTransaccion;

    private String HoraTransaccion;
    private String IpConexion = "";
    private String JsonFingerPrintDevice;
    private String OTP = "";
    private String RespuestasCorrectasPR = "";


    private String SeEnvioPreguntasReto = "";
    private String TipoPersona = "N";
    /**
     * These numeric defaults hold unless a setter replaces them; each has a public setter, so even
     * the value named Valor1Siempre can be changed from 1.
     */
    private int Valor1Siempre = 1;
    private int CodigoEmpresaOrigen = 96;
    private int CodigoEmpresaDestino = 96;

    private int NumeroReferencia = 123;


    private int Canal = 3;

    public String getCodigoRespuestaHost() {
        return CodigoRespuestaHost;
    }

    public void setCodigoRespuestaHost(String codigoRespuestaHost) {
        // Fields start with a capital letter and parameters with a lower-case one, so the plain
        // assignment reaches the field without this.
        CodigoRespuestaHost = codigoRespuestaHost;
    }

    public String getCodigoCliente() {
        return CodigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        CodigoCliente = codigoCliente;
    }

    public String getCorrelativo() {
        return Correlativo;
    }

    public void setCorrelativo(String correlativo) {
        Correlativo = correlativo;
    }

    public String getFechaHoraTransaccion() {
        return FechaHoraTransaccion;
    }

    public void setFechaHoraTransaccion(String fechaHoraTransaccion) {
        FechaHoraTransaccion = fechaHoraTransaccion;
    }

    public String getFechaTransaccion() {
        return FechaTransaccion;
    }

    public void setFechaTransaccion(String fechaTransaccion) {
        FechaTransaccion = fechaTransaccion;
    }

    public String getHoraTransaccion() {
        return HoraTransaccion;
    }

    public void setHoraTransaccion(String horaTransaccion) {
        HoraTransaccion = horaTransaccion;
    }

    public String getIpConexion() {
        return IpConexion;
    }

    public void setIpConexion(String ipConexion) {
        IpConexion = ipConexion;
    }

    public String getJsonFingerPrintDevice() {
        return JsonFingerPrintDevice;
    }

    public void setJsonFingerPrintDevice(String jsonFingerPrintDevice) {
        JsonFingerPrintDevice = jsonFingerPrintDevice;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        // Here the parameter has the same name as the field, so this. is needed; without it the
        // parameter would be assigned to itself and OTP would keep its old value.
        this.OTP = OTP;
    }

    public String getRespuestasCorrectasPR() {
        return RespuestasCorrectasPR;
    }

    public void setRespuestasCorrectasPR(String respuestasCorrectasPR) {
        RespuestasCorrectasPR = respuestasCorrectasPR;
    }

    public String getSeEnvioPreguntasReto() {
        return SeEnvioPreguntasReto;
    }

    public void setSeEnvioPreguntasReto(String seEnvioPreguntasReto) {
        SeEnvioPreguntasReto = seEnvioPreguntasReto;
    }

    public String getTipoPersona() {
        return TipoPersona;
    }

    public void setTipoPersona(String tipoPersona) {
        TipoPersona = tipoPersona;
    }

    public int getValor1Siempre() {
        return Valor1Siempre;
    }

    public void setValor1Siempre(int valor1Siempre) {
        Valor1Siempre = valor1Siempre;
    }

    public int getCodigoEmpresaOrigen() {
        return CodigoEmpresaOrigen;
    }

    public void setCodigoEmpresaOrigen(int codigoEmpresaOrigen) {
        CodigoEmpresaOrigen = codigoEmpresaOrigen;
    }

    public int getCodigoEmpresaDestino() {
        return CodigoEmpresaDestino;
    }

    public void setCodigoEmpresaDestino(int codigoEmpresaDestino) {
        CodigoEmpresaDestino = codigoEmpresaDestino;
    }

    public int getNumeroReferencia() {
        return NumeroReferencia;
    }

    public void setNumeroReferencia(int numeroReferencia) {
        NumeroReferencia = numeroReferencia;
    }

    public int getCanal() {
        return Canal;
    }

    public void setCanal(int canal) {
        Canal = canal;
    }
}
