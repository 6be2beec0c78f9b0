package sv.fedecredito.Interfaces;

/**
 * OnValidateOperationTokenListener es la interfaz con los procedimientos para el retorno de
 * la operación validación del token de peticion generico
 */
public interface OnValidateOperationTokenListener extends OnExpiredSessionListener {
    /**
     * Método <em>callback</em> llamado cuando se obtiene el resultado de la operación de validacion
     * por el token de peticion generico.
     *
     * @param error   Mensaje de error.
     */
    void onTokenValidate(String error);

}
