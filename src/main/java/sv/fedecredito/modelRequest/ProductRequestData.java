/*
 * Holds a product application (request and product type, customer names, identity numbers, contact
 * data, workplace, monthly income, amount and entity code) for Gson, whose @SerializedName keys
 * name each field in the JSON. Text setters and getters upper-case their values, except email;
 * because Gson reads and writes fields directly, values it fills in skip the setters and are only
 * upper-cased by the getter. It implements Serializable so the object can be passed along as a
 * whole.
 */
package sv.fedecredito.modelRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductRequestData implements Serializable {

    @SerializedName("tipoSolicitud")
    private int mRequestType;

    @SerializedName("tipoProducto")
    private int mProductType;

    /**
     * Strings start as "" so the getters can call toUpperCase on a new object without a
     * NullPointerException; a null that Gson writes from the JSON would still make the getter
     * throw.
     */
    @SerializedName("primerNombre")
    private String mFirstName = "";

    @SerializedName("segundoNombre")
    private String mMiddleName = "";

    @SerializedName("primerApellido")
    private String mLastName = "";

    @SerializedName("segundoApellido")
    private String mSurName = "";

    @SerializedName("apellidoCasada")
    private String mMarriedSurname = "";

    @SerializedName("dui")
    private String mDui = "";

    @SerializedName("nit")
    private String mNit = "";

    @SerializedName("numeroCelular")
    private String mCellPhoneNumber = "";

    @SerializedName("email")
    private String mEmail = "";

    @SerializedName("lugarTrabajo")
    private String mWorkPlace = "";

    /**
     * Income and amount are doubles defaulting to 0.0, and the type and entity codes are ints
     * defaulting to 0, so an unset one is sent as zero.
     */
    @SerializedName("ingresosMensuales")
    private double mMonthlyIncome;

    @SerializedName("monto")
    private double mAmount;

    @SerializedName("codigoEntidad")
    private int mEntityCode;

    public int getEntityCode() {
        return mEntityCode;
    }

    public void setEntityCode(int mEntityCode) {
        this.mEntityCode = mEntityCode;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public void setRequestType(int mRequestType) {
        this.mRequestType = mRequestType;
    }

    public int getProductType() {
        return mProductType;
    }

    public void setProductType(int mProductType) {
        this.mProductType = mProductType;
    }

    public String getFirstName() {
        // Upper-casing on both read and write means a value comes out in upper case however it got
        // in; toUpperCase() uses the default locale, so for example "maría" becomes "MARÍA".
        return mFirstName.toUpperCase();
    }

    public void setFirstName(String firstName) {
        // A null argument throws NullPointerException here rather than being stored.
        this.mFirstName = firstName.toUpperCase();
    }

    public String getMiddleName() {
        return mMiddleName.toUpperCase();
    }

    public void setMiddleName(String mMiddleName) {
        this.mMiddleName = mMiddleName.toUpperCase();
    }

    public String getLastName() {
        return mLastName.toUpperCase();
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName.toUpperCase();
    }

    public String getSurName() {
        return mSurName.toUpperCase();
    }

    public void setSurName(String mSurName) {
        this.mSurName = mSurName.toUpperCase();
    }

    public String getMarriedSurname() {
        return mMarriedSurname.toUpperCase();
    }

    public void setMarriedSurname(String mMarriedSurname) {
        this.mMarriedSurname = mMarriedSurname.toUpperCase();
    }

    public String getDui() {
        return mDui.toUpperCase();
    }

    public void setDui(String mDui) {
        this.mDui = mDui.toUpperCase();
    }

    public String getNit() {
        return mNit.toUpperCase();
    }

    public void setNit(String mNit) {
        this.mNit = mNit.toUpperCase();
    }

    public String getCellPhoneNumber() {
        return mCellPhoneNumber.toUpperCase();
    }

    public void setCellPhoneNumber(String mCellPhoneNumber) {
        this.mCellPhoneNumber = mCellPhoneNumber.toUpperCase();
    }

    /**
     * Email is the one text field kept exactly as given, with no upper-casing.
     */
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getWorkPlace() {
        return mWorkPlace.toUpperCase();
    }

    public void setWorkPlace(String mWorkPlace) {
        this.mWorkPlace = mWorkPlace.toUpperCase();
    }

    public double getMonthlyIncome() {
        return mMonthlyIncome;
    }

    public void setMonthlyIncome(double mMonthlyIncome) {
        this.mMonthlyIncome = mMonthlyIncome;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double mAmount) {
        this.mAmount = mAmount;
    }
}
