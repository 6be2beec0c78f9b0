/*
 * A mutable request holder that starts every value at a fixed default and lets callers overwrite
 * them one by one. Each field has one getter that returns it as stored and one setter that
 * replaces it, with no checks, conversion or link to any other field. No call order is needed.
 * Values a caller never sets keep their declared defaults, and fields declared without an
 * initializer stay at the Java defaults: null for String, 0 for int.
 */
package sv.fedecredito.modelRequest;

/**
 * Only the implicit no-argument construction path exists, so an instance is always built empty and
 * then filled through setters.
 */
public class Trama319Request {
	/**
	 * Most String fields default to the text "0" rather than null, so a caller reading an unset
	 * value gets "0", not a NullPointerException.
	 */
	private String IDCliente = "0";
	/**
	 * Defaults to an empty string rather than "0", unlike most other String fields, so an unset
	 * value reads as "" and length() returns 0.
	 */
	private String UsuarioInternet = "";
	private String CodigoCliente = "0";
	private String NombreClienteTicularCtaOrigen = "";
	private String OTP = "0";
	private String SeEnvioPreguntasReto = "0";
	private String RespuestasCorrectasPR = "0";
	private String TipoPersona = "0";
	private String FlagEmpleadoCtaOrigen = "0";
	/**
	 * Preset to 900002, so every new instance carries this code unless setCodigoTransaccion
	 * replaces it.
	 */
	private int CodigoTransaccion= 900002;
	/**
	 * Has no initializer, so it reads 0 until setCodigoRespuestaHost is called.
	 */
	private int CodigoRespuestaHost;
	/**
	 * Held as a String so the leading zero of "03" is kept; as an int the same value would read
	 * back as 3.
	 */
	private String GrupoTransaccion = "03";
	private String Reverso = "0";
	/**
	 * This field, HoraTransaccion and FechaHoraTransaccion have no default and stay null until
	 * set. Nothing here builds FechaHoraTransaccion from the other two, so all three must be set
	 * separately if they must agree.
	 */
	private String FechaTransaccion;
	private String HoraTransaccion;
	private String FechaHoraTransaccion;
	private String SucursalTransaccion = "0";
	private String IPConexion = "0";
	private int EstadoCtaOProducto = 0;
	private String CodigoProducto = "0";
	private String CodigoSubproducto = "0";
	/**
	 * Stored as int, so an account number given here must fit in the int range (at most
	 * 2147483647).
	 */
	private int NumeroCuentaProducto = 0;
	/**
	 * Kept as a separate int beside SaldoDisponible; this class never combines the two values.
	 */
	private int SignoValorSaldo = 0;
	/**
	 * A String, so the balance text is returned exactly as set, with no rounding or number format
	 * applied here.
	 */
	private String SaldoDisponible = "0";
	private String SucursalAperturaCuentaOrigen = "0";
	private String TipoUsuarioPlataforma = "0";
	private String UsuarioPlataforma = "0";
	private String NombreUsuarioPlataforma = "0";
	private String UsuarioConfirma = "0";
	/**
	 * Starts at 1, but setValor1Siempre can overwrite it with any int.
	 */
	private int Valor1Siempre = 1;
	/**
	 * No initializer, so it reads 0 until setNumeroReferencia is called.
	 */
	private int NumeroReferencia;
	private int Correlativo = 0;
	private int CodigoNovedad = 0;
	private String CampoAModificar = "0";
	private String DatoAnteriorCambio = "0";
	private String DatoPosteriorCambio = "0";
	private int FlagTipoCuentaVIP = 0;
	private int IndicadorFraude = 0;
	private int OrigenAlerta = 0;
	private String IdentificadorTrxFraude = "0";
	private String CodigoEmpresaOrigen = "0";
	private String CodigoEmpresaDestino = "0";
	/**
	 * This field, codigoBankworks and dui start with a lowercase letter, unlike the other fields,
	 * while their getters and setters use the same capitalised pattern as the rest.
	 */
	private int codigoEntidad = 0;
	/**
	 * Preset to 3, so every new instance reports that channel unless setCanal replaces it.
	 */
	private int Canal = 3;
	/**
	 * Stays null until set, unlike the String fields that default to "0" or "".
	 */
	private String JsonFingerPrintDevice;
	private int codigoBankworks = 0;
	private String dui= "";

	/**
	 * Only calls the Object constructor; every field keeps the value given at its declaration.
	 */
	public Trama319Request() {
		super();
	}

	public String getIDCliente() {
		return IDCliente;
	}

	/**
	 * Stores the argument as given, null included, so a later getIDCliente returns null instead of
	 * the "0" default.
	 */
	public void setIDCliente(String IDCliente) {
		this.IDCliente = IDCliente;
	}

	public String getUsuarioInternet() {
		return UsuarioInternet;
	}

	public void setUsuarioInternet(String usuarioInternet) {
		UsuarioInternet = usuarioInternet;
	}

	public String getCodigoCliente() {
		return CodigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		CodigoCliente = codigoCliente;
	}

