package sv.fedecredito.Interfaces;

import sv.fedecredito.models.Producto;

/**
 * Listener para recibir los FedePuntos del cliente.
 */
public interface OnFedePuntosListener extends OnExpiredSessionListener {

    /**
     * Metodo para recibir los FedePuntos del cliente.
     *
     * @param result          Contiene el resultado de la obtencion de los FedePuntos del cliente.
     * @param producto        Contiene el objeto con el recibo de los FedePuntos
     *                        del cliente.
     * @param errorConnection Contiene el mensaje de error en caso de haber detectado algun problema
     *                        al intentar solicitar el recibo.
     */
    void onFedePuntos(boolean result, Producto producto, String errorConnection);
}
