// Stand-in for ksoap2-android (its library is not served on Maven Central), written from the calls
// that sv.fedecredito.Utilities.SQuery makes. Only those members exist here.
package org.ksoap2.serialization;

/**
 * A response value that came as plain text (no type attribute, no child elements).
 */
public class SoapPrimitive {

    final String namespace;
    final String name;
    final String value;

    SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
