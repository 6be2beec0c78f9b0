/*
 * Describes a payable service offered by a collector: collector and service codes and names, a
 * logo string, and two lists of Type values for reference and invoice types. An instance is built
 * either empty or filled at once by the seven-argument constructor, then read or changed through
 * the accessors. An empty instance has 0 codes, empty strings and null lists, and the accessors
 * apply no checks.
 */
package sv.fedecredito.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Service implements Serializable {
	final public static String TAG_CODIGO_COLECTOR = "codigoColector";
	final public static String TAG_NOMBRE_COLECTOR = "nombreColector";
	final public static String TAG_CODIGO_SERVICIO = "codigoServicio";
	final public static String TAG_NOMBRE_SERVICIO = "nombreServicio";
	final public static String TAG_TIPO_REFERENCIA = "tipoReferencia";
	final public static String TAG_TIPO_FACTURA = "tipoFactura";
	final public static String TAG_LOGO = "logo";
	
	private int codigoColector = 0;
	private String nombreColector = "";
	private int codigoServicio = 0;
	private String nombreServicio = "";
	/**
	 * Both lists start null, and the no-argument constructor leaves them null, so callers must
	 * check before iterating.
	 */
	private ArrayList<Type> tipoReferencia = null;
	private ArrayList<Type> tipoFactura = null;
	private String logo = "";
	
	public Service(){
		
	}
	
	/**
	 * Assigns every argument as given and keeps the caller's list references, so later changes to
	 * those lists show here. Null arguments overwrite the empty-string defaults.
	 */
	public Service(int pCodigoColector, String pNombreColector, int pCodigoServicio,
			String pNombreServicio, ArrayList<Type> pTipoReferencia, ArrayList<Type> pTipoFactura, String pLogo){
		codigoColector = pCodigoColector;
		nombreColector = pNombreColector;
		codigoServicio = pCodigoServicio;
		nombreServicio = pNombreServicio;
		tipoReferencia = pTipoReferencia;
		tipoFactura = pTipoFactura;
		logo = pLogo;
	}

	/**
	 * Returns the stored list itself, so changes made through the result alter this service.
	 */
	public ArrayList<Type> getTipoReferencia() {
		return tipoReferencia;
	}

	public void setTipoReferencia(ArrayList<Type> tipoReferencia) {
		this.tipoReferencia = tipoReferencia;
	}

	public ArrayList<Type> getTipoFactura() {
		return tipoFactura;
	}

	public void setTipoFactura(ArrayList<Type> tipoFactura) {
		this.tipoFactura = tipoFactura;
	}
	public int getCodigoColector() {
		return codigoColector;
	}
	public void setCodigoColector(int codigoColector) {
		this.codigoColector = codigoColector;
	}
	public String getNombreColector() {
		return nombreColector;
	}
	public void setNombreColector(String nombreColector) {
		this.nombreColector = nombreColector;
	}
	public int getCodigoServicio() {
		return codigoServicio;
	}
	public void setCodigoServicio(int codigoServicio) {
		this.codigoServicio = codigoServicio;
	}
	public String getNombreServicio() {
		return nombreServicio;
	}
	public void setNombreServicio(String nombreServicio) {
		this.nombreServicio = nombreServicio;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	
}
