/*
 * QR payment history outcome: success passes a QrPaymentHistoryResponse, failure passes error
 * text; there is no session-expiry callback.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.QrPaymentHistoryResponse;

public interface OnQrPaymentHistoryListener {
    void onQrPaymentHistorySuccess(QrPaymentHistoryResponse qrPaymentHistoryResponse);
    void onQrPaymentHistoryFailed(String error);
}
