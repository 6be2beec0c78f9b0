/*
 * Credit payment callback with a flag, raw JSON and error text; it also receives the
 * session-expiry notice.
 */
package sv.fedecredito.Interfaces;

import org.json.JSONObject;

public interface OnCreditPaymentListener extends OnExpiredSessionListener {
    void onPay(boolean result, JSONObject json, String error);
}
