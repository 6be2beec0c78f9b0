/*
 * Wraps the transacciones object of a QR request history, which Gson reads from the
 * "transacciones" key.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailQrRequestHistory {

    @SerializedName("transacciones")
    @Expose
    public TransactionsQrRequestHistory transacciones;

    public TransactionsQrRequestHistory getTransacciones() {
        return transacciones;
    }

    public void setTransacciones(TransactionsQrRequestHistory transacciones) {
        this.transacciones = transacciones;
    }
}
