/*
 * Gson maps the capitalised JSON key "Detalle" onto the field detalle, the answer's single detail
 * object.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrNotificationsResponse {

    @SerializedName("Detalle")
    @Expose
    public QrNotificationsResponseDetail detalle;

    public QrNotificationsResponseDetail getDetalle() {
        return detalle;
    }
}
