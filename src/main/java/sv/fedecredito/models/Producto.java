/*
 * Holds the data of one contracted product as a flat, mutable bean that can be filled for several
 * product kinds at once. Its field groups are common account data, loan, card, global totals,
 * points, shares, recent movements and payments, each meaningful only for the kinds that use it.
 * Every field is read and written only through its own getter and setter, with no checks,
 * conversion or derived values, so whatever one caller stores is exactly what the next caller
 * reads. The public TAG_ constants are key strings, mostly spelled like the field they sit beside.
 * The class is Serializable without a declared serialVersionUID, so adding, removing or retyping
 * fields changes the default one and stops older serialized copies from loading.
 */
package sv.fedecredito.models;

import java.io.Serializable;
import java.util.ArrayList;

import sv.fedecredito.Interfaces.Section;

/**
 * Estructura para almacenar información de productos contratados
 * 
 */
public class Producto implements Section, Serializable {
	
	/**
	 * TAG_NUMERO_CUENTA, TAG_NUMERO_TARJETA, TAG_NUMERO_PRESTAMO and TAG_NUMERO_DPF have no field
	 * of their own in this class; numeroProducto is the only product number stored.
	 */
	public final static String TAG_NUMERO_PRODUCTO = "numeroProducto";
	public final static String TAG_NUMERO_CUENTA = "numeroCuenta";
	public final static String TAG_NUMERO_TARJETA = "numeroTarjeta";
	public final static String TAG_TIPO_PRODUCTO ="tipoProducto";
	public final static String TAG_CODIGO_ENTIDAD ="codigoEntidad";
	public final static String TAG_NOMBRE_ENTIDAD ="nombreEntidad";
	public final static String TAG_SUB_PRODUCTO ="subProducto";
	public final static String TAG_ALIAS ="alias";
	public final static String TAG_SALDO_ACTUAL ="saldoActual";
	public final static String TAG_SALDO_DISPONIBLE ="saldoDisponible";
	public final static String TAG_SALDO_RESTRINGIDO ="saldoRestringido";
	public final static String TAG_MONTO ="monto";
	public final static String TAG_CUOTA ="cuota";
	public final static String TAG_FECHA_PROX_CUOTA ="fechaProxCuota";
	public final static String TAG_FECHA_APERTURA ="fechaApertura";
	public final static String TAG_FECHA_VENCIMIENTO ="fechaVencimiento";
	public final static String TAG_PLAZO_PACTADO ="plazoPactado";
	public final static String TAG_ACEPTA_CREDITOS ="aceptaCreditos";
	public final static String TAG_ACEPTA_DEBITOS ="aceptaDebitos";
	public final static String TAG_FECHA_OTORGAMIENTO ="fechaOtorgamiento";
	public final static String TAG_FECHA_PAGO ="fechaPago";
	public final static String TAG_SALDO_CAPITAL ="saldoCapital";
	public final static String TAG_SALDO_MORA ="saldoMora";
	public final static String TAG_NUMERO_PRESTAMO ="numeroPrestamo";
	public final static String TAG_TIPO_TARJETA ="tipoTarjeta";
	public final static String TAG_SALDO_CORTE ="saldoCorte";
	public final static String TAG_PAGO_MINIMO ="pagoMinimo";
	public final static String TAG_PAGO_CONTADO ="pagoContado";
	public final static String TAG_PAGOS_VENCIDOS ="pagosVencidos";
	public final static String TAG_FECHA_ULT_PAGO ="fechaUltPago";
	public final static String TAG_FECHA_PROX_PAGO ="fechaProxPago";
	public final static String TAG_CREDITOS = "creditos";
	public final static String TAG_DEBITOS = "debitos";
	/**
	 * The key text is the short form autPendientes, which matches the field name rather than the
	 * constant's longer name.
	 */
	public final static String TAG_AUTORIZACIONES_PENDIENTES = "autPendientes";
	public final static String TAG_NOMBRE_TARJETA = "nombreTarjeta";
	public final static String TAG_FEDEPUNTOS = "fedepuntos";
	public final static String TAG_SALDO_INICIAL = "saldoInicial";
	public final static String TAG_PUNTOS_ACREDITADOS = "puntosAcreditados";
	public final static String TAG_PUNTOS_CANJEADOS = "puntosCanjeados";
	public final static String TAG_PUNTOS_VENCIDOS = "puntosVencidos";
	public final static String TAG_NUEVO_SALDO = "nuevoSaldo";
	public final static String TAG_NUMERO_ACCIONES = "numeroAcciones";
	public final static String TAG_DIVIDENDO_EFECTIVO = "dividendoEfectivo";
	public final static String TAG_NUMERO_DPF = "numeroDPF";
	public final static String TAG_ULTIMOS_MOVIMIENTOS = "ultimosMovimientos";
	public final static String TAG_FECHA_ULT_RENOVACION = "fechaUltRenovacion";
	/**
	 * TAG_URL and the keys below it match the url, pagosRealizados, montoPagar, montoDolares and
	 * factorConversion fields.
	 */
	public static final String TAG_URL = "url";
	public static final String TAG_PAGOS_REALIZADOS = "pagosRealizados";
	public static final String TAG_MONTO_PAGAR = "montoPagar";
	public static final String TAG_MONTO_DOLARES = "montoDolares";
	public static final String TAG_FACTOR_CONVERSION = "factorConversion";
	/**
	 * Starts at 0, which is also the int default, so reading 0 back does not show whether an
	 * entity code was ever set.
	 */
	private int codigoEntidad = 0;
	private String numeroProducto;
	/**
	 * Starts as the empty string, while the other String fields stay null until set, so
	 * getNombreEntidad returns null only if null was passed to the setter.
	 */
	private String nombreEntidad = "";
	private String tipoProducto;
	private String subProducto;
	private String alias;
	/**
	 * Balances and amounts are plain doubles with no currency or rounding handled here; binary
	 * floating point stores values such as 0.1 approximately, so adding 0.1 and 0.2 yields
	 * 0.30000000000000004, and totals shown to users need rounding first.
	 */
	private double saldoActual;
	private double saldoDisponible;
	private double saldoRestringido;
	private double monto;
	private double cuota;
	/**
	 * Dates are kept as strings exactly as given; nothing here parses or checks their format, so
	 * any date comparison or sort must parse them first.
	 */
	private String fechaProxCuota;
	private String fechaApertura;
	private String fechaVencimiento;
	/**
	 * Held as a whole int, the only numeric field of this kind besides codigoEntidad; this class
	 * does not fix its unit.
	 */
	private int plazoPactado;
	/**
	 * Acceptance of credits and debits is stored as text, not as a boolean, so callers compare
	 * string values instead of testing a flag.
	 */
	private String aceptaCreditos;  
	private String aceptaDebitos;
    
    
  //Campos de prestamo
	private String fechaOtorgamiento;
	private String fechaPago;
	/**
	 * Stays 0.0 until set, like every double here, so on a product never filled with loan data it
	 * reads as zero, not as missing.
	 */
	private double saldoCapital;
	private double saldoMora;
	
