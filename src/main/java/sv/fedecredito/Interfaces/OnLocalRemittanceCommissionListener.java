/*
 * Local remittance commission callback: a flag, a RemittanceCommissionResponse and error text;
 * implementers also handle session expiry.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.RemittanceCommissionResponse;

public interface OnLocalRemittanceCommissionListener extends OnExpiredSessionListener {
    void onLocalRemittanceCommission(boolean result, RemittanceCommissionResponse response, String error);
}
