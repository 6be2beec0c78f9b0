/*
 * Holds a code and description pair read by Gson; the description comes from the capitalized key
 * Descripcion, not descripcion.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionTypeQrRequestHistoryDetail {

    @SerializedName("codigo")
    @Expose
    public String codigo;
    @SerializedName("Descripcion")
    @Expose
    public String descripcion;

    /**
     * No args constructor for use in serialization
     *
     */
    public TransactionTypeQrRequestHistoryDetail() {
    }


}
