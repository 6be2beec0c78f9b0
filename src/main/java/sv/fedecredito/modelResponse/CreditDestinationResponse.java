/*
 * Wraps a list of credit destinations that Gson reads from the "data" key of a response.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sv.fedecredito.models.CreditDestination;

public class CreditDestinationResponse {

    /**
     * The field name is not the key; under Gson's default naming, dropping this annotation would
     * leave the list null.
     */
    @SerializedName("data")
    private List<CreditDestination> mCreditDestinations;

    public List<CreditDestination> getCreditDestinations() {
        return mCreditDestinations;
    }

    public void setCreditDestinations(List<CreditDestination> creditDestinations) {
        this.mCreditDestinations = creditDestinations;
    }
}
