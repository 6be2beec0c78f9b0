/*
 * Holds one fee record: description, exempt and taxed amounts, date, payment id, total amount and
 * fee type. The only constructor sets all seven fields at once, and the setters allow later
 * changes one field at a time. The TAG_ constants hold capitalized key strings, such as "Monto"
 * for monto, which differ from the lowercase field names.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

/**
 * Clase con estructura de datos para mostrar las caracteristicas
 * del arancel consultado
 */

public class CollectorEducationResponse implements Serializable {

    /**
     * These initial values last only until the constructor body runs. The constructor assigns
     * every field, so a null argument leaves null in place of the empty string.
     */
    private String descripcion                      = "";
    /**
     * excento, gravado and monto are separate doubles, and nothing here adds excento and gravado
     * or compares them with monto.
     */
    private double excento                          = 0.00d;
    private String fecha                            = "";
    private double gravado                          = 0.00d;
    private String idPago                           = "";
    private double monto                            = 0.00d;
    private String tipoArancel                      = "";

    public static final String TAG_DESCRIPTION              = "Descripcion";
    public static final String TAG_EXCENTO                  = "Excento";
    public static final String TAG_FECHA                    = "Fecha";
    public static final String TAG_GRAVADO                  = "Gravado";
    public static final String TAG_ID_PAGO                  = "IdPago";
    public static final String TAG_MONTO                    = "Monto";
    public static final String TAG_TIPO_ARANCEL             = "TipoArancel";
    /**
     * "cuotasPendientes" has no matching field in this class.
     */
    public static final String TAG_PENDING_FEES             = "cuotasPendientes";

    /**
     * No no-arg constructor is declared, so an instance can be created only by passing all seven
     * values.
     */
    public CollectorEducationResponse(String descripcion, double excento, String fecha, double gravado, String idPago,
                                      double monto, String tipoArancel) {
        this.descripcion = descripcion;
        this.excento = excento;
        this.fecha = fecha;
        this.gravado = gravado;
        this.idPago = idPago;
        this.monto = monto;
        this.tipoArancel = tipoArancel;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getExcento() {
        return excento;
    }

    public void setExcento(double excento) {
        this.excento = excento;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public double getGravado() {
        return gravado;
    }

    public void setGravado(double gravado) {
        this.gravado = gravado;
    }

    public String getIdPago() {
        return idPago;
    }

    public void setIdPago(String idPago) {
        this.idPago = idPago;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getTipoArancel() {
        return tipoArancel;
    }

    public void setTipoArancel(String tipoArancel) {
        this.tipoArancel = tipoArancel;
    }
}
