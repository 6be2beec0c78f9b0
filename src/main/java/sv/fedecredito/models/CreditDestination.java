package sv.fedecredito.models;

import com.google.gson.annotations.SerializedName;

/**
 * Credit destination read by Gson from the asset JsonFiles/CreditDestination.json.
 */
public class CreditDestination {

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
