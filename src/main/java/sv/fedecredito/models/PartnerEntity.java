package sv.fedecredito.models;

import com.google.gson.annotations.SerializedName;

/**
 * Partner entity read by Gson from the asset JsonFiles/PartnerEntities.json. Code 0 is the
 * "select" placeholder.
 */
public class PartnerEntity {

    @SerializedName("code")
    private int mCode;

    @SerializedName("name")
    private String mName;

    public PartnerEntity(int mCode, String mName) {
        this.mCode = mCode;
        this.mName = mName;
    }

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }
}
