/*
 * Reports the token request outcome as a flag and error text; it also inherits onExpiredSession.
 */
package sv.fedecredito.Interfaces;

public interface OnTransactionTokenRequestListener extends OnExpiredSessionListener {

    void onTokenRequested(boolean result, String error);
}
