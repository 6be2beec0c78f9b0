package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.CollectorCategory;

/**
 * Interfaz para comunicar los datos de las categorías de colectoras recibidos.
 */
public interface OnCollectorCategoryListener extends OnExpiredSessionListener {

    /**
     * Metodo que recibe las categorías de las colectoras.
     *
     * @param result          Contiene el resultado de la categorización de colectora.
     * @param categories      Contiene la lista de categorizacion de las colectoras.
     * @param errorConnection Contiene el mensaje de error en caso de haber obtenido un error al
     *                        solicitar la categorización.
     */
    void onCollectorCategory(boolean result, ArrayList<CollectorCategory> categories, String errorConnection);

}
