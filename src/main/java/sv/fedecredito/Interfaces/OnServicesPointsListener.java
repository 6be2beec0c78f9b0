/*
 * Delivers service points as an ArrayList with a success flag; there is no error text.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.ServicePoint;

public interface OnServicesPointsListener {

    void OnServicesPointsGet(boolean success, ArrayList<ServicePoint> servicePoints);
}
