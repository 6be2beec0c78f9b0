// Stand-in for the bank's servers: what a SOAP operation receives. Not part of the app.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The operation name, the request JSON (the text of the request element), the store, and for
 * operations that need a session the session and its user, already checked.
 */
public class SoapCall {

    public final String operation;
    public final JsonObject request;
    public final Store store;
    public final Store.Session session;
    public final Store.User user;

    SoapCall(String operation, JsonObject request, Store store, Store.Session session, Store.User user) {
        this.operation = operation;
        this.request = request;
        this.store = store;
        this.session = session;
        this.user = user;
    }

    /**
     * The value as text ("" when absent or null); numbers come as their text.
     */
    public String text(String key) {
        return text(request, key);
    }

    static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString().trim();
    }

    /**
     * The value as a number, whether sent as a number or as numeric text; 0 when absent or not
     * numeric.
     */
    public double number(String key) {
        try {
            return Double.parseDouble(text(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int integer(String key) {
        return (int) number(key);
    }
}
