// Stand-in for the bank's servers: login, logout and the operation token. Not part of the app.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SessionOps {

    public static final int WRONG_CREDENTIALS = 1;
    public static final int PROVISIONAL_PASSWORD = 94;

    static void register(StubServer server) {
        server.publicSoap("Login", SessionOps::login);
        server.publicSoap("CerrarSesion", SessionOps::closeSession);
        server.soap("SolicitarTokenOperacion", SessionOps::operationToken);
    }

    /**
     * Checks the password; a provisional one gets 94. Otherwise opens a session with a
     * fresh token and returns every product of the user.
     */
    static JsonObject login(SoapCall call) {
        Store.User user = call.store.user(call.text("usuario"));
        if (user == null || !user.clave.equals(call.text("clave"))) {
            return SoapOp.reply(WRONG_CREDENTIALS, "Usuario o clave incorrectos.");
        }
        if (user.claveProvisional) {
            return SoapOp.reply(PROVISIONAL_PASSWORD, "Su clave es provisional. Debe cambiarla para continuar.");
        }
        return openSession(call, user);
    }

    /**
     * The answer of a successful Login, also given by ActivarUsuario (AccountOps).
     */
    static JsonObject openSession(SoapCall call, Store.User user) {
        Store.Session session = call.store.openSession(user, call.text("serialDispositivo"));
        String now = Store.now(Store.SESSION_INFO);
        String lastSession = user.ultimaSesion.isEmpty() ? now : user.ultimaSesion;
        user.ultimaSesion = now;

        JsonObject reply = SoapOp.ok();
        JsonArray productos = new JsonArray();
        for (Store.Product product : user.productos) {
            productos.add(product.toJson());
        }
        reply.add("productos", productos);
        reply.addProperty("token", session.token);
        reply.addProperty("email", user.email);
        reply.addProperty("nombreCliente", user.nombreCliente);
        reply.addProperty("infoUltimaSesion", lastSession);
        return reply;
    }

    /**
     * The request carries usuario and serialDispositivo but no token; closes the user's
     * open session, 95 when there is none.
     */
    static JsonObject closeSession(SoapCall call) {
        Store.User user = call.store.user(call.text("usuario"));
        if (user == null || call.store.closeSessions(user.usuario) == 0) {
            return SoapOp.expired();
        }
        return SoapOp.reply(SoapOp.OK, "Sesión finalizada.");
    }

    /**
     * A fresh 6-digit token, kept in the session (where a test reads it) and returned in
     * tokenOperacion, as the app expects.
     */
    static JsonObject operationToken(SoapCall call) {
        call.session.tokenOperacion = Store.digits(6);
        JsonObject reply = SoapOp.reply(SoapOp.OK, "Se ha enviado un token de operación a su teléfono.");
        reply.addProperty("tokenOperacion", call.session.tokenOperacion);
        return reply;
    }
}
