/*
 * Has the same shape of reply as QrRequestHistoryDetailResponse, but its Detalle key maps to a
 * DetailQrRequestHistory object.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrRequestHistoryResponse {

    @SerializedName("codigoMensaje")
    @Expose
    public String codigoMensaje;
    @SerializedName("descripcionMensaje")
    @Expose
    public String descripcionMensaje;
    @SerializedName("Detalle")
    @Expose
    public DetailQrRequestHistory detalle;

}
