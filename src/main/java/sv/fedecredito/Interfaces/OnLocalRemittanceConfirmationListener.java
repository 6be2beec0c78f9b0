/*
 * Passes an accepted LocalRemittanceRequest to the implementer; it does not extend
 * OnExpiredSessionListener.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelRequest.LocalRemittanceRequest;

public interface OnLocalRemittanceConfirmationListener {
    void onLocalRemittanceAccepted(LocalRemittanceRequest localRemittance);
}
