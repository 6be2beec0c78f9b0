/*
 * Savings accounts callback: a flag, an ArrayList of Producto and error text; session expiry is
 * inherited.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Producto;

public interface OnThirdSavingAccountListener extends OnExpiredSessionListener  {
    void onThirdSavingAccount(boolean result, ArrayList<Producto> products, String errorConnection);
}
