/*
 * Splits the QR decode outcome: success carries an int code and a QrDecodePaymentDetailRequest,
 * error carries only text.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelRequest.QrDecodePaymentDetailRequest;

public interface OnQrDecodeRequestListener {

    void onQrDecodePaymentRequestSuccess(int code, QrDecodePaymentDetailRequest transactionDetail);

    void onQrDecodePaymentRequestError(String error);
}
