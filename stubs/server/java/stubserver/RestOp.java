// Stand-in for the bank's servers: one plain HTTP endpoint (monitor, product request, CMS, public
// IP, Parse). Not part of the app.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers one method + path. Register it in an area's register(StubServer) with StubServer.rest;
 * a path ending in "*" matches every path that starts with what comes before it.
 */
public interface RestOp {

    Response handle(Request request, Store store);

    final class Request {
        public final String method;
        public final String path;
        /** Decoded query parameters; the last value wins. */
        public final Map<String, String> query;
        public final String body;
        public final String remoteAddress;

        Request(String method, String path, Map<String, String> query, String body, String remoteAddress) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.remoteAddress = remoteAddress;
        }

        /** The query parameter as a number, null when absent or not a number. */
        public Double number(String name) {
            try {
                return Double.valueOf(query.get(name));
            } catch (NumberFormatException | NullPointerException e) {
                return null;
            }
        }

        /** The query parameter as an int, the default when absent, null when not an integer. */
        public Integer integer(String name, Integer absent) {
            String value = query.get(name);
            if (value == null) {
                return absent;
            }
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    final class Response {
        public final int status;
        public final String contentType;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, JsonElement body) {
            return new Response(status, "application/json; charset=utf-8", body.toString());
        }

        /** {"error":message}. */
        public static Response error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("error", message);
            return json(status, error);
        }

        public static Response text(int status, String body) {
            return new Response(status, "text/plain; charset=utf-8", body);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
