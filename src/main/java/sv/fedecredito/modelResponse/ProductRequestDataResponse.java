/*
 * Maps a product request reply through Gson: a message code and description, an authorizer
 * reference and a date, each kept as text behind plain getters and setters.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.SerializedName;

public class ProductRequestDataResponse {
    @SerializedName("codigoMensaje")
    private String mMessageCode;
    @SerializedName("descripcionMensaje")
    private String mMessage;
    @SerializedName("referenciaAutorizador")
    private String mReference;
    /**
     * The fecha value stays a raw string; no date format is checked, and a missing key leaves it
     * null.
     */
    @SerializedName("fecha")
    private String mDate;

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

    public String getReference() {
        return mReference;
    }

    public void setReference(String mReference) {
        this.mReference = mReference;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }
}
