package sv.fedecredito.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Product that can be applied for, read by Gson from the asset JsonFiles/ProductRequest.json.
 */
public class ProductRequest implements Serializable {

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
