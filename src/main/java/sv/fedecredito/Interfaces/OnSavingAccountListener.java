package sv.fedecredito.Interfaces;

import sv.fedecredito.models.Producto;

/**
 * Listener para recibir la lista de las cuentas de ahorro del cliente.
 */
public interface OnSavingAccountListener extends OnExpiredSessionListener {

    /**
     * Metodo para recibir la lista de las cuentas de ahorro del cliente.
     *
     * @param result          Contiene el resultado de la obtencion de la lista de cuentas de ahorro del cliente.
     * @param producto        Contiene el objeto con el recibo de las cuentas de ahorro
     *                        del cliente.
     * @param errorConnection Contiene el codigo de error en caso de haber detectado algun problema
     *                        al intentar solicitar el recibo.
     */
    void onSavingAccount(boolean result, Producto producto, int errorConnection);
}
