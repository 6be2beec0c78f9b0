/*
 * Holds one flat record of transaction, customer, account, destination, balance and contact values
 * as a mutable bean, where each field is read and written through a plain getter and setter pair
 * with no validation or conversion. Every field except CodigoEntidad and the three date and time
 * strings starts with an explicit default, mostly the text "0", empty text or 0. An instance made
 * with the implicit no-argument constructor is therefore filled in except for those three strings,
 * which start as null. Callers fill in the fields they know through the setters and read them back
 * through the getters. No method depends on another, so setters may be called in any order and
 * repeated, and the last call wins.
 */
package sv.fedecredito.modelRequest;

/**
 * Amounts, balances, the exchange rate, dates and phone numbers are all stored as String, while
 * codes, flags and counters such as Reverso or Correlativo are int, so any numeric formatting,
 * rounding or parsing of the text fields has to happen in the callers.
 */
public class Trama347Request {

    /**
     * Has no initializer, so it reads as 0 until setCodigoEntidad is called; its default comes
     * from the language rather than from an explicit value like the other int fields.
     */
    private int CodigoEntidad;
    /**
     * The combined timestamp and the separate date and time below have no initializer and stay
     * null until set; their three setters are independent, so nothing here keeps the combined
     * value in step with the two parts when only some of them are updated.
     */
    private String FechaHoraTransaccion;
    private String FechaTransaccion;
    private String HoraTransaccion;

    /**
     * From here on every String field starts as either "0" or empty text, never null, so a getter
     * returns non-null text unless a caller has passed null to its setter.
     */
    private String IDCliente = "0";
    /**
     * Unlike most identifiers in this group, the internet user name defaults to empty text rather
     * than "0", so code testing whether a field was filled must know which of the two defaults
     * that field uses.
     */
    private String UsuarioInternet = "";
    private String CodigoCliente = "0";
    private String OTP = "0";
    private String SeEnvioPreguntasReto = "0";
    private String RespuestasCorrectasPR = "0";
    private String TipoPersona = "0";

