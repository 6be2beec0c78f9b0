/*
 * Holds a beneficiary from a decoded payment QR code (the commerce data plus the destination
 * entity and its description, link id, name, account number and masked account number) and lets
 * Android pass it between components as a Parcel. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, comercio first and then the six Strings, since a
 * Parcel carries values without names. CREATOR is how Android rebuilds instances, and it is the
 * only shown path that creates one.
 */
package sv.fedecredito.modelRequest;

import android.os.Parcel;
import android.os.Parcelable;

import sv.fedecredito.modelResponse.QrDecodePaymentCommerce;

public class QrDecodePaymentBeneficiaryRequest  implements Parcelable {
    QrDecodePaymentCommerce comercio;
    String entidadDestino;
    String entidadDestinoDescripcion;
    String idEnlace;
    String nombre;
    String numCuentaDestino;
    String numCuentaDestinoMask;

    public QrDecodePaymentCommerce getComercio() {
        return comercio;
    }

    public void setComercio(QrDecodePaymentCommerce comercio) {
        this.comercio = comercio;
    }

    protected QrDecodePaymentBeneficiaryRequest(Parcel in) {
        // The commerce object is read with its own class loader so its CREATOR can be found; it
        // comes back null if null was written.
        comercio = in.readParcelable(QrDecodePaymentCommerce.class.getClassLoader());
        entidadDestino = in.readString();
        entidadDestinoDescripcion = in.readString();
        idEnlace = in.readString();
        nombre = in.readString();
        numCuentaDestino = in.readString();
        numCuentaDestinoMask = in.readString();
    }

    public static final Creator<QrDecodePaymentBeneficiaryRequest> CREATOR = new Creator<QrDecodePaymentBeneficiaryRequest>() {
        @Override
        public QrDecodePaymentBeneficiaryRequest createFromParcel(Parcel in) {
            return new QrDecodePaymentBeneficiaryRequest(in);
        }

        @Override
        public QrDecodePaymentBeneficiaryRequest[] newArray(int size) {
            // newArray only allocates the array; every slot is null until filled.
            return new QrDecodePaymentBeneficiaryRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding both a write here and a read at the same position in the
        // constructor; otherwise later fields are read into the wrong slots.
        dest.writeParcelable(comercio, flags);
        dest.writeString(entidadDestino);
        dest.writeString(entidadDestinoDescripcion);
        dest.writeString(idEnlace);
        dest.writeString(nombre);
        dest.writeString(numCuentaDestino);
        dest.writeString(numCuentaDestinoMask);
    }

    public String getEntidadDestino() {
        return entidadDestino;
    }

    public void setEntidadDestino(String entidadDestino) {
        this.entidadDestino = entidadDestino;
    }

    public String getEntidadDestinoDescripcion() {
        return entidadDestinoDescripcion;
    }

    public void setEntidadDestinoDescripcion(String entidadDestinoDescripcion) {
        this.entidadDestinoDescripcion = entidadDestinoDescripcion;
    }

    public String getIdEnlace() {
        return idEnlace;
    }

    public void setIdEnlace(String idEnlace) {
        this.idEnlace = idEnlace;
    }


    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNumCuentaDestino() {
        return numCuentaDestino;
    }

    public void setNumCuentaDestino(String numCuentaDestino) {
        this.numCuentaDestino = numCuentaDestino;
    }

    public String getNumCuentaDestinoMask() {
        return numCuentaDestinoMask;
    }

    public void setNumCuentaDestinoMask(String numCuentaDestinoMask) {
        this.numCuentaDestinoMask = numCuentaDestinoMask;
    }
}
