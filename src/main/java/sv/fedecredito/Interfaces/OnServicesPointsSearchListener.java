/*
 * Like the service points callback, but adds an int status beside the flag and the list.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.ServicePoint;

public interface OnServicesPointsSearchListener {
    void OnServicesPointsSearchGet(boolean success, ArrayList<ServicePoint> servicePoints, int status);
}