  //Campos de tarjeta
	private String tipoTarjeta;
	private double saldoCorte;
	private double pagoMinimo;
	private double pagoContado;
	/**
	 * Kept as a double like most numeric fields here, so a caller that wants a whole count must
	 * cast or round it.
	 */
	private double pagosVencidos;
	private String fechaUltPago;
	private String fechaProxPago;
    
	//Campos de consulta acumuladores global
	private double creditos;
	/**
	 * These totals are only stored; nothing here sums them from ultimosMovimientos or checks that
	 * they agree with it.
	 */
	private double debitos;
	private double autPendientes;
	
	//Campo de fedepuntos
	private String nombreTarjeta;
	private double fedepuntos;
	
	//Campos de Consultar saldo, detalle o ultimos movimientos de Fedepuntos
	private double saldoInicial;
	/**
	 * Each points figure is an independent field: nuevoSaldo is never computed from saldoInicial
	 * or the acreditados, canjeados and vencidos figures, so a caller that changes one must set
	 * nuevoSaldo itself.
	 */
	private double puntosAcreditados;
	private double puntosCanjeados;
	private double puntosVencidos;
	private double nuevoSaldo;

	//Campos de Consultar Informacion Basica de Acciones Preferentes(Acciones)
	private double numeroAcciones;
	/**
	 * numeroAcciones above and this dividend are both doubles, so a fractional share count is
	 * stored as given.
	 */
	private double dividendoEfectivo;

	//Ultimos movimientos
	private ArrayList<UltimoMovimiento> ultimosMovimientos = new ArrayList<>();
	private String fechaUltRenovacion;
	
	/**
	 * Plain string; no URL parsing or validation happens in this class.
	 */
	private String url;
	
