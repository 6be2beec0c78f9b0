/*
 * Wraps a single transacciones object of QR payment history, reachable as a public field or
 * through the accessors.
 */
package sv.fedecredito.modelResponse;

public class DetailQrPaymentHistory {

    public TransactionsQrPaymentHistory transacciones;

    public TransactionsQrPaymentHistory getTransacciones() {
        return transacciones;
    }

    public void setTransacciones(TransactionsQrPaymentHistory transacciones) {
        this.transacciones = transacciones;
    }
}