    /**
     * Starts at a fixed non-zero code rather than 0, so an instance whose setCodigoTransaccion is
     * never called still reports that code; other transaction kinds need the setter to replace it.
     */
    private int CodigoTransaccion = 405050;
    private int CodigoRespuestaHost = 0;
    /**
     * One of seven text fields whose default is empty text instead of "0"; the other six are
     * UsuarioInternet, NombreClienteTitularCuentaOrigen, NumeroCuentaDestino,
     * NombreClienteTitularCtaDestino, IndicadorFraude and dui.
     */
    private String GrupoTransaccion = "";
    private String LocalOInternacional = "0";
    private String CodigoProducto = "0";
    private String CodigoSubproducto = "0";
    private String NumeroCuentaProducto = "0";
    private String SucursalAperturaCuentaOrigen = "0";
    private String EjecutivoCuentaOrigen = "0";
    private String FlagEmpleadoCtaOrigen = "0";
    /**
     * An int flag starting at 0; the setter accepts any int, so keeping it to the values the
     * receiving side expects is up to the caller.
     */
    private int Reverso = 0;
    private String IPConexion = "0";
    private int UsuarioConfirma = 0;
    private String FechaUltimoMovimientoCuenta = "0";
    private String FechaAperturaCuenta = "0";
    private int FlagTipoCuentaVIP = 0;
    private int FlagCuentaRegistradaInternet = 0;
    private int ClaveTransferInterbancaria = 0;
    private int IDRastreoTransferencias = 0;
    /**
     * Currency, both amounts and the exchange rate are text, so a value such as "12.50" passes
     * through exactly as given; the class does no conversion between
     * MontoTotalTransaccionMonedaLocal, MontoTransaccionUSD and TipoCambio, and setting one never
     * updates the others.
     */
    private String MonedaTransaccion = "0";
    private String MontoTotalTransaccionMonedaLocal = "0";
    private String MontoTransaccionUSD = "0";
    private String TipoCambio = "0";
    private String NombreClienteTitularCuentaOrigen = "";
    /**
     * Defaults to empty text, while NumeroCuentaProducto, the other account number field, defaults
     * to "0", so the two mark an unset value differently.
     */
    private String NumeroCuentaDestino = "";
    private int FlagEmpleadoCuentaDestino = 0;
    private String CodigoClienteRIMDestino = "0";
    private String SucursalAperturaCuentaDestino = "0";
    private String NombreClienteTitularCtaDestino = "";
    private String TelefonoCuentaDestino = "0";
    private String EmailCuentaDestino = "0";
    private String FechaAperturaCuentaDestino = "0";
    private String EjecutivoCuentaDestino = "0";
    private String BancoDestino = "0";
    private String TipoProductoDestino = "0";
    private String DebitoCreditoUOtras = "0";
    private String EstatusCuentaProducto = "0";
    /**
     * The balance sign is an int kept apart from the text SaldoDisponible, so the two must be set
     * together for the pair to agree; no code here links them.
     */
    private int SignoValorSaldo = 0;
    private String SaldoDisponible = "0";
    private String DireccionDomicilio = "0";
    private String Telefono1Residencia = "0";
    private String Telefono2Oficina = "0";
    private String Telefono3Celular = "0";
    private String Email = "0";
    private String FechaVinculacionCliente = "0";
    private String SegmentoCliente = "0";
    /**
     * These three are int, so a reference with leading zeros such as "0012" can only be stored as
     * 12, and values beyond int's range of about 2.1 billion cannot be stored; the related
     * ReferenciaPagoServicio3 and ReferenciaPagoServicio4 fields are text and keep such digits.
     */
    private int NumeroReferencia = 0;
    private int TipoPagoServicio = 0;
    private int IDContribuyentePagoImpuestos = 0;
    private String CodigoImpuestosAPagar = "0";
    private String ReferenciaPagoServicio3 = "0";
    private String ReferenciaPagoServicio4 = "0";
    private String TipoMensaje = "0";
    private String CodigoP03 = "0";
    private String UsoFuturo1 = "0";
    private String UsoFuturo2 = "0";
    private String UsoFuturo3 = "0";
    private String UsoFuturo4 = "0";
    private String UsoFuturo5 = "0";
    private String UsoFuturo6 = "0";
    /**
     * Starts as empty text, while OrigenAlerta and IdentificadorTransaccionFraude start as "0".
     */
    private String IndicadorFraude = "";
    private String OrigenAlerta = "0";
    private String IdentificadorTransaccionFraude = "0";
    /**
     * Starts at 1 while most int fields start at 0; it changes only through setValor1Siempre.
     */
    private int Valor1Siempre = 1;
    private int Correlativo = 0;
    private int JsonComportamientoNavegacional = 0;
    private int IndicadorRealTime = 0;
    private String CodigoEmpresaOrigen = "0";
    private String CodigoEmpresaDestino = "0";
    /**
     * Defaults to 3 rather than 0, so an instance reports that channel value until setCanal
     * replaces it.
     */
    private int Canal = 3;
    /**
     * codigoBankworks and dui are the only fields with lower-case names; their setters give the
     * parameter the same name as the field, so the this. qualifier is what makes each assignment
     * reach the field instead of the parameter.
     */
    private int codigoBankworks = 0;
    private String dui = "";

    /**
     * Each getter returns the stored value directly and each setter stores its argument as given,
     * including null, with no trimming, padding or length check, so any format the receiving side
     * needs must be applied before calling the setter.
     */
    public String getIDCliente() {
        return IDCliente;
    }

    public void setIDCliente(String value) {
        this.IDCliente = value;
    }

    public String getUsuarioInternet() {
        return UsuarioInternet;
    }

    public void setUsuarioInternet(String value) {
        this.UsuarioInternet = value;
    }

    public String getCodigoCliente() {
        return CodigoCliente;
    }

