/*
 * Policy data callback: a flag, an InsurersQueryResponse and service error text; implementers must
 * also implement onExpiredSession.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.modelResponse.InsurersQueryResponse;

public interface OnPolicyDataListener extends OnExpiredSessionListener {
    void onPolicyData(boolean result, InsurersQueryResponse insurersQueryResponse, String messageErrorService);
}
