/*
 * Holds one entry of a QR request history as Gson reads it from JSON. Each annotated field takes
 * the value under its @SerializedName key, and the nested estado and tipoTransaccion keys are read
 * into their own objects. Gson creates the instance through the no-argument constructor before
 * filling the fields. The public fields can be read directly or through the matching getters and
 * setters, which only pass values through.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionQrRequestHistory {

    /**
     * This key starts with a capital letter, as does TipoTransaccion, unlike the other keys in
     * this class. The JSON must send "Estado" exactly; a lower-case estado key leaves this field
     * null.
     */
    @SerializedName("Estado")
    @Expose
    public StatusQr estado;
    /**
     * Also capitalized. The nested object is read into TransactionTypeQrRequestHistory, whose own
     * keys are codigo and descripcionTipo.
     */
    @SerializedName("TipoTransaccion")
    @Expose
    public TransactionTypeQrRequestHistory tipoTransaccion;
    @SerializedName("codigoQR")
    @Expose
    public String codigoQR;
    @SerializedName("cuenta")
    @Expose
    public String cuenta;
    @SerializedName("cuentaMask")
    @Expose
    public String cuentaMask;
    /**
     * Kept as a String, as are pagado, participaciones and vistoPorUsuario, so callers compare the
     * text themselves rather than reading a boolean.
     */
    @SerializedName("esGrupal")
    @Expose
    public String esGrupal;
    @SerializedName("fechaCreacion")
    @Expose
    public String fechaCreacion;
    @SerializedName("fechaExpiracion")
    @Expose
    public String fechaExpiracion;
    @SerializedName("idTransaccion")
    @Expose
    public String idTransaccion;
    /**
     * Gson reads the JSON number into a float, so the value is held to single precision; a missing
     * key leaves it at 0.0.
     */
    @SerializedName("monto")
    @Expose
    public float monto;
    @SerializedName("motivo")
    @Expose
    public String motivo;
    @SerializedName("nombreEntidad")
    @Expose
    public String nombreEntidad;
    @SerializedName("pagado")
    @Expose
    public String pagado;
    @SerializedName("participaciones")
    @Expose
    public String participaciones;
    /**
     * Read the same way as monto and defaults to 0.0 when absent; nothing here relates it to
     * monto.
     */
    @SerializedName("total")
    @Expose
    public float total;
    @SerializedName("vistoPorUsuario")
    @Expose
    public String vistoPorUsuario;

    /**
     * No args constructor for use in serialization
     *
     */
    public TransactionQrRequestHistory() {
    }

    public StatusQr getEstado() {
        return estado;
    }

    public void setEstado(StatusQr estado) {
        this.estado = estado;
    }

    public TransactionTypeQrRequestHistory getTipoTransaccion() {
        return tipoTransaccion;
    }

    public void setTipoTransaccion(TransactionTypeQrRequestHistory tipoTransaccion) {
        this.tipoTransaccion = tipoTransaccion;
    }

    public String getCodigoQR() {
        return codigoQR;
    }

    public void setCodigoQR(String codigoQR) {
        this.codigoQR = codigoQR;
    }

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getCuentaMask() {
        return cuentaMask;
    }

    public void setCuentaMask(String cuentaMask) {
        this.cuentaMask = cuentaMask;
    }

    public String getEsGrupal() {
        return esGrupal;
    }

    public void setEsGrupal(String esGrupal) {
        this.esGrupal = esGrupal;
    }

    public String getFechaCreacion() {
        return fechaCreacion;
    }

    public void setFechaCreacion(String fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

    public String getFechaExpiracion() {
        return fechaExpiracion;
    }

    public void setFechaExpiracion(String fechaExpiracion) {
        this.fechaExpiracion = fechaExpiracion;
    }

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public float getMonto() {
        return monto;
    }

    public void setMonto(float monto) {
        this.monto = monto;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getNombreEntidad() {
        return nombreEntidad;
    }

    public void setNombreEntidad(String nombreEntidad) {
        this.nombreEntidad = nombreEntidad;
    }

    public String getPagado() {
        return pagado;
    }

    public void setPagado(String pagado) {
        this.pagado = pagado;
    }

    public String getParticipaciones() {
        return participaciones;
    }

    public void setParticipaciones(String participaciones) {
        this.participaciones = participaciones;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getVistoPorUsuario() {
        return vistoPorUsuario;
    }

    public void setVistoPorUsuario(String vistoPorUsuario) {
        this.vistoPorUsuario = vistoPorUsuario;
    }

}