	public String getNombreClienteTicularCtaOrigen() {
		return NombreClienteTicularCtaOrigen;
	}

	/**
	 * The parameter is stored unchanged; the method name follows the field name exactly, spelling
	 * included.
	 */
	public void setNombreClienteTicularCtaOrigen(
			String nombreClienteTicularCtaOrigen) {
		NombreClienteTicularCtaOrigen = nombreClienteTicularCtaOrigen;
	}

	public String getOTP() {
		return OTP;
	}

	/**
	 * Stores the value as given; a null or "" argument replaces the "0" default.
	 */
	public void setOTP(String oTP) {
		OTP = oTP;
	}

	public String getSeEnvioPreguntasReto() {
		return SeEnvioPreguntasReto;
	}

	public void setSeEnvioPreguntasReto(String seEnvioPreguntasReto) {
		SeEnvioPreguntasReto = seEnvioPreguntasReto;
	}

	public String getRespuestasCorrectasPR() {
		return RespuestasCorrectasPR;
	}

	public void setRespuestasCorrectasPR(String respuestasCorrectasPR) {
		RespuestasCorrectasPR = respuestasCorrectasPR;
	}

	public String getTipoPersona() {
		return TipoPersona;
	}

	public void setTipoPersona(String tipoPersona) {
		TipoPersona = tipoPersona;
	}

	public String getFlagEmpleadoCtaOrigen() {
		return FlagEmpleadoCtaOrigen;
	}

	public void setFlagEmpleadoCtaOrigen(String flagEmpleadoCtaOrigen) {
		FlagEmpleadoCtaOrigen = flagEmpleadoCtaOrigen;
	}

	public int getCodigoTransaccion() {
		return CodigoTransaccion;
	}

	public void setCodigoTransaccion(int codigoTransaccion) {
		CodigoTransaccion = codigoTransaccion;
	}

	public int getCodigoRespuestaHost() {
		return CodigoRespuestaHost;
	}

	/**
	 * Stores any int without a range check; 0 cannot be told apart from the unset state.
	 */
	public void setCodigoRespuestaHost(int codigoRespuestaHost) {
		CodigoRespuestaHost = codigoRespuestaHost;
	}

	public String getGrupoTransaccion() {
		return GrupoTransaccion;
	}

	public void setGrupoTransaccion(String grupoTransaccion) {
		GrupoTransaccion = grupoTransaccion;
	}

	public String getReverso() {
		return Reverso;
	}

	public void setReverso(String reverso) {
		Reverso = reverso;
	}

	public String getFechaTransaccion() {
		return FechaTransaccion;
	}

	/**
	 * Accepts any text; no date format is checked or enforced here.
	 */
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

	/**
	 * Replaces only this field; FechaTransaccion and HoraTransaccion keep their own values.
	 */
	public void setFechaHoraTransaccion(String fechaHoraTransaccion) {
		FechaHoraTransaccion = fechaHoraTransaccion;
	}

	public String getSucursalTransaccion() {
		return SucursalTransaccion;
	}

	public void setSucursalTransaccion(String sucursalTransaccion) {
		SucursalTransaccion = sucursalTransaccion;
	}

	public String getIPConexion() {
		return IPConexion;
	}

	public void setIPConexion(String iPConexion) {
		IPConexion = iPConexion;
	}

	public int getEstadoCtaOProducto() {
		return EstadoCtaOProducto;
	}

	public void setEstadoCtaOProducto(int estadoCtaOProducto) {
		EstadoCtaOProducto = estadoCtaOProducto;
	}

	public String getCodigoProducto() {
		return CodigoProducto;
	}

	public void setCodigoProducto(String codigoProducto) {
		CodigoProducto = codigoProducto;
	}

	public String getCodigoSubproducto() {
		return CodigoSubproducto;
	}

	public void setCodigoSubproducto(String codigoSubproducto) {
		CodigoSubproducto = codigoSubproducto;
	}

	public int getNumeroCuentaProducto() {
		return NumeroCuentaProducto;
	}

	public void setNumeroCuentaProducto(int numeroCuentaProducto) {
		NumeroCuentaProducto = numeroCuentaProducto;
	}

	public int getSignoValorSaldo() {
		return SignoValorSaldo;
	}

	public void setSignoValorSaldo(int signoValorSaldo) {
		SignoValorSaldo = signoValorSaldo;
	}

	public String getSaldoDisponible() {
		return SaldoDisponible;
	}

	/**
	 * Keeps the text exactly as passed; "0" and null are both accepted.
	 */
	public void setSaldoDisponible(String saldoDisponible) {
		SaldoDisponible = saldoDisponible;
	}

	public String getSucursalAperturaCuentaOrigen() {
		return SucursalAperturaCuentaOrigen;
	}

	public void setSucursalAperturaCuentaOrigen(String sucursalAperturaCuentaOrigen) {
		SucursalAperturaCuentaOrigen = sucursalAperturaCuentaOrigen;
	}

	public String getTipoUsuarioPlataforma() {
		return TipoUsuarioPlataforma;
	}

