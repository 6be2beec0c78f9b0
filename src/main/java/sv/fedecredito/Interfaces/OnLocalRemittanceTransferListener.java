/*
 * Local remittance transfer callback: a flag, a LocalRemittanceTransferResponse and error text; it
 * also inherits onExpiredSession.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.LocalRemittanceTransferResponse;

public interface OnLocalRemittanceTransferListener extends OnExpiredSessionListener {
    void onLocalRemittanceTransfer(boolean result, LocalRemittanceTransferResponse response, String error);
}
