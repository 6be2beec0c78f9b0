/*
 * Maps one payment entry of a QR request history detail through Gson, with nested status,
 * core-system processing and identity type objects held in public fields.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentQrRequestHistoryDetail {

    @SerializedName("idPago")
    @Expose
    public String idPago;
    @SerializedName("estadoPago")
    @Expose
    public PaymentStatusQrRequestHistoryDetail estadoPago;
    @SerializedName("procesoSistemaCore")
    @Expose
    public SystemCoreQrRequestHistoryDetail procesoSistemaCore;
    @SerializedName("idEnlace")
    @Expose
    public String idEnlace;
    @SerializedName("fechaHoraVisto")
    @Expose
    public String fechaHoraVisto;
    @SerializedName("nombreUsuario")
    @Expose
    public String nombreUsuario;
    @SerializedName("fechaHoraLeido")
    @Expose
    public String fechaHoraLeido;
    /**
     * Boxed Double, so a missing monto key leaves null instead of 0.0.
     */
    @SerializedName("monto")
    @Expose
    public Double monto;
    /**
     * The JSON key is TipoIdentidad with a capital T, while the field name starts in lower case.
     */
    @SerializedName("TipoIdentidad")
    @Expose
    public EntityTypeQrRequestHistoryDetail tipoIdentidad;

}
