/*
 * Returns an ArrayList of FrequentlyServices with a flag and error text; implementers also get
 * onExpiredSession.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.FrequentlyServices;

public interface OnFrequentlyCollectorListener extends OnExpiredSessionListener {
    void onFrequentlyCollector(boolean result, ArrayList<FrequentlyServices> frequentlyServicesArrayList, String error);
}
