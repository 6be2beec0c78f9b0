package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Producto;

/**
 * Interfaz con los procedimientos para el retorno de la consulta de cuentas o tarjetas de credito.
 */
public interface OnProductListener extends OnExpiredSessionListener {

    /**
     * Método <em>callback</em> llamado cuando se obtiene el resultado de la consulta de cuentas o
     * tarjetas de credito.
     *
     * @param result  Indica el resultado de la operación.
     * @param list    Lista de productos del usuario.
     * @param error   Mensaje de error.
     */
    void onProduct(boolean result, ArrayList<Producto> list, String error);

}
