package sv.fedecredito.Interfaces;

/**
 * Token validation result; session expiry arrives through the inherited onExpiredSession.
 */
public interface OnPwdTokenValidateListener extends OnExpiredSessionListener {

    /**
     * Metodo para retornar el resultado de la transaccion.
     *
     * @param result         Si ha sido exitoso.
     * @param errorMessage Mensaje de error.
     */
    void onPwdTokenValidate(boolean result, String errorMessage);
}