    public void setCodigoCliente(String value) {
        this.CodigoCliente = value;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String value) {
        this.OTP = value;
    }

    public String getSeEnvioPreguntasReto() {
        return SeEnvioPreguntasReto;
    }

    public void setSeEnvioPreguntasReto(String value) {
        this.SeEnvioPreguntasReto = value;
    }

    public String getRespuestasCorrectasPR() {
        return RespuestasCorrectasPR;
    }

    public void setRespuestasCorrectasPR(String value) {
        this.RespuestasCorrectasPR = value;
    }

    public String getTipoPersona() {
        return TipoPersona;
    }

    public void setTipoPersona(String value) {
        this.TipoPersona = value;
    }

    public int getCodigoTransaccion() {
        return CodigoTransaccion;
    }

    /**
     * Replaces the non-zero default from the field initializer; once overwritten, that default
     * cannot be recovered from the instance.
     */
    public void setCodigoTransaccion(int value) {
        this.CodigoTransaccion = value;
    }

    public int getCodigoRespuestaHost() {
        return CodigoRespuestaHost;
    }

    public void setCodigoRespuestaHost(int value) {
        this.CodigoRespuestaHost = value;
    }

    public String getGrupoTransaccion() {
        return GrupoTransaccion;
    }

    public void setGrupoTransaccion(String value) {
        this.GrupoTransaccion = value;
    }

    public String getLocalOInternacional() {
        return LocalOInternacional;
    }

    public void setLocalOInternacional(String value) {
        this.LocalOInternacional = value;
    }

    public String getCodigoProducto() {
        return CodigoProducto;
    }

    public void setCodigoProducto(String value) {
        this.CodigoProducto = value;
    }

    public String getCodigoSubproducto() {
        return CodigoSubproducto;
    }

    public void setCodigoSubproducto(String value) {
        this.CodigoSubproducto = value;
    }

    public String getNumeroCuentaProducto() {
        return NumeroCuentaProducto;
    }

    public void setNumeroCuentaProducto(String value) {
        this.NumeroCuentaProducto = value;
    }

    public String getSucursalAperturaCuentaOrigen() {
        return SucursalAperturaCuentaOrigen;
    }

    public void setSucursalAperturaCuentaOrigen(String value) {
        this.SucursalAperturaCuentaOrigen = value;
    }

    public String getEjecutivoCuentaOrigen() {
        return EjecutivoCuentaOrigen;
    }

    public void setEjecutivoCuentaOrigen(String value) {
        this.EjecutivoCuentaOrigen = value;
    }

    public String getFlagEmpleadoCtaOrigen() {
        return FlagEmpleadoCtaOrigen;
    }

    public void setFlagEmpleadoCtaOrigen(String value) {
        this.FlagEmpleadoCtaOrigen = value;
    }

    public int getReverso() {
        return Reverso;
    }

    public void setReverso(int value) {
        this.Reverso = value;
    }

    /**
     * Returns null until setFechaTransaccion runs, because this field has no initializer, unlike
     * the text fields further down.
     */
    public String getFechaTransaccion() {
        return FechaTransaccion;
    }

    public void setFechaTransaccion(String value) {
        this.FechaTransaccion = value;
    }

    public String getHoraTransaccion() {
        return HoraTransaccion;
    }

    public void setHoraTransaccion(String value) {
        this.HoraTransaccion = value;
    }

    /**
     * Like the separate date and time, this returns null until its setter runs; storing a combined
     * value here does not fill FechaTransaccion or HoraTransaccion.
     */
    public String getFechaHoraTransaccion() {
        return FechaHoraTransaccion;
    }

    public void setFechaHoraTransaccion(String value) {
        this.FechaHoraTransaccion = value;
    }

    public String getIPConexion() {
        return IPConexion;
    }

    public void setIPConexion(String value) {
        this.IPConexion = value;
    }

    public int getUsuarioConfirma() {
        return UsuarioConfirma;
    }

    public void setUsuarioConfirma(int value) {
        this.UsuarioConfirma = value;
    }

