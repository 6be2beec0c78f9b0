/*
 * Maps the procesoSistemaCore block of a QR payment entry through Gson as ten public String
 * fields; timestamps such as fechaHoraProcesado and the aplicado value stay unparsed text.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SystemCoreQrRequestHistoryDetail {

    @SerializedName("resultado")
    @Expose
    public String resultado;
    @SerializedName("nombreEntidad")
    @Expose
    public String nombreEntidad;
    @SerializedName("cuenta")
    @Expose
    public String cuenta;
    @SerializedName("cuentaMask")
    @Expose
    public String cuentaMask;
    @SerializedName("fechaHoraProcesado")
    @Expose
    public String fechaHoraProcesado;
    @SerializedName("codigoConfirmacionCore")
    @Expose
    public String codigoConfirmacionCore;
    @SerializedName("confirmacion")
    @Expose
    public String confirmacion;
    @SerializedName("comprobante")
    @Expose
    public String comprobante;
    @SerializedName("descripcionCore")
    @Expose
    public String descripcionCore;
    /**
     * aplicado is a String, not a boolean, so callers must compare its text themselves.
     */
    @SerializedName("aplicado")
    @Expose
    public String aplicado;

}
