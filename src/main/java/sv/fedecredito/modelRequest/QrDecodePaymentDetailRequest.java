/*
 * Holds the details of one decoded QR payment (beneficiary, transaction date, payment and
 * transaction ids, amount, editable-amount value, reason and transaction type) and lets Android
 * carry it between components as a Parcelable. writeToParcel writes the eight fields in a fixed
 * order, and the Parcel constructor reads them back in the same order. The two nested objects
 * travel through writeParcelable and readParcelable. The only declared constructor takes a Parcel,
 * so instances come from CREATOR, and the setters fill or change fields afterwards.
 */
package sv.fedecredito.modelRequest;

import android.os.Parcel;
import android.os.Parcelable;

public class QrDecodePaymentDetailRequest implements Parcelable {
    QrDecodePaymentBeneficiaryRequest beneficiario;
    String fechaTransaccion;
    String idPago;
    String idTransaccion;
    float monto;
    String montoEditable;
    String motivo;
    QrDecodePaymentTransactionTypeRequest tipoTransaccion;

    /**
     * Parcel data carries no field names, so these reads must follow writeToParcel step for step.
     * Inserting or moving one field on only one side shifts every later read onto the wrong value.
     * The nested objects are read with their own class loader so that readParcelable can find each
     * type's CREATOR.
     */
    protected QrDecodePaymentDetailRequest(Parcel in) {
        beneficiario = in.readParcelable(QrDecodePaymentBeneficiaryRequest.class.getClassLoader());
        fechaTransaccion = in.readString();
        idPago = in.readString();
        idTransaccion = in.readString();
        monto = in.readFloat();
        montoEditable = in.readString();
        motivo = in.readString();
        tipoTransaccion = in.readParcelable(QrDecodePaymentTransactionTypeRequest.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild objects. createFromParcel hands the
     * Parcel to the protected constructor, and newArray gives a typed array of the requested size
     * with every slot null.
     */
    public static final Creator<QrDecodePaymentDetailRequest> CREATOR = new Creator<QrDecodePaymentDetailRequest>() {
        @Override
        public QrDecodePaymentDetailRequest createFromParcel(Parcel in) {
            return new QrDecodePaymentDetailRequest(in);
        }

        @Override
        public QrDecodePaymentDetailRequest[] newArray(int size) {
            return new QrDecodePaymentDetailRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same flags are passed down so the nested Parcelables are written under the caller's
        // options. A null beneficiary is written as null and comes back null on read.
        dest.writeParcelable(beneficiario, flags);
        dest.writeString(fechaTransaccion);
        dest.writeString(idPago);
        dest.writeString(idTransaccion);
        dest.writeFloat(monto);
        dest.writeString(montoEditable);
        dest.writeString(motivo);
        dest.writeParcelable(tipoTransaccion, flags);
    }

    public QrDecodePaymentBeneficiaryRequest getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(QrDecodePaymentBeneficiaryRequest beneficiario) {
        this.beneficiario = beneficiario;
    }

    public String getFechaTransaccion() {
        return fechaTransaccion;
    }

    public void setFechaTransaccion(String fechaTransaccion) {
        this.fechaTransaccion = fechaTransaccion;
    }

    public String getIdPago() {
        return idPago;
    }

    public void setIdPago(String idPago) {
        this.idPago = idPago;
    }

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public float getMonto() {
        return monto;
    }

    public void setMonto(float monto) {
        this.monto = monto;
    }

    public String getMontoEditable() {
        return montoEditable;
    }

    public void setMontoEditable(String montoEditable) {
        this.montoEditable = montoEditable;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public QrDecodePaymentTransactionTypeRequest getTipoTransaccion() {
        return tipoTransaccion;
    }

    public void setTipoTransaccion(QrDecodePaymentTransactionTypeRequest tipoTransaccion) {
        this.tipoTransaccion = tipoTransaccion;
    }
}
