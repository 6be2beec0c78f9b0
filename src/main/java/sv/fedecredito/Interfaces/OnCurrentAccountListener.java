package sv.fedecredito.Interfaces;

import sv.fedecredito.models.Producto;

/**
 * Listener para recibir la lista de las cuentas corriente del cliente.
 */
public interface OnCurrentAccountListener extends OnExpiredSessionListener {

    /**
     * Metodo para recibir la lista de las cuentas corriente del cliente.
     *
     * @param result          Contiene el resultado de la obtencion de la lista de cuentas corriente del cliente.
     * @param producto        Contiene el objeto con el recibo de las cuentas corriente
     *                        del cliente.
     * @param errorConnection Contiene el codigo de error en caso de haber detectado algun problema
     *                        al intentar solicitar el recibo.
     */
    void onCurrentAccount(boolean result, Producto producto, int errorConnection);
}
