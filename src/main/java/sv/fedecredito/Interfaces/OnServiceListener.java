/*
 * Service list callback: a flag, an ArrayList of Service and an error message, plus the inherited
 * session expiry.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Service;

public interface OnServiceListener extends OnExpiredSessionListener {
    void onService(boolean result, ArrayList<Service> products, String mensajeError);
}
