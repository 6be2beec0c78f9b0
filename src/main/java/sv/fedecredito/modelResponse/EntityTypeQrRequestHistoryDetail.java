/*
 * Maps a code and description pair that Gson reads from the capitalized keys "Codigo" and
 * "Descripcion".
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EntityTypeQrRequestHistoryDetail {

    @SerializedName("Codigo")
    @Expose
    public String codigo;


    @SerializedName("Descripcion")
    @Expose
    public String descripcion;


}
