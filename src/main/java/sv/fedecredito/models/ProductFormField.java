/*
 * Describes one form field read by Gson: its name, an int taken from the key "if", and an
 * is_optional flag.
 */
package sv.fedecredito.models;

import com.google.gson.annotations.SerializedName;

public class ProductFormField
{
    @SerializedName("name")
    private String mName;

    @SerializedName("if")
    private int mIf;

    @SerializedName("is_optional")
    private boolean mIsOptional;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getIf() {
        return mIf;
    }

    public void setIf(int id) {
        this.mIf = id;
    }

    /**
     * Returns false when the is_optional key is absent, since the boolean keeps its default.
     */
    public boolean isOptional() {
        return mIsOptional;
    }

    public void setIsOptional(boolean isOptional) {
        this.mIsOptional = isOptional;
    }
}
