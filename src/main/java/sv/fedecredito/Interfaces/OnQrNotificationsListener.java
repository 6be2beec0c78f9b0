/*
 * Splits the QR notifications outcome into a typed success response and an error string.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.QrNotificationsResponse;

public interface OnQrNotificationsListener {

    void onNotificationsSuccess(QrNotificationsResponse qrNotificationsResponse);

    void onNotificationsError(String error);
}