    public String getFechaUltimoMovimientoCuenta() {
        return FechaUltimoMovimientoCuenta;
    }

    public void setFechaUltimoMovimientoCuenta(String value) {
        this.FechaUltimoMovimientoCuenta = value;
    }

    public String getFechaAperturaCuenta() {
        return FechaAperturaCuenta;
    }

    public void setFechaAperturaCuenta(String value) {
        this.FechaAperturaCuenta = value;
    }

    public int getFlagTipoCuentaVIP() {
        return FlagTipoCuentaVIP;
    }

    public void setFlagTipoCuentaVIP(int value) {
        this.FlagTipoCuentaVIP = value;
    }

    public int getFlagCuentaRegistradaInternet() {
        return FlagCuentaRegistradaInternet;
    }

    public void setFlagCuentaRegistradaInternet(int value) {
        this.FlagCuentaRegistradaInternet = value;
    }

    public int getClaveTransferInterbancaria() {
        return ClaveTransferInterbancaria;
    }

    public void setClaveTransferInterbancaria(int value) {
        this.ClaveTransferInterbancaria = value;
    }

    public int getIDRastreoTransferencias() {
        return IDRastreoTransferencias;
    }

    public void setIDRastreoTransferencias(int value) {
        this.IDRastreoTransferencias = value;
    }

    public String getMonedaTransaccion() {
        return MonedaTransaccion;
    }

    public void setMonedaTransaccion(String value) {
        this.MonedaTransaccion = value;
    }

    public String getMontoTotalTransaccionMonedaLocal() {
        return MontoTotalTransaccionMonedaLocal;
    }

    public void setMontoTotalTransaccionMonedaLocal(String value) {
        this.MontoTotalTransaccionMonedaLocal = value;
    }

    public String getMontoTransaccionUSD() {
        return MontoTransaccionUSD;
    }

    public void setMontoTransaccionUSD(String value) {
        this.MontoTransaccionUSD = value;
    }

    public String getTipoCambio() {
        return TipoCambio;
    }

    public void setTipoCambio(String value) {
        this.TipoCambio = value;
    }

    public String getNombreClienteTitularCuentaOrigen() {
        return NombreClienteTitularCuentaOrigen;
    }

    public void setNombreClienteTitularCuentaOrigen(String value) {
        this.NombreClienteTitularCuentaOrigen = value;
    }

    public String getNumeroCuentaDestino() {
        return NumeroCuentaDestino;
    }

    public void setNumeroCuentaDestino(String value) {
        this.NumeroCuentaDestino = value;
    }

    public int getFlagEmpleadoCuentaDestino() {
        return FlagEmpleadoCuentaDestino;
    }

    public void setFlagEmpleadoCuentaDestino(int value) {
        this.FlagEmpleadoCuentaDestino = value;
    }

    public String getCodigoClienteRIMDestino() {
        return CodigoClienteRIMDestino;
    }

    public void setCodigoClienteRIMDestino(String value) {
        this.CodigoClienteRIMDestino = value;
    }

    public String getSucursalAperturaCuentaDestino() {
        return SucursalAperturaCuentaDestino;
    }

    public void setSucursalAperturaCuentaDestino(String value) {
        this.SucursalAperturaCuentaDestino = value;
    }

    public String getNombreClienteTitularCtaDestino() {
        return NombreClienteTitularCtaDestino;
    }

    public void setNombreClienteTitularCtaDestino(String value) {
        this.NombreClienteTitularCtaDestino = value;
    }

    public String getTelefonoCuentaDestino() {
        return TelefonoCuentaDestino;
    }

    public void setTelefonoCuentaDestino(String value) {
        this.TelefonoCuentaDestino = value;
    }

    public String getEmailCuentaDestino() {
        return EmailCuentaDestino;
    }

    public void setEmailCuentaDestino(String value) {
        this.EmailCuentaDestino = value;
    }

