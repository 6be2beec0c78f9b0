// Stand-in for the bank's servers: the monitor endpoints that receive the app's "trama" records.
// Not part of the app.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MonitorOps {

    public static final String PREFIX = "/APIMonitorPlus/Endpoint.svc/";

    static void register(StubServer server) {
        server.rest("POST", PREFIX + "EnviarRegistroLogin", (request, store) -> record("EnviarRegistroLogin", request, store));
        server.rest("POST", PREFIX + "EnviarNovedadesWebPlataforma", (request, store) -> record("EnviarNovedadesWebPlataforma", request, store));
    }

    /**
     * Keeps the posted JSON object under the endpoint's name (Store.monitorRecords) and
     * acknowledges it with code "000".
     */
    static RestOp.Response record(String endpoint, RestOp.Request request, Store store) {
        JsonObject body;
        try {
            body = JsonParser.parseString(request.body).getAsJsonObject();
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("codigoMensaje", "001");
            error.addProperty("descripcionMensaje", "El registro no es un objeto JSON.");
            return RestOp.Response.json(400, error);
        }
        store.addMonitorRecord(endpoint, body);
        JsonObject reply = new JsonObject();
        reply.addProperty("codigoMensaje", "000");
        reply.addProperty("descripcionMensaje", "OK");
        return RestOp.Response.json(200, reply);
    }
}
