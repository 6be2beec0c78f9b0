/*
 * A request bean for the frame named Trama308, with most fields preset. Several codes start as the
 * string "0", two flags start as "N", the ints start at 1, 0, 123 and 3, and dui starts empty. The
 * caller normally sets UsuarioInternet, the three date and time strings and JsonFingerPrintDevice,
 * which stay null otherwise. Every other preset value is kept unless a setter replaces it.
 */
package sv.fedecredito.modelRequest;

public class Trama308Request {
    private String UsuarioInternet;
    /**
     * Numeric-looking values such as CodigoRespuestaHost, CodigoCliente, Correlativo, IpConexion,
     * OTP and RespuestasCorrectasPR are held as the string "0", not as ints.
     */
    private String CodigoRespuestaHost = "0";
    private String CodigoCliente = "0";
    private String Correlativo = "0";
    /**
     * Date, time and combined date-time are three independent strings. Nothing keeps them
     * consistent, so the caller has to set all three from the same moment.
     */
    private String FechaTransaccion;
    private String HoraTransaccion;
    private String FechaHoraTransaccion;
    private String IpConexion = "0";
    /**
     * The device fingerprint is kept as already-built JSON text. This class neither parses it nor
     * checks it.
     */
    private String JsonFingerPrintDevice;
    private String OTP = "0";
    private String RespuestasCorrectasPR = "0";
    /**
     * Both flags default to "N", and their setters accept any string.
     */
    private String SeEnvioPreguntasReto = "N";
    private String TipoPersona = "N";
    /**
     * The value starts at 1, but setValor1Siempre can overwrite it, and nothing here enforces it.
     */
    private int Valor1Siempre = 1;
    private int CodigoEmpresaOrigen = 0;
    private int CodigoEmpresaDestino = 0;
    /**
     * These preset values (123 and 3) apply to every instance unless setNumeroReferencia or
     * setCanal changes them.
     */
    private int NumeroReferencia = 123;
    private int Canal = 3;
    /**
     * codigoBankworks and codigoEntidad use lower-case names, unlike the capitalised fields above.
     * Both default to 0.
     */
    private int codigoBankworks = 0;
    private int codigoEntidad = 0;
    /**
     * dui starts as an empty string rather than null. It stays non-null unless setDui(null) is
     * called.
     */
    private String dui = "";


    public String getUsuarioInternet() {
        return UsuarioInternet;
    }

    public void setUsuarioInternet(String usuarioInternet) {
        // The capitalised field differs in case from the parameter, so the plain assignment
        // targets the field without needing "this.".
        UsuarioInternet = usuarioInternet;
    }

    public String getCodigoRespuestaHost() {
        return CodigoRespuestaHost;
    }

    public void setCodigoRespuestaHost(String codigoRespuestaHost) {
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

    public String getFechaHoraTransaccion() {
        return FechaHoraTransaccion;
    }

    public void setFechaHoraTransaccion(String fechaHoraTransaccion) {
        FechaHoraTransaccion = fechaHoraTransaccion;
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
        // Here the field and the parameter share the name OTP, so "this." is required. Without it
        // the parameter would be assigned to itself, and the field would keep "0".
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

    public int getCodigoBankworks() {
        return codigoBankworks;
    }

    public void setCodigoBankworks(int codigoBankworks) {
        // The field and the parameter share a name, so "this." is what makes the assignment reach
        // the field. The same holds for setCodigoEntidad and setDui.
        this.codigoBankworks = codigoBankworks;
    }

    public int getCodigoEntidad() {
        return codigoEntidad;
    }

    public void setCodigoEntidad(int codigoEntidad) {
        this.codigoEntidad = codigoEntidad;
    }

    public String getDui() {
        return dui;
    }

    public void setDui(String dui) {
        this.dui = dui;
    }
}
