package sv.fedecredito.Interfaces;

/**
 * OnOperationTokenRequestListener es la interfaz con los procedimientos para el retorno de la
 * operación de solicitud del token.
 */
public interface OnOperationTokenRequestListener extends OnExpiredSessionListener {
    /**
     * Método <em>callback</em> llamado cuando se obtiene el resultado de la operación de
     * solicitud del token.
     *
     * @param result  Indica el resultado de la operación.
     * @param msj     Mensaje de la operación.
     * @param error   Mensaje de error.
     */
    void onOperationTokenRequest(Boolean result, String msj, String error);

}
