/*
 * Delivers one Store with a success flag; there is no list or status.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.models.Store;

public interface OnSimpleStoreListener {
    void OnStoreGet(boolean success, Store store);
}
