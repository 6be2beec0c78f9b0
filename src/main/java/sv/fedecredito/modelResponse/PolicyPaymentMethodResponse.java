/*
 * Declares a Serializable type with no fields or methods of its own.
 */
package sv.fedecredito.modelResponse;

import java.io.Serializable;

public class PolicyPaymentMethodResponse implements Serializable {
}
