package sv.fedecredito.Interfaces;

/**
 * OnUserInteractionListener es la interfaz con los procedimientos para notificar que el usuario
 * está interactuando con la aplicación
 */
public interface OnUserInteractionListener {
    /**
     * Procedimiento llamado cuando el usuario interactúa con la App
     */
    void onUserInteraction();
}
