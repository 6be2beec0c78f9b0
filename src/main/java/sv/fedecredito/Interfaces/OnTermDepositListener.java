package sv.fedecredito.Interfaces;

import sv.fedecredito.models.Producto;

/**
 * Listener para recibir la lista de los depositos a plazo.
 */
public interface OnTermDepositListener extends OnExpiredSessionListener {

    /**
     * Metodo para recibir la lista de los depositos a plazo del cliente.
     *
     * @param result          Contiene el resultado de la obtencion de la lista de depositos a plazo del cliente.
     * @param producto        Contiene el objeto con el recibo de los depositos a plazo
     *                        del cliente.
     * @param errorConnection Contiene el codigo de error en caso de haber detectado algun problema
     *                        al intentar solicitar el recibo.
     */
    void onTermDeposit(boolean result, Producto producto, int errorConnection);
}
