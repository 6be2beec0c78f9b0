// Stand-in for ksoap2-android (its library is not served on Maven Central), written from the calls
// that sv.fedecredito.Utilities.SQuery makes. Only those members exist here.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation element of a request: its namespace, its name and its named properties in order.
 */
public class SoapObject {

    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }
}
