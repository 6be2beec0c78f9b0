/*
 * Maps a reply carrying a message code, a message description and a list of offers, using Gson's
 * SerializedName to bind the Spanish JSON keys to the m-prefixed fields.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sv.fedecredito.models.Offer;

public class OffersResponse {
    @SerializedName("codigoMensaje")
    private String mMessageCode;
    @SerializedName("descripcionMensaje")
    private String mMessage;
    /**
     * When the key listaPromociones is absent, Gson leaves this list null, so callers of getOffers
     * must handle null as well as empty.
     */
    @SerializedName("listaPromociones")
    private List<Offer> mOffers;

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

    public List<Offer> getOffers() {
        return mOffers;
    }

    public void setOffers(List<Offer> mOffers) {
        this.mOffers = mOffers;
    }
}
