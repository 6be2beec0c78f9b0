package sv.fedecredito.Interfaces;

/**
 * Extends OnExpiredSessionListener, so implementers must also handle onExpiredSession.
 */
public interface OnPasswordChangeListener extends OnExpiredSessionListener {
    /**
     * Callback que indica si la contraseña se cambio correctamente.
     * @param result        estado de la operación.
     * @param passwordError mensaje de error.
     */
    void OnPasswordChange(boolean result, String passwordError);
}
