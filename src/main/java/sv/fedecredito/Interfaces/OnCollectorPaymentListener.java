/*
 * Collector payment callback: an outcome flag, the raw JSON response and error text, plus session
 * expiry.
 */
package sv.fedecredito.Interfaces;

import org.json.JSONObject;

public interface OnCollectorPaymentListener extends OnExpiredSessionListener {
    void onCollectorPayment(boolean result, JSONObject response, String errorMessage);
}
