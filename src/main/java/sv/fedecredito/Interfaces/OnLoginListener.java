package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Producto;

/**
 * Contiene el contrato para el listener de inicio de sesión.
 */
public interface OnLoginListener {

    /**
     * Método <em>callback</em> llamado cuando se obtiene el resultado del inicio de sesión.
     *
     * @param result       Indica si se ha completado el inicio de sesión o no.
     * @param user         Lista de productos del usuario.
     * @param message      Código de estado del inicio de sesión.
     * @param messageError La descripción del error en caso de que se haya producido uno.
     */
    void OnLogin(boolean result, ArrayList<Producto> user, int message, String messageError);
}
