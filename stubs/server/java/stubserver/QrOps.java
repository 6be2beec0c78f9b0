// Stand-in for the bank's servers: QR payments (SERVER-API §8). Not part of the app.
package stubserver;

import com.google.gson.JsonObject;

public class QrOps {

    static void register(StubServer server) {
        server.soap("inicializaEnlaceQR", QrOps::linkId);
    }

    /**
     * §8.1: the stable link id of the user on this device (idDispositivo).
     */
    static JsonObject linkId(SoapCall call) {
        JsonObject reply = SoapOp.ok();
        reply.addProperty("idEnlace", call.store.linkId(call.user.usuario, call.text("idDispositivo")));
        return reply;
    }
}
