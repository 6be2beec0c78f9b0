/*
 * Delivers seasonal promotions as an ArrayList with only a success flag.
 */
package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Promotion;

public interface OnSeasonPromotionListener {
    void OnSeasonPromotionGet(boolean success, ArrayList<Promotion> promotions);
}
