/*
 * Holds the descripcionMensaje that Gson maps from the JSON key of the same name.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelQrCodeResponse {

    @SerializedName("descripcionMensaje")
    @Expose
    public String descripcionMensaje;

    public String getDescripcionMensaje() {
        return descripcionMensaje;
    }
}
