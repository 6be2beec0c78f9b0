package sv.fedecredito.Interfaces;

/**
 * OnPaymentConfirmationListener es la interfaz con los procedimientos para la aceptacion
 * por parte del usuario de un pago.
 */
public interface OnPaymentConfirmationListener extends OnExpiredSessionListener {

    /**
     * Takes no arguments; session expiry arrives separately through the inherited
     * onExpiredSession.
     */
    void onPaymentAccepted();
}
