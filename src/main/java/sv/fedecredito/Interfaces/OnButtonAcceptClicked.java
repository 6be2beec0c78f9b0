package sv.fedecredito.Interfaces;

/**
 * Interfaz que notifica que se presiono el boton de aceptar.
 */
public interface OnButtonAcceptClicked {

    /**
     * Metodo llamado cuando el usuario presiona el boton de aceptar.
     */
    void onAceptedClicked();
}
