package sv.fedecredito.Interfaces;

import org.json.JSONObject;

/**
 * Interfaz Listener para devolver la respuesta de una solicitud que retorna un objeto JSON.
 */
public interface OnObjectRequestListener {

    /**
     * @param result resultado de la operación.
     * @param obj    Objeto de respuesta de la solicitud.
     * @param error  Contiene mensaje de error en caso de haberse encontrado un error al realizar
     *               la operación.
     */
    void onObjectRequest(boolean result, JSONObject obj, String error);
}
