// Stand-in for the bank's servers: activation, password restore and change, and the product
// application form of the logged-out screens. Not part of the app.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AccountOps {

    public static final String PRODUCT_REQUEST_PATH = "/APIMobile/Endpoint.svc/SolicitarProducto";

    public static final int UNKNOWN_USER = 1;
    public static final int WRONG_PASSWORD = 2;
    public static final int WRONG_AFFILIATION_CODE = 3;
    public static final int ALREADY_ACTIVE = 4;

    /** The affiliation code the forced change after Login 94 sends: not checked. */
    public static final String NO_AFFILIATION_CODE = "0";

    /**
     * One application of the form, as received, with the reference it was given.
     */
    public static class ProductApplication {
        public final String referencia;
        public final String fecha;
        public final JsonObject solicitud;

        ProductApplication(String referencia, String fecha, JsonObject solicitud) {
            this.referencia = referencia;
            this.fecha = fecha;
            this.solicitud = solicitud;
        }
    }

    static void register(StubServer server) {
        server.publicSoap("ActivarUsuario", AccountOps::activateUser);
        server.publicSoap("RecuperarClave", AccountOps::restorePassword);
        server.soap("ModificarClave", AccountOps::changePassword);
        server.rest("POST", PRODUCT_REQUEST_PATH, AccountOps::productRequest);
    }

    /**
     * Only a user whose password is provisional is activated. The provisional password must
     * match, and so must the affiliation code unless it is "0" (the forced change after Login 94).
     * The new password replaces it and the answer is that of a Login.
     */
    static JsonObject activateUser(SoapCall call) {
        Store.User user = call.store.user(call.text("usuario"));
        if (user == null) {
            return SoapOp.reply(UNKNOWN_USER, "El usuario no está registrado.");
        }
        if (!user.claveProvisional) {
            return SoapOp.reply(ALREADY_ACTIVE, "El usuario ya está activo. Ingrese con su clave.");
        }
        if (!user.clave.equals(call.text("clave"))) {
            return SoapOp.reply(WRONG_PASSWORD, "La clave provisional no es correcta.");
        }
        String code = call.text("codigoAfiliacion");
        if (!code.equals(NO_AFFILIATION_CODE) && !code.equals(user.codigoAfiliacion)) {
            return SoapOp.reply(WRONG_AFFILIATION_CODE, "El código de afiliación no es correcto.");
        }
        user.clave = call.text("nuevaClave");
        user.claveProvisional = false;
        return SessionOps.openSession(call, user);
    }

    /**
     * Gives the user a new provisional password (sent "by e-mail"; a test reads it from the
     * store), so the next Login answers 94.
     */
    static JsonObject restorePassword(SoapCall call) {
        Store.User user = call.store.user(call.text("usuario"));
        if (user == null) {
            return SoapOp.reply(UNKNOWN_USER, "El usuario no está registrado.");
        }
        user.clave = "Tmp" + Store.digits(4);
        user.claveProvisional = true;
        call.store.closeSessions(user.usuario);
        return SoapOp.reply(SoapOp.OK, "Se ha enviado una clave provisional a " + user.email + ".");
    }

    /**
     * The current password must match; the new one is what the next Login needs.
     */
    static JsonObject changePassword(SoapCall call) {
        if (!call.user.clave.equals(call.text("clave"))) {
            return SoapOp.reply(WRONG_PASSWORD, "La clave actual no es correcta.");
        }
        call.user.clave = call.text("nuevaClave");
        return SoapOp.reply(SoapOp.OK, "Su clave ha sido modificada.");
    }

    /**
     * Checks what the form must carry and keeps the application with a new reference,
     * answered with code "000"; anything missing gets "001" and is not kept.
     */
    static RestOp.Response productRequest(RestOp.Request request, Store store) {
        JsonObject body;
        try {
            body = JsonParser.parseString(request.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return RestOp.Response.json(400, answer("001", "La solicitud no es un objeto JSON."));
        }
        SoapCall form = new SoapCall("SolicitarProducto", body, store, null, null);
        String missing = null;
        if (form.integer("codigoEntidad") <= 0) {
            missing = "la entidad socia";
        } else if (form.text("primerNombre").isEmpty() || form.text("primerApellido").isEmpty()) {
            missing = "el nombre";
        } else if (!form.text("dui").matches("\\d{9}")) {
            missing = "el DUI";
        } else if (!form.text("nit").matches("\\d{14}")) {
            missing = "el NIT";
        } else if (!form.text("numeroCelular").matches("\\d{8}")) {
            missing = "el número de celular";
        }
        if (missing != null) {
            return RestOp.Response.json(200, answer("001", "Falta o no es válido " + missing + "."));
        }
        String referencia = "SOL" + Store.today() + String.format("%04d", store.productApplications().size() + 1);
        String fecha = Store.now(Store.SESSION_INFO);
        store.addProductApplication(new ProductApplication(referencia, fecha, body));
        JsonObject reply = answer("000", "Su solicitud ha sido recibida.");
        reply.addProperty("referenciaAutorizador", referencia);
        reply.addProperty("fecha", fecha);
        return RestOp.Response.json(200, reply);
    }

    private static JsonObject answer(String codigoMensaje, String descripcionMensaje) {
        JsonObject reply = new JsonObject();
        reply.addProperty("codigoMensaje", codigoMensaje);
        reply.addProperty("descripcionMensaje", descripcionMensaje);
        return reply;
    }
}
