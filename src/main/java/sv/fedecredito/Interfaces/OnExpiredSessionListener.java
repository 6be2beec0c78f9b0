package sv.fedecredito.Interfaces;

/**
 * Contiene el contrato para el listener de la sesión del usuario.
 * Listener para coordinar acciones cuando detecte que la sesión del usuario ya expiró o está a
 * punto de cerrarse.
 */
public interface OnExpiredSessionListener {

    /**
     * Método <em>callback</em> llamado cuando la sesión de usuario en la app ha expirado.
     */
    void onExpiredSession();
}
