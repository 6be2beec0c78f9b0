package sv.fedecredito.Interfaces;

import sv.fedecredito.models.Producto;

/**
 * Listener para recibir la lista de las tarjetas del cliente.
 */
public interface OnCreditCardListener extends OnExpiredSessionListener {

    /**
     * Metodo que recibe la lista de tarjetas del cliente.
     *
     * @param result          Contiene el resultado de la obtencion de la lista de tarjetas.
     * @param producto        Contiene el objeto con el recibo de las tarjetas.
     * @param errorConnection Contiene el mensaje de error en caso de haber detectado algun problema
     *                        al intentar solicitar el recibo.
     */
    void onCreditCard(boolean result, Producto producto, String errorConnection);
}
