// Stand-in for ksoap2-android (its library is not served on Maven Central), written from the calls
// that sv.fedecredito.Utilities.SQuery makes. Only those members exist here.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A SOAP 1.2 envelope. The transport asks it for the request text and hands it the parser of the
 * response; the serialization subclass writes and reads the body.
 */
public class SoapEnvelope {

    public static final int VER12 = 120;

    public static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC = "http://www.w3.org/2003/05/soap-encoding";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /**
     * The whole request document, as the transport posts it.
     */
    public String write() {
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
        xml.append("<v:Header />");
        xml.append("<v:Body>");
        writeBody(xml);
        xml.append("</v:Body>");
        xml.append("</v:Envelope>");
        return xml.toString();
    }

    protected void writeBody(StringBuilder xml) {
    }

    /**
     * Reads Envelope, an optional Header and Body; the parser stands before the document.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Header")
                && ENV.equals(parser.getNamespace())) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parseBody(parser);
    }

    /**
     * Called with the parser on the start tag of Body.
     */
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        skip(parser);
    }

    /**
     * Moves past the end tag of the element whose start tag the parser is on.
     */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }

    protected static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
