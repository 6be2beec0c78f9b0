/*
 * Holds a promotion's code and name, which Gson maps from codigoPromocion and
 * descripcionPromocion.
 */
package sv.fedecredito.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Offer implements Serializable {

    @SerializedName("codigoPromocion")
    private String mCodeString;

    @SerializedName("descripcionPromocion")
    private String mName;

    public Offer(String mCodeString, String mName) {
        this.mCodeString = mCodeString;
        this.mName = mName;
    }

    /**
     * Parses the stored text on every call, so "12" gives 12, while null or non-numeric text
     * throws NumberFormatException.
     */
    public int getCode() {
        return Integer.parseInt(mCodeString);
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getCodeString() {
        return mCodeString;
    }

    public void setCodeString(String code) {
        this.mCodeString = code;
    }
}
