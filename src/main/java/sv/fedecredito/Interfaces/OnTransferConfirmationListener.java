package sv.fedecredito.Interfaces;

/**
 * OnTransferConfirmationListener es la interfaz con los procedimientos para la aceptacion
 * por parte del usuario del traspaso de fondos entre cuentas
 */
public interface OnTransferConfirmationListener {

    /**
     * Takes no arguments, so any transfer data must be held by the implementer.
     */
    void onTransferAcepted();
}
