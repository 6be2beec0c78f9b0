/*
 * Credit callback: a flag, a Producto and an int status instead of error text.
 */
package sv.fedecredito.Interfaces;

import sv.fedecredito.models.Producto;

public interface OnCreditListener extends OnExpiredSessionListener {
    void onCredit(boolean result, Producto producto, int status);
}
