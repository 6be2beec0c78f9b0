/*
 * Delivers a family remittance outcome: a flag, a typed FamilyRemittanceResponse and error text,
 * plus session expiry.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.FamilyRemittanceResponse;

public interface OnFamilyRemittanceListener extends OnExpiredSessionListener {
    void  onRemittance(boolean result, FamilyRemittanceResponse response, String error);
}
