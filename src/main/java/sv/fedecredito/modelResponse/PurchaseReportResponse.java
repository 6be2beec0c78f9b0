/*
 * Maps a reply that carries only a message code and its description, bound through Gson to the
 * keys codigoMensaje and descripcionMensaje; both stay null when absent.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.SerializedName;

public class PurchaseReportResponse {
    @SerializedName("codigoMensaje")
    private String mMessageCode;
    @SerializedName("descripcionMensaje")
    private String mMessage;

    public String getMessageCode() {
        return mMessageCode;
    }

    public void setMessageCode(String mMessageCode) {
        this.mMessageCode = mMessageCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }
}
