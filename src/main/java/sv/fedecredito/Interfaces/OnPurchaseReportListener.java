package sv.fedecredito.Interfaces;

/**
 * Listener para capturar las respuestas del servidor cuando se ha conectado.
 */
public interface OnPurchaseReportListener extends OnExpiredSessionListener {

    /**
     * Metodo para retornar el resultado de la transaccion.
     *
     * @param result         Si ha sido exitoso.
     * @param messageService Mensaje de error.
     */
    void onPurchaseReport(boolean result, String messageService);
}
