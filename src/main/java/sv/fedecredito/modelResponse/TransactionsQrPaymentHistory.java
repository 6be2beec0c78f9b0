/*
 * Wraps the list of QR payment history entries; with no @SerializedName, Gson matches the field by
 * its own name, transaccion.
 */
package sv.fedecredito.modelResponse;

import java.util.List;

public class TransactionsQrPaymentHistory {

    public List<TransactionQrPaymentHistory> transaccion;

    public List<TransactionQrPaymentHistory> getTransaccion() {
        return transaccion;
    }

    public void setTransaccion(List<TransactionQrPaymentHistory> transaccion) {
        this.transaccion = transaccion;
    }

}
