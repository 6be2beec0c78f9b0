package sv.fedecredito.Interfaces;

/**
 * Unlike the password change listener, this one has no expired-session callback.
 */
public interface OnPasswordListener {
    /**
     * Callback para cuando se debe enviar el correo de la clave de acceso.
     * @param result estado de la operación.
     */
    void onPasswordSend(boolean result, int type, String MsjError);
}
