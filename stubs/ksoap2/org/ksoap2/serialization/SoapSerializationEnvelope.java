// Stand-in for ksoap2-android (its library is not served on Maven Central), written from the calls
// that sv.fedecredito.Utilities.SQuery makes. Only those members exist here.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Writes the SoapObject set with setOutputSoapObject as the body and reads the answer of an ASMX
 * service: one wrapper element whose single child holds the result as text.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * .NET ASMX form: the operation element declares the service namespace as the default one,
     * so its properties are in that namespace too.
     */
    public boolean dotNet;

    private Object bodyOut;
    private Object bodyIn;
    private String faultReason;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The result of the last call: a SoapPrimitive with the text of the result element, or null
     * when the wrapper had no child. A SOAP fault is thrown as an IOException, as ksoap2's
     * SoapFault is one.
     */
    public Object getResponse() throws IOException {
        if (faultReason != null) {
            throw new IOException("SOAP fault: " + faultReason);
        }
        return bodyIn;
    }

    @Override
    protected void writeBody(StringBuilder xml) {
        if (!(bodyOut instanceof SoapObject)) {
            return;
        }
        SoapObject request = (SoapObject) bodyOut;
        String element;
        if (dotNet) {
            element = request.name;
            xml.append('<').append(element).append(" xmlns=\"").append(escape(request.namespace)).append('"');
        } else {
            element = "n0:" + request.name;
            xml.append('<').append(element).append(" xmlns:n0=\"").append(escape(request.namespace)).append('"');
        }
        xml.append(" id=\"o0\" c:root=\"1\">");
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String name = request.propertyNames.get(i);
            xml.append('<').append(name).append(" i:type=\"d:string\">")
                    .append(escape(String.valueOf(request.propertyValues.get(i))))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(element).append('>');
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        faultReason = null;
        if (parser.nextTag() == XmlPullParser.END_TAG) {
            return;
        }
        if (parser.getName().equals("Fault") && ENV.equals(parser.getNamespace())) {
            faultReason = readFaultReason(parser);
            return;
        }
        // The wrapper element (e.g. LoginResponse); its first child holds the result.
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            String namespace = parser.getNamespace();
            String name = parser.getName();
            bodyIn = new SoapPrimitive(namespace, name, parser.nextText());
        }
    }

    private static String readFaultReason(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder reason = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                reason.append(parser.getText().trim()).append(' ');
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return reason.toString().trim();
    }
}
