/*
 * A single no-argument callback signalling that the caller may continue.
 */
package sv.fedecredito.Interfaces;

public interface OnContinueListener {
    void OnContinue();
}
