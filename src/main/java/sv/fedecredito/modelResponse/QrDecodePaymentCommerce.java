/*
 * Carries five text fields describing a channel and a commerce, plus a logo, and implements
 * Android's Parcelable so the object can be written to a Parcel and rebuilt from one.
 * writeToParcel writes the fields in one fixed order, and the protected constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package sv.fedecredito.modelResponse;

import android.os.Parcel;
import android.os.Parcelable;

public class QrDecodePaymentCommerce implements Parcelable {

    private String codigoCanal;
    private String codigoComercio;
    private String logo;
    private String nombreCanal;
    private String nombreComercio;

    /**
     * Reads the strings in exactly the order writeToParcel wrote them, so adding or moving a field
     * in one method but not the other shifts every later value into the wrong field. This is the
     * only constructor, so outside subclasses a new instance comes only from a Parcel.
     */
    protected QrDecodePaymentCommerce(Parcel in) {
        codigoCanal = in.readString();
        codigoComercio = in.readString();
        logo = in.readString();
        nombreCanal = in.readString();
        nombreComercio = in.readString();
    }

    /**
     * The Parcelable contract requires this public static CREATOR field, which the framework uses
     * to rebuild single instances and arrays.
     */
    public static final Creator<QrDecodePaymentCommerce> CREATOR = new Creator<QrDecodePaymentCommerce>() {
        @Override
        public QrDecodePaymentCommerce createFromParcel(Parcel in) {
            return new QrDecodePaymentCommerce(in);
        }

        @Override
        public QrDecodePaymentCommerce[] newArray(int size) {
            return new QrDecodePaymentCommerce[size];
        }
    };

    public String getCodigoCanal() {
        return codigoCanal;
    }

    public void setCodigoCanal(String codigoCanal) {
        this.codigoCanal = codigoCanal;
    }

    public String getCodigoComercio() {
        return codigoComercio;
    }

    public void setCodigoComercio(String codigoComercio) {
        this.codigoComercio = codigoComercio;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNombreCanal() {
        return nombreCanal;
    }

    public void setNombreCanal(String nombreCanal) {
        this.nombreCanal = nombreCanal;
    }

    public String getNombreComercio() {
        return nombreComercio;
    }

    public void setNombreComercio(String nombreComercio) {
        this.nombreComercio = nombreComercio;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigoCanal);
        dest.writeString(codigoComercio);
        dest.writeString(logo);
        dest.writeString(nombreCanal);
        dest.writeString(nombreComercio);
    }
}
