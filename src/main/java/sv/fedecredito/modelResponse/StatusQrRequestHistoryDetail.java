/*
 * Maps a status object as two text fields, id and descripcion, with the same shape as
 * PaymentStatusQrRequestHistoryDetail.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusQrRequestHistoryDetail {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("descripcion")
    @Expose
    public String descripcion;

}
