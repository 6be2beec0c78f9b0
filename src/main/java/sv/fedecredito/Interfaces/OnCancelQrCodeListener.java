/*
 * Separates cancel outcomes: failure gets error text, success gets a CancelQrCodeResponse.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.CancelQrCodeResponse;

public interface OnCancelQrCodeListener {
    void onCodeNotCancelled(String error);
    void onCodeCancelledSuccessfully(CancelQrCodeResponse response);
}
