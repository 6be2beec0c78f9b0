package sv.fedecredito.Interfaces;

import java.util.ArrayList;

import sv.fedecredito.models.Branch;

/**
 * Besides the success flag, the callback also receives the nearby branches as an ArrayList.
 */
public interface OnPromotionNextToYouListener {

    /**
     * Callback para cuando ya se tienen los datos de las promociones cercanas.
     * @param success si todo salio bien.
     */
    void OnPromotionNextToYouGet(boolean success, ArrayList<Branch> branchesStore);
}