	/**
	 * Starts as an empty list, as ultimosMovimientos does, so a new Producto hands out a usable
	 * list until a setter replaces it.
	 */
	private ArrayList<PagoRealizado> pagosRealizados = new ArrayList<>();
	/**
	 * montoPagar, montoDolares and factorConversion are stored separately; montoDolares is never
	 * derived from the other two here, so each must be set explicitly.
	 */
	private double montoPagar;
	private double montoDolares;
	private double factorConversion;
	
	/**
	 * Returns the constant false; no field or state of the product affects the answer.
	 */
	@Override
	public boolean isSection() {
		return false;
	}
	
	public double getFactorConversion() {
		return factorConversion;
	}

	public void setFactorConversion(double factorConversion) {
		this.factorConversion = factorConversion;
	}

	public double getMontoDolares() {
		return montoDolares;
	}

	public void setMontoDolares(double montoDolares) {
		this.montoDolares = montoDolares;
	}
	
	public double getMontoPagar() {
		return montoPagar;
	}
	
	public void setMontoPagar(double montoPagar) {
		this.montoPagar = montoPagar;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through the result changes this
	 * product's payments directly.
	 */
	public ArrayList<PagoRealizado> getPagoRealizados() {
		return pagosRealizados;
	}

	/**
	 * The parameter is named ultimosMovimientos, but the value goes into pagosRealizados; the
	 * caller's list is kept by reference, and passing null makes getPagoRealizados return null.
	 */
	public void setPagoRealizados(ArrayList<PagoRealizado> ultimosMovimientos) {
		this.pagosRealizados = ultimosMovimientos;  
	}
	
	public int getCodigoEntidad() {
		return codigoEntidad;
	}

	public void setCodigoEntidad(int codigoEntidad) {
		this.codigoEntidad = codigoEntidad;
	}

	public String getNombreEntidad() {
		return nombreEntidad;
	}

	public void setNombreEntidad(String nombreEntidad) {
		this.nombreEntidad = nombreEntidad;
	}

	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public String getSubProducto() {
		return subProducto;
	}

	public void setSubProducto(String subProducto) {
		this.subProducto = subProducto;
	}

	public String getNumeroProducto() {
		return numeroProducto;
	}

	public void setNumeroProducto(String numeroProducto) {
		this.numeroProducto = numeroProducto;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public double getSaldoActual() {
		return saldoActual;
	}

	public void setSaldoActual(double saldoActual) {
		this.saldoActual = saldoActual;
	}

	public double getSaldoDisponible() {
		return saldoDisponible;
	}

	public void setSaldoDisponible(double saldoDisponible) {
		this.saldoDisponible = saldoDisponible;
	}

	public double getSaldoRestringido() {
		return saldoRestringido;
	}

	public void setSaldoRestringido(double saldoRestringido) {
		this.saldoRestringido = saldoRestringido;
	}

	public double getMonto() {
		return monto;
	}

	public void setMonto(double monto) {
		this.monto = monto;
	}

	public double getCuota() {
		return cuota;
	}

	public void setCuota(double cuota) {
		this.cuota = cuota;
	}

	public String getFechaProxCuota() {
		return fechaProxCuota;
	}

	public void setFechaProxCuota(String fechaProxCuota) {
		this.fechaProxCuota = fechaProxCuota;
	}

	public String getFechaApertura() {
		return fechaApertura;
	}

	public void setFechaApertura(String fechaApertura) {
		this.fechaApertura = fechaApertura;
	}

	public String getFechaVencimiento() {
		return fechaVencimiento;
	}

	public void setFechaVencimiento(String fechaVencimiento) {
		this.fechaVencimiento = fechaVencimiento;
	}

	public int getPlazoPactado() {
		return plazoPactado;
	}

	public void setPlazoPactado(int plazoPactado) {
		this.plazoPactado = plazoPactado;
	}

	public String getAceptaCreditos() {
		return aceptaCreditos;
	}

	public void setAceptaCreditos(String aceptaCreditos) {
		this.aceptaCreditos = aceptaCreditos;
	}

	public String getAceptaDebitos() {
		return aceptaDebitos;
	}

	public void setAceptaDebitos(String aceptaDebitos) {
		this.aceptaDebitos = aceptaDebitos;
	}

	public String getFechaOtorgamiento() {
		return fechaOtorgamiento;
	}

	public void setFechaOtorgamiento(String fechaOtorgamiento) {
		this.fechaOtorgamiento = fechaOtorgamiento;
	}

	public String getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(String fechaPago) {
		this.fechaPago = fechaPago;
	}

	public double getSaldoCapital() {
		return saldoCapital;
	}

	public void setSaldoCapital(double saldoCapital) {
		this.saldoCapital = saldoCapital;
	}

	public double getSaldoMora() {
		return saldoMora;
	}

	public void setSaldoMora(double saldoMora) {
		this.saldoMora = saldoMora;
	}

	public String getTipoTarjeta() {
		return tipoTarjeta;
	}

	public void setTipoTarjeta(String tipoTarjeta) {
		this.tipoTarjeta = tipoTarjeta;
	}

	public double getSaldoCorte() {
		return saldoCorte;
	}

	public void setSaldoCorte(double saldoCorte) {
		this.saldoCorte = saldoCorte;
	}

	public double getPagoMinimo() {
		return pagoMinimo;
	}

	public void setPagoMinimo(double pagoMinimo) {
		this.pagoMinimo = pagoMinimo;
	}

	public double getPagoContado() {
		return pagoContado;
	}

	public void setPagoContado(double pagoContado) {
		this.pagoContado = pagoContado;
	}

	public double getPagosVencidos() {
		return pagosVencidos;
	}

	public void setPagosVencidos(double pagosVencidos) {
		this.pagosVencidos = pagosVencidos;
	}

	public String getFechaUltPago() {
		return fechaUltPago;
	}

	public void setFechaUltPago(String fechaUltPago) {
		this.fechaUltPago = fechaUltPago;
	}

	public String getFechaProxPago() {
		return fechaProxPago;
	}

	public void setFechaProxPago(String fechaProxPago) {
		this.fechaProxPago = fechaProxPago;
	}


	public double getCreditos() {
		return creditos;
	}

	public void setCreditos(double creditos) {
		this.creditos = creditos;
	}

	public double getDebitos() {
		return debitos;
	}

	public void setDebitos(double debitos) {
		this.debitos = debitos;
	}

	public double getAutPendientes() {
		return autPendientes;
	}

	public void setAutPendientes(double autPendientes) {
		this.autPendientes = autPendientes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNombreTarjeta() {
		return nombreTarjeta;
	}

	public void setNombreTarjeta(String nombreTarjeta) {
		this.nombreTarjeta = nombreTarjeta;
	}

	public double getFedepuntos() {
		return fedepuntos;
	}

	public void setFedepuntos(double fedepuntos) {
		this.fedepuntos = fedepuntos;
	}

	public double getSaldoInicial() {
		return saldoInicial;
	}

	public void setSaldoInicial(double saldoInicial) {
		this.saldoInicial = saldoInicial;
	}

	public double getPuntosAcreditados() {
		return puntosAcreditados;
	}

	public void setPuntosAcreditados(double puntosAcreditados) {
		this.puntosAcreditados = puntosAcreditados;
	}

	public double getPuntosCanjeados() {
		return puntosCanjeados;
	}

	public void setPuntosCanjeados(double puntosCanjeados) {
		this.puntosCanjeados = puntosCanjeados;
	}

	public double getPuntosVencidos() {
		return puntosVencidos;
	}

	public void setPuntosVencidos(double puntosVencidos) {
		this.puntosVencidos = puntosVencidos;
	}

	public double getNuevoSaldo() {
		return nuevoSaldo;
	}

	public void setNuevoSaldo(double nuevoSaldo) {
		this.nuevoSaldo = nuevoSaldo;
	}

	public double getNumeroAcciones() {
		return numeroAcciones;
	}

	public void setNumeroAcciones(double numeroAcciones) {
		this.numeroAcciones = numeroAcciones;
	}

	public double getDividendoEfectivo() {
		return dividendoEfectivo;
	}

	public void setDividendoEfectivo(double dividendoEfectivo) {
		this.dividendoEfectivo = dividendoEfectivo;
	}

	/**
	 * Returns the live list, which starts empty; serializing a product whose list holds items
	 * requires UltimoMovimiento to be Serializable as well.
	 */
	public ArrayList<UltimoMovimiento> getUltimosMovimientos() {
		return ultimosMovimientos;
	}

	/**
	 * Replaces the list by reference, so later changes to the caller's list show here; passing
	 * null leaves the getter returning null instead of the initial empty list.
	 */
	public void setUltimosMovimientos(ArrayList<UltimoMovimiento> ultimosMovimientos) {
		this.ultimosMovimientos = ultimosMovimientos;
	}

	public String getFechaUltRenovacion() {
		return fechaUltRenovacion;
	}

	public void setFechaUltRenovacion(String fechaUltRenovacion) {
		this.fechaUltRenovacion = fechaUltRenovacion;
	}
}
