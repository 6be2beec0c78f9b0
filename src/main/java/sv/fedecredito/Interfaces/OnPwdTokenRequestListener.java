package sv.fedecredito.Interfaces;

/**
 * Password token request result; no data is passed beyond the flag and error message.
 */
public interface OnPwdTokenRequestListener extends OnExpiredSessionListener {

    /**
     * Metodo para retorno de la solicitud.
     * @param result indica si la solicitud fue exitosa.
     * @param error contiene el mensaje de error.
     */
    void onPwdTokenRequested(boolean result, String error);
}
