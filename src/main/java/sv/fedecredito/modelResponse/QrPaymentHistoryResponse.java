package sv.fedecredito.modelResponse;

/**
 * The field keeps the capitalised JSON key "Detalle" as its name.
 */
public class QrPaymentHistoryResponse {

    public DetailQrPaymentHistory Detalle;
}
