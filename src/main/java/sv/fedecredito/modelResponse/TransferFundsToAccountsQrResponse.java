/*
 * Holds the result of a QR funds transfer as seven strings and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The getters and
 * setters only pass values through.
 */
package sv.fedecredito.modelResponse;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferFundsToAccountsQrResponse implements Parcelable {

    private String codigoMensaje;
    private String descripcionMensaje;
    private String logoEntidadOrigen;
    private String logoEntidadDestino;
    private String numAutorizacion;
    private String fechaTransaccion;
    private String idTransaccion;

    /**
     * Reads must follow the write order in writeToParcel one for one; swapping two lines would
     * put, for example, the origin logo into the destination logo field without any error. Parcel
     * strings may be null, so null fields survive the round trip.
     */
    protected TransferFundsToAccountsQrResponse(Parcel in) {
        codigoMensaje = in.readString();
        descripcionMensaje = in.readString();
        logoEntidadOrigen = in.readString();
        logoEntidadDestino = in.readString();
        numAutorizacion = in.readString();
        fechaTransaccion = in.readString();
        idTransaccion = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel.
     * createFromParcel delegates to the protected constructor, and newArray allocates an empty
     * array of the requested size.
     */
    public static final Creator<TransferFundsToAccountsQrResponse> CREATOR = new Creator<TransferFundsToAccountsQrResponse>() {
        @Override
        public TransferFundsToAccountsQrResponse createFromParcel(Parcel in) {
            return new TransferFundsToAccountsQrResponse(in);
        }

        @Override
        public TransferFundsToAccountsQrResponse[] newArray(int size) {
            return new TransferFundsToAccountsQrResponse[size];
        }
    };

    public String getCodigoMensaje() {
        return codigoMensaje;
    }

    public void setCodigoMensaje(String codigoMensaje) {
        this.codigoMensaje = codigoMensaje;
    }

    public String getDescripcionMensaje() {
        return descripcionMensaje;
    }

    public void setDescripcionMensaje(String descripcionMensaje) {
        this.descripcionMensaje = descripcionMensaje;
    }

    public String getLogoEntidadOrigen() {
        return logoEntidadOrigen;
    }

    public void setLogoEntidadOrigen(String logoEntidadOrigen) {
        this.logoEntidadOrigen = logoEntidadOrigen;
    }

    public String getLogoEntidadDestino() {
        return logoEntidadDestino;
    }

    public void setLogoEntidadDestino(String logoEntidadDestino) {
        this.logoEntidadDestino = logoEntidadDestino;
    }

    public String getNumAutorizacion() {
        return numAutorizacion;
    }

    public void setNumAutorizacion(String numAutorizacion) {
        this.numAutorizacion = numAutorizacion;
    }

    public String getFechaTransaccion() {
        return fechaTransaccion;
    }

    public void setFechaTransaccion(String fechaTransaccion) {
        this.fechaTransaccion = fechaTransaccion;
    }

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. Adding a field means writing it here and reading it in the
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(codigoMensaje);
        parcel.writeString(descripcionMensaje);
        parcel.writeString(logoEntidadOrigen);
        parcel.writeString(logoEntidadDestino);
        parcel.writeString(numAutorizacion);
        parcel.writeString(fechaTransaccion);
        parcel.writeString(idTransaccion);
    }
}
