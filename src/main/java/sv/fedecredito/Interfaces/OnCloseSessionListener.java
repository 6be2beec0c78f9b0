/*
 * Reports the session closing with a flag and a message, plus the inherited session-expiry
 * callback.
 */
package sv.fedecredito.Interfaces;

public interface OnCloseSessionListener extends OnExpiredSessionListener {
    void onCloseSession(boolean result, String message);
}