	public void setTipoUsuarioPlataforma(String tipoUsuarioPlataforma) {
		TipoUsuarioPlataforma = tipoUsuarioPlataforma;
	}

	public String getUsuarioPlataforma() {
		return UsuarioPlataforma;
	}

	public void setUsuarioPlataforma(String usuarioPlataforma) {
		UsuarioPlataforma = usuarioPlataforma;
	}

	public String getNombreUsuarioPlataforma() {
		return NombreUsuarioPlataforma;
	}

	public void setNombreUsuarioPlataforma(String nombreUsuarioPlataforma) {
		NombreUsuarioPlataforma = nombreUsuarioPlataforma;
	}

	public String getUsuarioConfirma() {
		return UsuarioConfirma;
	}

	public void setUsuarioConfirma(String usuarioConfirma) {
		UsuarioConfirma = usuarioConfirma;
	}

	public int getValor1Siempre() {
		return Valor1Siempre;
	}

	/**
	 * Any int replaces the default 1, so readers cannot assume this getter returns 1.
	 */
	public void setValor1Siempre(int valor1Siempre) {
		Valor1Siempre = valor1Siempre;
	}

	public int getCorrelativo() {
		return Correlativo;
	}

	public void setCorrelativo(int correlativo) {
		Correlativo = correlativo;
	}

	public int getCodigoNovedad() {
		return CodigoNovedad;
	}

	public void setCodigoNovedad(int codigoNovedad) {
		CodigoNovedad = codigoNovedad;
	}

	public String getCampoAModificar() {
		return CampoAModificar;
	}

	public void setCampoAModificar(String campoAModificar) {
		CampoAModificar = campoAModificar;
	}

	public String getDatoAnteriorCambio() {
		return DatoAnteriorCambio;
	}

	public void setDatoAnteriorCambio(String datoAnteriorCambio) {
		DatoAnteriorCambio = datoAnteriorCambio;
	}

	public String getDatoPosteriorCambio() {
		return DatoPosteriorCambio;
	}

	public void setDatoPosteriorCambio(String datoPosteriorCambio) {
		DatoPosteriorCambio = datoPosteriorCambio;
	}

	public int getFlagTipoCuentaVIP() {
		return FlagTipoCuentaVIP;
	}

	public void setFlagTipoCuentaVIP(int flagTipoCuentaVIP) {
		FlagTipoCuentaVIP = flagTipoCuentaVIP;
	}

	public int getIndicadorFraude() {
		return IndicadorFraude;
	}

	public void setIndicadorFraude(int indicadorFraude) {
		IndicadorFraude = indicadorFraude;
	}

	public int getOrigenAlerta() {
		return OrigenAlerta;
	}

	public void setOrigenAlerta(int origenAlerta) {
		OrigenAlerta = origenAlerta;
	}

	public String getIdentificadorTrxFraude() {
		return IdentificadorTrxFraude;
	}

	public void setIdentificadorTrxFraude(String identificadorTrxFraude) {
		IdentificadorTrxFraude = identificadorTrxFraude;
	}

	public String getCodigoEmpresaOrigen() {
		return CodigoEmpresaOrigen;
	}

	public void setCodigoEmpresaOrigen(String codigoEmpresaOrigen) {
		CodigoEmpresaOrigen = codigoEmpresaOrigen;
	}

	public String getCodigoEmpresaDestino() {
		return CodigoEmpresaDestino;
	}

	public void setCodigoEmpresaDestino(String codigoEmpresaDestino) {
		CodigoEmpresaDestino = codigoEmpresaDestino;
	}

	public int getNumeroReferencia() {
		return NumeroReferencia;
	}

	/**
	 * No range check; a reference number above 2147483647 cannot be passed here as an int.
	 */
	public void setNumeroReferencia(int numeroReferencia) {
		NumeroReferencia = numeroReferencia;
	}

	public int getCanal() {
		return Canal;
	}

	public void setCanal(int canal) {
		Canal = canal;
	}

	public String getJsonFingerPrintDevice() {
		return JsonFingerPrintDevice;
	}

	/**
	 * Stores the text unparsed; the content is not checked for valid JSON.
	 */
	public void setJsonFingerPrintDevice(String jsonFingerPrintDevice) {
		JsonFingerPrintDevice = jsonFingerPrintDevice;
	}

	public int getCodigoBankworks() {
		return codigoBankworks;
	}

	/**
	 * Overwrites the default 0 with any int, negatives included.
	 */
	public void setCodigoBankworks(int codigoBankworks) {
		this.codigoBankworks = codigoBankworks;
	}

	public int getCodigoEntidad() {
		return codigoEntidad;
	}

	/**
	 * Overwrites the default 0; no range is checked.
	 */
	public void setCodigoEntidad(int codigoEntidad) {
		this.codigoEntidad = codigoEntidad;
	}

	public String getDui() {
		return dui;
	}

	/**
	 * Stores the argument as given, so a null argument replaces the "" default.
	 */
	public void setDui(String dui) {
		this.dui = dui;
	}
}
