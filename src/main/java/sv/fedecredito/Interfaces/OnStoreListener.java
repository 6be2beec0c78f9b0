package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Store;

/**
 * The store list arrives with an int status alongside the success flag.
 */
public interface OnStoreListener {

    /**
     * Callback para cuando ya se tienen los datos de los comercios.
     * @param success si todo salio bien.
     */
    void OnStoreGet(boolean success, ArrayList<Store> promotions, int status);
}
