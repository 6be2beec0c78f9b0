/*
 * Carries a report of a purchase made under a promotion: user and token, promotion and entity
 * codes, card number, customer name, DUI, phone, email and amount. The Java names are English
 * while @SerializedName gives the JSON keys Gson uses, so mOfferCode travels as codigoPromocion
 * and mPartnerEntityCode as codigoEntidad; renaming a field keeps the JSON unchanged, but changing
 * an annotation changes the wire format.
 */
package sv.fedecredito.modelRequest;

import com.google.gson.annotations.SerializedName;

public class PurchaseReportRequest {

    @SerializedName("usuario")
    private String mUser;

    @SerializedName("token")
    private String mToken;

    @SerializedName("codigoPromocion")
    private int mOfferCode;

    @SerializedName("codigoEntidad")
    private int mPartnerEntityCode;

    /**
     * No value is masked, trimmed or checked; the card number and the other Strings are stored and
     * sent exactly as set.
     */
    @SerializedName("numeroTarjeta")
    private String mCreditCardNumber;

    @SerializedName("nombreCliente")
    private String mName;

    @SerializedName("duiCliente")
    private String mDui;

    @SerializedName("telefonoCliente")
    private String mPhoneNumber;

    @SerializedName("emailCliente")
    private String mEmail;

    /**
     * Unset Strings stay null, which Gson's default settings leave out of the JSON, while the int
     * codes and the double amount are always written, as 0 or 0.0 if unset.
     */
    @SerializedName("montoCompra")
    private double mAmount;

    public String getUser() {
        return mUser;
    }

    public void setUser(String mUser) {
        this.mUser = mUser;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public int getOfferCode() {
        return mOfferCode;
    }

    public void setOfferCode(int mOfferCode) {
        this.mOfferCode = mOfferCode;
    }

    public int getPartnerEntityCode() {
        return mPartnerEntityCode;
    }

    public void setPartnerEntityCode(int mPartnerEntityCode) {
        this.mPartnerEntityCode = mPartnerEntityCode;
    }

    public String getCreditCardNumber() {
        return mCreditCardNumber;
    }

    public void setCreditCardNumber(String mCreditCardNumber) {
        this.mCreditCardNumber = mCreditCardNumber;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDui() {
        return mDui;
    }

    public void setDui(String mDui) {
        this.mDui = mDui;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }


    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double mAmount) {
        this.mAmount = mAmount;
    }
}
