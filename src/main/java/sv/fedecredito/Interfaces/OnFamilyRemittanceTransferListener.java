/*
 * Reports a remittance transfer with a flag, a RemittanceTransferResponse and error text;
 * implementers must also handle onExpiredSession.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.RemittanceTransferResponse;

public interface OnFamilyRemittanceTransferListener extends OnExpiredSessionListener {
    void onFamilyRemittanceTransfer(boolean result, RemittanceTransferResponse response, String error);
}
