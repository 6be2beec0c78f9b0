package sv.fedecredito.Interfaces;

import sv.fedecredito.models.Producto;

/**
 * Listener que devuelve la informacion de la solicitud de la cuenta de ahorro programado
 * del cliente.
 */
public interface OnProgrammedSavingListener extends OnExpiredSessionListener {

    /**
     * Metodo que recibe la informacion de la respuesta a la solicitud de la cuenta de ahorro
     * programado del cliente.
     *
     * @param result          Contiene el resultado de la solicitud de la cuenta de ahorro programado
     *                        del cliente.
     * @param producto        Contiene la informacion del recibo de la cuenta de ahorro programado
     *                        del cliente.
     * @param errorConnection Contiene el codigo de error de la respuesta de la peticion en caso de
     *                        haber obtenido un error al solicitar la cuenta de ahorro programado
     *                        del cliente.
     */
    void onProgrammedSaving(boolean result, Producto producto, int errorConnection);
}
