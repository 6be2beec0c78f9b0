/*
 * Adds nothing to GeneralRequest, so it carries just usuario and token.
 */
package sv.fedecredito.modelRequest;

public class CollectorCategoryRequest extends GeneralRequest {
}
