/*
 * Reports adding a frequent collector with only a flag and error text; session expiry is
 * inherited.
 */
package sv.fedecredito.Interfaces;

public interface OnNewFrequentlyCollectorListener extends OnExpiredSessionListener {
    void onNewFrequentlyCollectorListener(boolean result, String error);
}
