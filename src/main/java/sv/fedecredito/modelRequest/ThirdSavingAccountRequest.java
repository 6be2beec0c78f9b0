/*
 * Adds nothing to GeneralRequest; only usuario and token are carried.
 */
package sv.fedecredito.modelRequest;

public class ThirdSavingAccountRequest extends GeneralRequest {
}