    public String getFechaAperturaCuentaDestino() {
        return FechaAperturaCuentaDestino;
    }

    public void setFechaAperturaCuentaDestino(String value) {
        this.FechaAperturaCuentaDestino = value;
    }

    public String getEjecutivoCuentaDestino() {
        return EjecutivoCuentaDestino;
    }

    public void setEjecutivoCuentaDestino(String value) {
        this.EjecutivoCuentaDestino = value;
    }

    public String getBancoDestino() {
        return BancoDestino;
    }

    public void setBancoDestino(String value) {
        this.BancoDestino = value;
    }

    public String getTipoProductoDestino() {
        return TipoProductoDestino;
    }

    public void setTipoProductoDestino(String value) {
        this.TipoProductoDestino = value;
    }

    public String getDebitoCreditoUOtras() {
        return DebitoCreditoUOtras;
    }

    public void setDebitoCreditoUOtras(String value) {
        this.DebitoCreditoUOtras = value;
    }

    public String getEstatusCuentaProducto() {
        return EstatusCuentaProducto;
    }

    public void setEstatusCuentaProducto(String value) {
        this.EstatusCuentaProducto = value;
    }

    public int getSignoValorSaldo() {
        return SignoValorSaldo;
    }

    /**
     * Any int is stored, including values other than a sign, since no range check is made here.
     */
    public void setSignoValorSaldo(int value) {
        this.SignoValorSaldo = value;
    }

    public String getSaldoDisponible() {
        return SaldoDisponible;
    }

    public void setSaldoDisponible(String value) {
        this.SaldoDisponible = value;
    }

    public String getDireccionDomicilio() {
        return DireccionDomicilio;
    }

    public void setDireccionDomicilio(String value) {
        this.DireccionDomicilio = value;
    }

    public String getTelefono1Residencia() {
        return Telefono1Residencia;
    }

    public void setTelefono1Residencia(String value) {
        this.Telefono1Residencia = value;
    }

    public String getTelefono2Oficina() {
        return Telefono2Oficina;
    }

    public void setTelefono2Oficina(String value) {
        this.Telefono2Oficina = value;
    }

    public String getTelefono3Celular() {
        return Telefono3Celular;
    }

