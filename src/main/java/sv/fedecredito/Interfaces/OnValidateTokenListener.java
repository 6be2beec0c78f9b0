/*
 * Reports token validation as a flag and a message; session expiry is inherited.
 */
package sv.fedecredito.Interfaces;

public interface OnValidateTokenListener extends OnExpiredSessionListener {

    void onTokenValidate(boolean result, String message);
}
