/*
 * Maps one QR request detail for Gson: QR code, amount, payments, transaction type, total and
 * transaction, each under an explicit key.
 */
package sv.fedecredito.modelResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailQrRequestHistoryDetail {

    @SerializedName("codigoQR")
    @Expose
    public String codigoQR;


    /**
     * monto and total are boxed Doubles, so a missing key leaves null rather than 0.0, and
     * unboxing that null throws NullPointerException.
     */
    @SerializedName("monto")
    @Expose
    public Double monto;


    @SerializedName("pagos")
    @Expose
    public PaymentsQrRequestHistoryDetail pagos;


    @SerializedName("tipoTransaccion")
    @Expose
    public TransactionTypeQrRequestHistoryDetail tipoTransaccion;


    @SerializedName("total")
    @Expose
    public Double total;


    /**
     * This key is "Transaccion" with a capital T, and Gson matches key names case-sensitively.
     */
    @SerializedName("Transaccion")
    @Expose
    public TransactionQrRequestHistoryDetail transaccion;


}
