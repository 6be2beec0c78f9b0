/*
 * Wraps the list of QR request history entries that Gson reads from the transaccion key.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionsQrRequestHistory {

    /**
     * Starts as null, so a response without this key yields null rather than an empty list;
     * callers check before iterating.
     */
    @SerializedName("transaccion")
    @Expose
    public List<TransactionQrRequestHistory> transaccion = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public TransactionsQrRequestHistory() {
    }

    public List<TransactionQrRequestHistory> getTransaccion() {
        return transaccion;
    }

    public void setTransaccion(List<TransactionQrRequestHistory> transaccion) {
        this.transaccion = transaccion;
    }

}
