/*
 * Adds nothing to GeneralRequest, so only usuario and token are sent.
 */
package sv.fedecredito.modelRequest;

public class GeoCatRequest extends GeneralRequest {
}
