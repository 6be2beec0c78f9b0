/*
 * Adds nothing to GeneralRequest; it carries only usuario and token.
 */
package sv.fedecredito.modelRequest;

public class FrequentlyCollectorRequest extends GeneralRequest {
}
