/*
 * Passes a token string to the implementer; there is no result flag or session-expiry method.
 */
package sv.fedecredito.Interfaces;

public interface OnTransactionTokenValidateListener {

    void onValidateTransactionToken(String token);
}
