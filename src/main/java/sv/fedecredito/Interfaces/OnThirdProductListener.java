/*
 * Credit products callback: a flag, an ArrayList of Producto and error text, plus session expiry.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Producto;

public interface OnThirdProductListener extends OnExpiredSessionListener  {
    void onThirdCredit(boolean result, ArrayList<Producto> products, String errorConnection);
}
