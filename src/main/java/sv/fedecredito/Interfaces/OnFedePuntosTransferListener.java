/*
 * FedePuntos transfer callback: a flag, a raw JSON object and service error text; it inherits
 * session expiry.
 */
package sv.fedecredito.Interfaces;

import org.json.JSONObject;

public interface OnFedePuntosTransferListener extends OnExpiredSessionListener{
    void onFedePuntosTransfer(boolean result, JSONObject o, String errorService);
}
