/*
 * QR request history outcome: a typed QrRequestHistoryResponse on success, an error string
 * otherwise; there is no session-expiry callback.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.QrRequestHistoryResponse;

public interface OnQrRequestHistory {
    void onQrRequestHistorySuccess(QrRequestHistoryResponse qrRequestHistoryResponse);
    void onQrRequestHistoryError(String error);
}
