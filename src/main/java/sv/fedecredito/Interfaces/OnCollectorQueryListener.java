package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.modelResponse.CollectorEducationResponse;
import sv.fedecredito.modelResponse.CollectorQueryResponse;

/**
 * Interfaz para comunicar los datos recibidos de la consulta colectora.
 */
public interface OnCollectorQueryListener extends OnExpiredSessionListener {


    /**
     * Metodo que recibe las consultas de las colectoras.
     *
     * @param result            Contiene el resultado de la consulta de colectora.
     * @param collectorQuery    Contiene los objetos de la consulta realizada a la colectora.
     * @param errorConnection   Contiene el mensaje de error en caso de haber obtenido un error al
     *                          solicitar la consulta.
     * @param fueList           Lista de resultados de la consulta.
     * @param originDataEduList Lista de datos de educacion de la consulta.
     */
    void onCollectorQuery(boolean result, CollectorQueryResponse collectorQuery, String errorConnection, ArrayList<CollectorQueryResponse> fueList, ArrayList<CollectorEducationResponse> originDataEduList);

}
