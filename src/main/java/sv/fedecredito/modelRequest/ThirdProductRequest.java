package sv.fedecredito.modelRequest;

/**
 * Adds nothing to GeneralRequest, so it carries only usuario and token.
 */
public class ThirdProductRequest extends GeneralRequest {
}
