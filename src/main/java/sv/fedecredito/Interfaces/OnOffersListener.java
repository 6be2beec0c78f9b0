/*
 * Delivers a List of Offer with a flag and a message; session expiry is inherited.
 */
package sv.fedecredito.Interfaces;

import java.util.List;

import sv.fedecredito.models.Offer;

public interface OnOffersListener extends OnExpiredSessionListener {
    void onOffers(boolean result, List<Offer> offers, String message);
}
