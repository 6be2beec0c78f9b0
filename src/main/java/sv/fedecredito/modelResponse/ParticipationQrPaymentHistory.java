/*
 * Pairs one QR payment history record with a visto text value; both fields are public, so callers
 * can bypass the getters and setters.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

public class ParticipationQrPaymentHistory implements Serializable {

    public PaymentQrPaymentHistory Pago;
    public String visto;

    public PaymentQrPaymentHistory getPago() {
        return Pago;
    }

    public void setPago(PaymentQrPaymentHistory pago) {
        Pago = pago;
    }

    public String getVisto() {
        return visto;
    }

    public void setVisto(String visto) {
        this.visto = visto;
    }
}
