/*
 * Own-account transfer callback with a flag, a JSON object and error text; it inherits session
 * expiry.
 */
package sv.fedecredito.Interfaces;

import org.json.JSONObject;

public interface OnTransferFoundOwnAccountListener extends OnExpiredSessionListener {
    void onOwnAccountTransfer(boolean result, JSONObject list, String error);
}
