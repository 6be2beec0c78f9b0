/*
 * Card payment callback delivering a flag, raw JSON and error text; it inherits session expiry.
 */
package sv.fedecredito.Interfaces;

import org.json.JSONObject;

public interface OnCreditCardPaymentListener extends OnExpiredSessionListener {
    void onPay(boolean result, JSONObject o, String errors);
}
