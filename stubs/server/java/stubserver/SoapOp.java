// Stand-in for the bank's servers: one SOAP operation of /Mobile/MobileService.asmx. Not part of
// the app.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Answers one operation with the JSON object that goes into its Result element. Register it in
 * an area's register(StubServer) with StubServer.soap (session required) or publicSoap.
 */
public interface SoapOp {

    int OK = 0;
    int EXPIRED_SESSION = 95;

    JsonObject handle(SoapCall call);

    static JsonObject reply(int codigoMensaje, String descripcionMensaje) {
        JsonObject reply = new JsonObject();
        reply.addProperty("codigoMensaje", codigoMensaje);
        reply.addProperty("descripcionMensaje", descripcionMensaje);
        return reply;
    }

    static JsonObject ok() {
        return reply(OK, "Transacción exitosa");
    }

    static JsonObject expired() {
        return reply(EXPIRED_SESSION, "Su sesión ha finalizado. Ingrese nuevamente.");
    }
}
