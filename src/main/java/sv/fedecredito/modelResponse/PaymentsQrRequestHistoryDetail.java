/*
 * Wraps the payment entries under the JSON key pago; the list is null until it is set or
 * deserialized.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentsQrRequestHistoryDetail {

    @SerializedName("pago")
    @Expose
    public List<PaymentQrRequestHistoryDetail> pago = null;

}
