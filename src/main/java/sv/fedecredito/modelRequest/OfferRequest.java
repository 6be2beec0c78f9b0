/*
 * Adds nothing to GeneralRequest; it holds just usuario and token.
 */
package sv.fedecredito.modelRequest;

public class OfferRequest extends GeneralRequest {
}
