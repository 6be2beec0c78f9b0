/*
 * Holds the code-and-description pair for a transaction type and makes it Parcelable.
 * QrDecodePaymentDetailRequest writes and reads it as a nested object. The only constructor reads
 * from a Parcel, so instances are rebuilt through CREATOR and then adjusted with the setters.
 */
package sv.fedecredito.modelRequest;

import android.os.Parcel;
import android.os.Parcelable;

public class QrDecodePaymentTransactionTypeRequest implements Parcelable {
    String codigo;
    String descripcion;

    /**
     * Reads codigo first and then descripcion, the same order writeToParcel uses. Swapping either
     * side would put the description into the code field.
     */
    protected QrDecodePaymentTransactionTypeRequest(Parcel in) {
        codigo = in.readString();
        descripcion = in.readString();
    }

    /**
     * This is the field that readParcelable in QrDecodePaymentDetailRequest finds through the
     * class loader. Without it, rebuilding the nested transaction type fails.
     */
    public static final Creator<QrDecodePaymentTransactionTypeRequest> CREATOR = new Creator<QrDecodePaymentTransactionTypeRequest>() {
        @Override
        public QrDecodePaymentTransactionTypeRequest createFromParcel(Parcel in) {
            return new QrDecodePaymentTransactionTypeRequest(in);
        }

        @Override
        public QrDecodePaymentTransactionTypeRequest[] newArray(int size) {
            return new QrDecodePaymentTransactionTypeRequest[size];
        }
    };

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only two strings, so a null codigo or descripcion round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codigo);
        dest.writeString(descripcion);
    }
}
