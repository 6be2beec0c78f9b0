/*
 * Delivers three GeoCat lists in one callback, with a flag and an error message; session expiry is
 * inherited.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.GeoCat;

public interface OnGeoCatListener extends OnExpiredSessionListener {
    void onGeoCat(boolean result, ArrayList<GeoCat> geo1, ArrayList<GeoCat> geo2, ArrayList<GeoCat> geo3, String mensajeError);
}
