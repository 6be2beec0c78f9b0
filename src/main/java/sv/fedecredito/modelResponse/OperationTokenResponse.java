package sv.fedecredito.modelResponse;

import com.google.gson.annotations.SerializedName;

/**
 * The message code stays a String so a response without it can be told apart (null).
 */
public class OperationTokenResponse {
    @SerializedName("codigoMensaje")
    private String mCodigoMensaje;
    @SerializedName("descripcionMensaje")
    private String mDescripcionMensaje;
    @SerializedName("tokenOperacion")
    private String mTokenOperacion;

    public String getCodigoMensaje() {
        return mCodigoMensaje;
    }

    public String getDescripcionMensaje() {
        return mDescripcionMensaje;
    }

    public String getTokenOperacion() {
        return mTokenOperacion;
    }
}
