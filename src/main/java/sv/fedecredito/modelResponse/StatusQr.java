/*
 * Gson maps the JSON keys id and nombre onto these fields; only id has a getter.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusQr {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("nombre")
    @Expose
    public String nombre;

    public String getId() {
        return id;
    }
}