    public void setTelefono3Celular(String value) {
        this.Telefono3Celular = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getFechaVinculacionCliente() {
        return FechaVinculacionCliente;
    }

    public void setFechaVinculacionCliente(String value) {
        this.FechaVinculacionCliente = value;
    }

    public String getSegmentoCliente() {
        return SegmentoCliente;
    }

    public void setSegmentoCliente(String value) {
        this.SegmentoCliente = value;
    }

    public int getNumeroReferencia() {
        return NumeroReferencia;
    }

    public void setNumeroReferencia(int value) {
        this.NumeroReferencia = value;
    }

    public int getTipoPagoServicio() {
        return TipoPagoServicio;
    }

    public void setTipoPagoServicio(int value) {
        this.TipoPagoServicio = value;
    }

    public int getIDContribuyentePagoImpuestos() {
        return IDContribuyentePagoImpuestos;
    }

    public void setIDContribuyentePagoImpuestos(int value) {
        this.IDContribuyentePagoImpuestos = value;
    }

    public String getCodigoImpuestosAPagar() {
        return CodigoImpuestosAPagar;
    }

    public void setCodigoImpuestosAPagar(String value) {
        this.CodigoImpuestosAPagar = value;
    }

    public String getReferenciaPagoServicio3() {
        return ReferenciaPagoServicio3;
    }

    public void setReferenciaPagoServicio3(String value) {
        this.ReferenciaPagoServicio3 = value;
    }

    public String getReferenciaPagoServicio4() {
        return ReferenciaPagoServicio4;
    }

    public void setReferenciaPagoServicio4(String value) {
        this.ReferenciaPagoServicio4 = value;
    }

    public String getTipoMensaje() {
        return TipoMensaje;
    }

    public void setTipoMensaje(String value) {
        this.TipoMensaje = value;
    }

    public String getCodigoP03() {
        return CodigoP03;
    }

    public void setCodigoP03(String value) {
        this.CodigoP03 = value;
    }

    /**
     * The six UsoFuturo fields are independent text slots that default to "0"; no code here reads
     * or combines them.
     */
    public String getUsoFuturo1() {
        return UsoFuturo1;
    }

    public void setUsoFuturo1(String value) {
        this.UsoFuturo1 = value;
    }

    public String getUsoFuturo2() {
        return UsoFuturo2;
    }

    public void setUsoFuturo2(String value) {
        this.UsoFuturo2 = value;
    }

    public String getUsoFuturo3() {
        return UsoFuturo3;
    }

    public void setUsoFuturo3(String value) {
        this.UsoFuturo3 = value;
    }

    public String getUsoFuturo4() {
        return UsoFuturo4;
    }

    public void setUsoFuturo4(String value) {
        this.UsoFuturo4 = value;
    }

    public String getUsoFuturo5() {
        return UsoFuturo5;
    }

    public void setUsoFuturo5(String value) {
        this.UsoFuturo5 = value;
    }

    public String getUsoFuturo6() {
        return UsoFuturo6;
    }

    public void setUsoFuturo6(String value) {
        this.UsoFuturo6 = value;
    }

    public String getIndicadorFraude() {
        return IndicadorFraude;
    }

    public void setIndicadorFraude(String value) {
        this.IndicadorFraude = value;
    }

    public String getOrigenAlerta() {
        return OrigenAlerta;
    }

    public void setOrigenAlerta(String value) {
        this.OrigenAlerta = value;
    }

    public String getIdentificadorTransaccionFraude() {
        return IdentificadorTransaccionFraude;
    }

    public void setIdentificadorTransaccionFraude(String value) {
        this.IdentificadorTransaccionFraude = value;
    }

    public int getValor1Siempre() {
        return Valor1Siempre;
    }

    /**
     * Until this is called, getValor1Siempre returns 1.
     */
    public void setValor1Siempre(int value) {
        this.Valor1Siempre = value;
    }

    public int getCorrelativo() {
        return Correlativo;
    }

    public void setCorrelativo(int value) {
        this.Correlativo = value;
    }

    public int getJsonComportamientoNavegacional() {
        return JsonComportamientoNavegacional;
    }

    public void setJsonComportamientoNavegacional(int value) {
        this.JsonComportamientoNavegacional = value;
    }

    public int getIndicadorRealTime() {
        return IndicadorRealTime;
    }

    public void setIndicadorRealTime(int value) {
        this.IndicadorRealTime = value;
    }

    public String getCodigoEmpresaOrigen() {
        return CodigoEmpresaOrigen;
    }

    public void setCodigoEmpresaOrigen(String value) {
        this.CodigoEmpresaOrigen = value;
    }

    public String getCodigoEmpresaDestino() {
        return CodigoEmpresaDestino;
    }

    public void setCodigoEmpresaDestino(String value) {
        this.CodigoEmpresaDestino = value;
    }

    public int getCanal() {
        return Canal;
    }

    /**
     * Overwrites the default of 3; callers that never call it leave that value in place.
     */
    public void setCanal(int value) {
        this.Canal = value;
    }

    public int getCodigoBankworks() {
        return codigoBankworks;
    }

    public void setCodigoBankworks(int codigoBankworks) {
        this.codigoBankworks = codigoBankworks;
    }

    /**
     * Returns 0 for a new instance, since CodigoEntidad has no initializer and int fields default
     * to 0.
     */
    public int getCodigoEntidad() {
        return CodigoEntidad;
    }

    public void setCodigoEntidad(int value) {
        this.CodigoEntidad = value;
    }

    public String getDui() {
        return dui;
    }

    /**
     * dui starts as empty text; passing null here replaces it with null, and getDui then returns
     * null.
     */
    public void setDui(String dui) {
        this.dui = dui;
    }
}
