/*
 * Wraps the list of PartnerEntity objects found under the JSON key data; the list stays null when
 * that key is missing from the reply.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sv.fedecredito.models.PartnerEntity;

public class PartnerEntitiesResponse {
    @SerializedName("data")
    private List<PartnerEntity> mPartnerEntities;

    public List<PartnerEntity> getPartnerEntities() {
        return mPartnerEntities;
    }

    public void setPartnerEntities(List<PartnerEntity> mPartnerEntities) {
        this.mPartnerEntities = mPartnerEntities;
    }
}
