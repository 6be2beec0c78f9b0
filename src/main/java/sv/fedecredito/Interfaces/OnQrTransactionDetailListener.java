/*
 * QR transaction detail outcome: success passes a QrRequestHistoryDetailResponse, error passes a
 * message string; implementers need not handle session expiry.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.QrRequestHistoryDetailResponse;

public interface OnQrTransactionDetailListener {
    void onQrTransactionDetailSuccess(QrRequestHistoryDetailResponse qrRequestHistoryDetailResponse);
    void onQrTransactionDetailError(String error);
}
