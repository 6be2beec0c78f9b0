/*
 * Delivers promo categories with a success flag; there is no error text or session expiry.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.PromoCategory;

public interface OnPromoCategoryListener {

    void OnPromoCategoryGet(boolean success, ArrayList<PromoCategory> categories);
}
