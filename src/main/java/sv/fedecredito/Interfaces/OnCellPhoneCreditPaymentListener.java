/*
 * Reports a payment outcome as a flag, raw JSON and error text, and adds the session-expiry
 * callback.
 */
package sv.fedecredito.Interfaces;

import org.json.JSONObject;

public interface OnCellPhoneCreditPaymentListener extends OnExpiredSessionListener {
    void onPay(boolean result, JSONObject json, String error);
}
