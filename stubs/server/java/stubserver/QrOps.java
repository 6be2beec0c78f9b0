// Stand-in for the bank's servers: QR payments. Not part of the app.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QrOps {

    public static final int QR_NOT_FOUND = 30;
    public static final int QR_NOT_PAYABLE = 31;
    public static final int QR_INVALID_READING = 32;
    public static final int INVALID_DATA = 33;
    public static final int INSUFFICIENT_FUNDS = 51;

    /** Status ids (the app colours 0, 3 and 8; 0 and 1 are active). */
    public static final String ACTIVE = "0";
    /** A group request or a merchant's code that has received payments and can still be paid. */
    public static final String RECEIVING = "1";
    /** An individual request that was paid. */
    public static final String PAID = "3";
    public static final String CANCELLED = "8";

    /** How dates are shown (the app shows them as sent). */
    public static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    public static final DateTimeFormatter VOUCHER = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    /** The history ranges the app sends: "yyyy-MM-dd 00:00:00" to "yyyy-MM-dd 23:59:00". */
    public static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * A code that asks for a payment: a user's request, individual (QR1) or group (QRM), or a
     * merchant's code.
     */
    public static class QrRequest {
        public String idTransaccion;
        public String codigoQR;
        /** The requester; "" for a merchant's code. */
        public String usuario = "";
        public String tipo = "QR1";
        /** The account the payments go to. */
        public int entidad;
        public String cuenta = "";
        public String motivo = "";
        /** 0: the payer chooses the amount. */
        public double monto;
        public String estado = ACTIVE;
        public LocalDateTime creada;
        public LocalDateTime actualizada;
        public String idEnlace = "";
        public String idDispositivo = "";
        public String email = "";
        /** Merchant codes only. */
        public Merchant comercio;
        /** Every reading of the code; the paid ones are the payments. Oldest first. */
        public List<QrPayment> pagos = new ArrayList<>();

        public boolean active() {
            return estado.equals(ACTIVE) || estado.equals(RECEIVING);
        }

        public List<QrPayment> paid() {
            List<QrPayment> paid = new ArrayList<>();
            for (QrPayment payment : pagos) {
                if (payment.pagado != null) {
                    paid.add(payment);
                }
            }
            return paid;
        }

        public double total() {
            double total = 0;
            for (QrPayment payment : paid()) {
                total += payment.monto;
            }
            return Store.round2(total);
        }
    }

    public static class Merchant {
        public String codigoComercio = "";
        public String codigoCanal = "";
        public String nombreComercio = "";
        public String nombreCanal = "";
        /** Base64 PNG, optionally as a data URI. */
        public String logo = "";
    }

    /**
     * One reading of a code by a payer (lecturaCodigoQRPago), which becomes a payment when the
     * transfer that names its idPago goes through.
     */
    public static class QrPayment {
        public String idPago;
        public String usuario;
        public LocalDateTime leido;
        /** Null until paid. */
        public LocalDateTime pagado;
        public int entidad;
        public String cuenta = "";
        public double monto;
        public String numAutorizacion = "";
        /** The requester was told of it by consultarNotificacionesPagoQR. */
        public boolean notificado;
    }

    /**
     * The QR state of the store; the operations change it under the store's lock.
     */
    public static class Data {
        /** Oldest first. */
        public final List<QrRequest> requests = new ArrayList<>();

        public Data(Store store, JsonObject seed) {
            requests.addAll(seed(store, seed));
        }

        /** The code with this text, or null. */
        public QrRequest byCode(String codigoQR) {
            for (QrRequest request : requests) {
                if (request.codigoQR.equals(codigoQR)) {
                    return request;
                }
            }
            return null;
        }

        public QrRequest byTransaction(String idTransaccion) {
            for (QrRequest request : requests) {
                if (request.idTransaccion.equals(idTransaccion)) {
                    return request;
                }
            }
            return null;
        }
    }

    static void register(StubServer server) {
        server.soap("inicializaEnlaceQR", QrOps::linkId);
        server.soap("creacionCodigoQRPago", QrOps::create);
        server.soap("lecturaCodigoQRPago", QrOps::read);
        server.soap("transferenciaFondosQR", call -> pay(call, false));
        server.soap("TransferenciaFondosComerciosQR", call -> pay(call, true));
        server.soap("ConsultaTransaccionesPagoQR", QrOps::paymentHistory);
        server.soap("consultaTransaccionesCobroQR", QrOps::requestHistory);
        server.soap("consultaDetalleTransaccionQR", QrOps::detail);
        server.soap("cancelarCodigoQRPago", QrOps::cancel);
        server.soap("consultarNotificacionesPagoQR", QrOps::notifications);
    }

    /**
     * The stable link id of the user on this device (idDispositivo).
     */
    static JsonObject linkId(SoapCall call) {
        JsonObject reply = SoapOp.ok();
        reply.addProperty("idEnlace", call.store.linkId(call.user.usuario, call.text("idDispositivo")));
        return reply;
    }

    /**
     * A new active request to be paid into one of the user's accounts that accept credits;
     * returns its code.
     */
    static JsonObject create(SoapCall call) {
        String tipo = call.text("tipoTransaccion");
        if (!tipo.equals("QR1") && !tipo.equals("QRM")) {
            return SoapOp.reply(INVALID_DATA, "El tipo de cobro no es válido.");
        }
        Store.Product account = call.user.product(call.text("numCuenta"));
        int entidad = call.integer("entidadOrigen");
        if (account == null || !account.is("CAP", null) || !account.aceptaCreditos.equals("S")
                || (entidad != 0 && entidad != account.codigoEntidad)) {
            return SoapOp.reply(INVALID_DATA, "La cuenta seleccionada no puede recibir pagos.");
        }
        double monto = Store.round2(call.number("monto"));
        if (monto < 0) {
            return SoapOp.reply(INVALID_DATA, "El monto no es válido.");
        }
        QrRequest request = new QrRequest();
        request.idTransaccion = newTransactionId();
        request.codigoQR = newCode();
        request.usuario = call.user.usuario;
        request.tipo = tipo;
        request.entidad = account.codigoEntidad;
        request.cuenta = account.numeroProducto;
        request.motivo = call.text("motivo");
        request.monto = monto;
        request.creada = LocalDateTime.now();
        request.actualizada = request.creada;
        request.idEnlace = call.text("idEnlace");
        request.idDispositivo = call.text("idDispositivo");
        request.email = call.text("email");
        call.store.qr.requests.add(request);

        JsonObject reply = SoapOp.ok();
        reply.addProperty("codigoQR", request.codigoQR);
        return reply;
    }

    /**
     * The request behind a code, for the payer to review; the reading gets an idPago that
     * the transfer must name. Unknown, cancelled and paid codes are refused.
     */
    static JsonObject read(SoapCall call) {
        QrRequest request = call.store.qr.byCode(call.text("codigoQr"));
        if (request == null) {
            return SoapOp.reply(QR_NOT_FOUND, "El código QR no es válido.");
        }
        if (!request.active()) {
            return notPayable(request);
        }
        QrPayment reading = new QrPayment();
        reading.idPago = "PG" + Store.digits(10);
        reading.usuario = call.user.usuario;
        reading.leido = LocalDateTime.now();
        request.pagos.add(reading);

        JsonObject beneficiario = new JsonObject();
        beneficiario.add("comercio", merchant(request));
        beneficiario.addProperty("entidadDestino", String.valueOf(request.entidad));
        beneficiario.addProperty("entidadDestinoDescripcion", call.store.entityName(request.entidad));
        beneficiario.addProperty("idEnlace", request.idEnlace);
        beneficiario.addProperty("nombre", beneficiaryName(call.store, request));
        beneficiario.addProperty("numCuentaDestino", request.cuenta);
        beneficiario.addProperty("numCuentaDestinoMask", mask(request.cuenta));
        JsonObject tipo = new JsonObject();
        tipo.addProperty("codigo", request.tipo);
        tipo.addProperty("descripcion", typeName(request.tipo));
        JsonObject detalle = new JsonObject();
        detalle.add("beneficiario", beneficiario);
        detalle.addProperty("fechaTransaccion", reading.leido.format(SHOWN));
        detalle.addProperty("idPago", reading.idPago);
        detalle.addProperty("idTransaccion", request.idTransaccion);
        detalle.addProperty("monto", request.monto);
        detalle.addProperty("montoEditable", request.monto == 0 ? "S" : "N");
        detalle.addProperty("motivo", request.motivo);
        detalle.add("tipoTransaccion", tipo);

        JsonObject reply = SoapOp.ok();
        reply.add("detalle", detalle);
        return reply;
    }

    /**
     * Pays a reading of a person's code (transferenciaFondosQR) or of a merchant's code
     * (TransferenciaFondosComerciosQR): debits the payer's account, credits the requester's, and
     * records the payment on the request. An individual request is then paid; a group one keeps
     * receiving.
     */
    static JsonObject pay(SoapCall call, boolean toMerchant) {
        QrRequest request = call.store.qr.byTransaction(call.text("idTransaccion"));
        if (request == null || (request.comercio != null) != toMerchant
                || (toMerchant && !request.comercio.codigoComercio.equals(call.text("codigoComercio")))) {
            return SoapOp.reply(QR_NOT_FOUND, "El código QR no es válido.");
        }
        QrPayment payment = null;
        for (QrPayment p : request.pagos) {
            if (p.idPago.equals(call.text("idPago")) && p.usuario.equals(call.user.usuario) && p.pagado == null) {
                payment = p;
            }
        }
        if (payment == null) {
            return SoapOp.reply(QR_INVALID_READING, "La lectura del código QR no es válida. Léalo de nuevo.");
        }
        if (!request.active()) {
            return notPayable(request);
        }
        if (call.integer("entidadDestino") != request.entidad || !call.text("numCuentaDestino").equals(request.cuenta)) {
            return SoapOp.reply(INVALID_DATA, "La cuenta destino no corresponde al código QR.");
        }
        double monto = Store.round2(call.number("monto"));
        if (monto <= 0) {
            return SoapOp.reply(INVALID_DATA, "Ingrese el monto a pagar.");
        }
        if (request.monto != 0 && Math.abs(monto - request.monto) > 0.005) {
            return SoapOp.reply(INVALID_DATA, "El monto no corresponde al código QR.");
        }
        Store.Product origin = TransferOps.ownAccount(call, "numCuentaOrigen", "entidadOrigen");
        if (origin == null || !origin.aceptaDebitos.equals("S")) {
            return SoapOp.reply(INVALID_DATA, "La cuenta de origen no es válida.");
        }
        if (origin.saldoDisponible < monto) {
            return SoapOp.reply(INSUFFICIENT_FUNDS, "Fondos insuficientes.");
        }
        String payee = beneficiaryName(call.store, request);
        TransferOps.book(origin, -monto, "Pago QR a " + payee);
        Store.Product destination = call.store.findProduct(request.cuenta);
        if (destination != null) {
            TransferOps.book(destination, monto, "Pago QR de " + call.user.nombreCliente);
        }
        payment.pagado = LocalDateTime.now();
        payment.entidad = origin.codigoEntidad;
        payment.cuenta = origin.numeroProducto;
        payment.monto = monto;
        payment.numAutorizacion = Store.digits(8);
        request.estado = request.tipo.equals("QR1") && request.comercio == null ? PAID : RECEIVING;
        request.actualizada = payment.pagado;

        JsonObject reply = SoapOp.ok();
        reply.addProperty("logoEntidadOrigen", "");
        reply.addProperty("logoEntidadDestino", "");
        reply.addProperty("numAutorizacion", payment.numAutorizacion);
        reply.addProperty("fechaTransaccion", payment.pagado.format(VOUCHER));
        reply.addProperty("idTransaccion", request.idTransaccion);
        return reply;
    }

    /**
     * The payments the user made in the range, newest first.
     */
    static JsonObject paymentHistory(SoapCall call) {
        LocalDateTime from = parseRange(call.text("fechaInicial"));
        LocalDateTime to = parseRange(call.text("fechaFinal"));
        if (from == null || to == null) {
            return badRange();
        }
        List<Map.Entry<LocalDateTime, JsonObject>> list = new ArrayList<>();
        for (QrRequest request : call.store.qr.requests) {
            for (QrPayment payment : request.paid()) {
                if (!payment.usuario.equals(call.user.usuario) || payment.pagado.isBefore(from) || payment.pagado.isAfter(to)) {
                    continue;
                }
                JsonObject beneficiario = new JsonObject();
                beneficiario.add("comercio", merchant(request));
                beneficiario.addProperty("cuenta", request.cuenta);
                beneficiario.addProperty("cuentaMask", mask(request.cuenta));
                beneficiario.addProperty("identidad", "");
                beneficiario.addProperty("nombre", beneficiaryName(call.store, request));
                beneficiario.addProperty("nombreEntidad", call.store.entityName(request.entidad));
                JsonObject pago = new JsonObject();
                pago.addProperty("logoEntidad", "");
                pago.addProperty("FechaPago", payment.pagado.format(SHOWN));
                pago.addProperty("monto", String.format(Locale.ROOT, "%.2f", payment.monto));
                pago.addProperty("cuentaMask", mask(payment.cuenta));
                pago.addProperty("aplicado", "S");
                pago.addProperty("comprobante", payment.numAutorizacion);
                pago.addProperty("cuenta", payment.cuenta);
                pago.addProperty("nombreEntidad", call.store.entityName(payment.entidad));
                pago.addProperty("resultado", "0");
                JsonObject participacion = new JsonObject();
                participacion.add("Pago", pago);
                participacion.addProperty("visto", payment.notificado ? "S" : "N");
                JsonObject item = new JsonObject();
                item.add("Beneficiario", beneficiario);
                item.add("Participacion", participacion);
                item.addProperty("idTransaccion", request.idTransaccion);
                item.addProperty("motivo", request.motivo);
                list.add(new AbstractMap.SimpleEntry<>(payment.pagado, item));
            }
        }
        return withTransactions(list);
    }

    /**
     * The user's requests created in the range, of the type asked (I individual, C group)
     * and the status asked: "" all, P paid individual, S group with payments, A active, C
     * cancelled. Newest first.
     */
    static JsonObject requestHistory(SoapCall call) {
        LocalDateTime from = parseRange(call.text("fechaInicial"));
        LocalDateTime to = parseRange(call.text("fechaFinal"));
        if (from == null || to == null) {
            return badRange();
        }
        String tipo = call.text("tipoTransaccion");
        String estado = call.text("estado");
        List<Map.Entry<LocalDateTime, JsonObject>> list = new ArrayList<>();
        for (QrRequest request : call.store.qr.requests) {
            if (!request.usuario.equals(call.user.usuario) || request.creada.isBefore(from) || request.creada.isAfter(to)
                    || (tipo.equals("I") && !request.tipo.equals("QR1")) || (tipo.equals("C") && !request.tipo.equals("QRM"))
                    || !hasStatus(request, estado)) {
                continue;
            }
            JsonObject status = new JsonObject();
            status.addProperty("id", request.estado);
            status.addProperty("nombre", statusName(request.estado));
            JsonObject type = new JsonObject();
            type.addProperty("codigo", request.tipo);
            type.addProperty("descripcionTipo", typeName(request.tipo));
            JsonObject item = new JsonObject();
            item.add("Estado", status);
            item.add("TipoTransaccion", type);
            item.addProperty("codigoQR", request.codigoQR);
            item.addProperty("cuenta", request.cuenta);
            item.addProperty("cuentaMask", mask(request.cuenta));
            item.addProperty("esGrupal", request.tipo.equals("QRM") ? "S" : "N");
            item.addProperty("fechaCreacion", request.creada.format(SHOWN));
            item.addProperty("fechaExpiracion", "");
            item.addProperty("idTransaccion", request.idTransaccion);
            item.addProperty("monto", request.monto);
            item.addProperty("motivo", request.motivo);
            item.addProperty("nombreEntidad", call.store.entityName(request.entidad));
            item.addProperty("pagado", request.paid().isEmpty() ? "N" : "S");
            item.addProperty("participaciones", String.valueOf(request.paid().size()));
            item.addProperty("total", request.total());
            item.addProperty("vistoPorUsuario", "S");
            list.add(new AbstractMap.SimpleEntry<>(request.creada, item));
        }
        return withTransactions(list);
    }

    /**
     * One of the user's requests with the payments it received.
     */
    static JsonObject detail(SoapCall call) {
        QrRequest request = ownRequest(call);
        if (request == null) {
            return SoapOp.reply(QR_NOT_FOUND, "La solicitud de cobro no existe.");
        }
        JsonArray pagos = new JsonArray();
        for (QrPayment payment : request.paid()) {
            Store.User payer = call.store.user(payment.usuario);
            JsonObject estadoPago = new JsonObject();
            estadoPago.addProperty("id", "3");
            estadoPago.addProperty("descripcion", "Aplicado");
            JsonObject core = new JsonObject();
            core.addProperty("resultado", "0");
            core.addProperty("nombreEntidad", call.store.entityName(payment.entidad));
            core.addProperty("cuenta", mask(payment.cuenta));
            core.addProperty("cuentaMask", mask(payment.cuenta));
            core.addProperty("fechaHoraProcesado", payment.pagado.format(SHOWN));
            core.addProperty("codigoConfirmacionCore", payment.numAutorizacion);
            core.addProperty("confirmacion", "S");
            core.addProperty("comprobante", payment.numAutorizacion);
            core.addProperty("descripcionCore", "Transacción aplicada");
            core.addProperty("aplicado", "S");
            JsonObject identidad = new JsonObject();
            identidad.addProperty("Codigo", "CLN");
            identidad.addProperty("Descripcion", "Cliente");
            JsonObject pago = new JsonObject();
            pago.addProperty("idPago", payment.idPago);
            pago.add("estadoPago", estadoPago);
            pago.add("procesoSistemaCore", core);
            pago.addProperty("idEnlace", "");
            pago.addProperty("fechaHoraVisto", payment.notificado ? payment.pagado.format(SHOWN) : "");
            pago.addProperty("nombreUsuario", payer == null ? payment.usuario : payer.nombreCliente);
            pago.addProperty("fechaHoraLeido", payment.leido.format(SHOWN));
            pago.addProperty("monto", payment.monto);
            pago.add("TipoIdentidad", identidad);
            pagos.add(pago);
        }
        JsonObject pagosWrapper = new JsonObject();
        pagosWrapper.add("pago", pagos);
        JsonObject tipo = new JsonObject();
        tipo.addProperty("codigo", request.tipo);
        tipo.addProperty("Descripcion", typeName(request.tipo));
        JsonObject estado = new JsonObject();
        estado.addProperty("id", request.estado);
        estado.addProperty("descripcion", statusName(request.estado));
        JsonObject beneficiario = new JsonObject();
        beneficiario.addProperty("dispositivo", request.idDispositivo);
        beneficiario.addProperty("email", request.email);
        beneficiario.addProperty("idEnlace", request.idEnlace);
        beneficiario.addProperty("modelo", "");
        beneficiario.addProperty("nombre", call.user.nombreCliente);
        JsonObject transaccion = new JsonObject();
        transaccion.add("estado", estado);
        transaccion.addProperty("cuenta", request.cuenta);
        transaccion.addProperty("cuentaMask", mask(request.cuenta));
        transaccion.add("beneficiario", beneficiario);
        transaccion.addProperty("fechaExpiracion", "");
        transaccion.addProperty("fechaHoraCreada", request.creada.format(SHOWN));
        transaccion.addProperty("fechaUltmaActualizacion", request.actualizada.format(SHOWN));
        transaccion.addProperty("idTransaccion", request.idTransaccion);
        transaccion.addProperty("motivo", request.motivo);
        transaccion.addProperty("nombre", call.user.nombreCliente);
        transaccion.addProperty("nombreEntidad", call.store.entityName(request.entidad));
        JsonObject detalle = new JsonObject();
        detalle.addProperty("codigoQR", request.codigoQR);
        detalle.addProperty("monto", request.monto);
        detalle.addProperty("total", request.total());
        detalle.add("tipoTransaccion", tipo);
        detalle.add("pagos", pagosWrapper);
        detalle.add("Transaccion", transaccion);

        JsonObject reply = SoapOp.ok();
        reply.add("Detalle", detalle);
        return reply;
    }

    /**
     * Cancels an active request of the user; its code can't be paid any more.
     */
    static JsonObject cancel(SoapCall call) {
        QrRequest request = ownRequest(call);
        if (request == null) {
            return SoapOp.reply(QR_NOT_FOUND, "La solicitud de cobro no existe.");
        }
        if (!request.active()) {
            return SoapOp.reply(QR_NOT_PAYABLE, "La solicitud de cobro ya no está activa.");
        }
        request.estado = CANCELLED;
        request.actualizada = LocalDateTime.now();
        return SoapOp.reply(SoapOp.OK, "La solicitud de cobro fue cancelada.");
    }

    /**
     * The key transaccionesAntiguas = the user's active requests; transaccionesNuevas = payments
     * received since the last call, which are then marked as told.
     */
    static JsonObject notifications(SoapCall call) {
        int active = 0;
        int received = 0;
        for (QrRequest request : call.store.qr.requests) {
            if (!request.usuario.equals(call.user.usuario)) {
                continue;
            }
            if (request.active()) {
                active++;
            }
            for (QrPayment payment : request.paid()) {
                if (!payment.notificado) {
                    payment.notificado = true;
                    received++;
                }
            }
        }
        JsonObject detalle = new JsonObject();
        detalle.addProperty("transaccionesAntiguas", active);
        detalle.addProperty("transaccionesNuevas", received);
        JsonObject reply = SoapOp.ok();
        reply.add("Detalle", detalle);
        return reply;
    }

    // ---- seed ----

    /**
     * The "qr" section of the data file: "solicitudes", each {usuario ("" for a merchant), tipo,
     * cuenta, entidad (merchants; users' accounts give theirs), motivo, monto, estado, creada
     * ("today-N HH:mm"), codigoQR, idTransaccion, comercio {…}, pagos [{usuario, cuenta, monto,
     * pagado ("today-N HH:mm")}]}. Seeded payments have already moved their money.
     */
    static List<QrRequest> seed(Store store, JsonObject section) {
        List<QrRequest> requests = new ArrayList<>();
        for (JsonElement element : section.getAsJsonArray("solicitudes")) {
            JsonObject seed = element.getAsJsonObject();
            QrRequest request = new QrRequest();
            request.usuario = text(seed, "usuario");
            request.tipo = text(seed, "tipo");
            request.cuenta = text(seed, "cuenta");
            Store.Product account = store.findProduct(request.cuenta);
            request.entidad = account != null ? account.codigoEntidad : seed.get("entidad").getAsInt();
            request.motivo = text(seed, "motivo");
            request.monto = seed.has("monto") ? seed.get("monto").getAsDouble() : 0;
            request.estado = seed.has("estado") ? text(seed, "estado") : ACTIVE;
            request.creada = seedTime(text(seed, "creada"));
            request.actualizada = request.creada;
            request.codigoQR = text(seed, "codigoQR");
            request.idTransaccion = text(seed, "idTransaccion");
            if (seed.has("comercio")) {
                request.comercio = Store.GSON.fromJson(seed.get("comercio"), Merchant.class);
            }
            if (seed.has("pagos")) {
                for (JsonElement p : seed.getAsJsonArray("pagos")) {
                    JsonObject paid = p.getAsJsonObject();
                    QrPayment payment = new QrPayment();
                    payment.idPago = "PG" + Store.digits(10);
                    payment.usuario = text(paid, "usuario");
                    payment.cuenta = text(paid, "cuenta");
                    Store.Product from = store.findProduct(payment.cuenta);
                    payment.entidad = from == null ? 0 : from.codigoEntidad;
                    payment.monto = paid.get("monto").getAsDouble();
                    payment.pagado = seedTime(text(paid, "pagado"));
                    payment.leido = payment.pagado.minusMinutes(1);
                    payment.numAutorizacion = Store.digits(8);
                    payment.notificado = true;
                    request.pagos.add(payment);
                    request.actualizada = payment.pagado;
                }
            }
            requests.add(request);
        }
        return requests;
    }

    /**
     * "today-N HH:mm" (or "today HH:mm") as a time N days ago.
     */
    static LocalDateTime seedTime(String value) {
        String[] parts = value.split(" ");
        return LocalDateTime.of(Store.day(parts[0]), LocalTime.parse(parts[1]));
    }

    // ---- helpers ----

    private static QrRequest ownRequest(SoapCall call) {
        QrRequest request = call.store.qr.byTransaction(call.text("idTransaccion"));
        return request == null || !request.usuario.equals(call.user.usuario) ? null : request;
    }

    private static boolean hasStatus(QrRequest request, String estado) {
        switch (estado) {
            case "":
                return true;
            case "P":
                return request.estado.equals(PAID);
            case "S":
                return request.estado.equals(RECEIVING);
            case "A":
                return request.active();
            case "C":
                return request.estado.equals(CANCELLED);
            default:
                return false;
        }
    }

    private static JsonObject notPayable(QrRequest request) {
        return SoapOp.reply(QR_NOT_PAYABLE, request.estado.equals(CANCELLED)
                ? "El código QR fue cancelado por quien lo generó." : "El código QR ya fue pagado.");
    }

    /**
     * The merchant of a merchant's code; empty fields for a person's request.
     */
    private static JsonObject merchant(QrRequest request) {
        Merchant merchant = request.comercio == null ? new Merchant() : request.comercio;
        JsonObject comercio = new JsonObject();
        comercio.addProperty("codigoCanal", merchant.codigoCanal);
        comercio.addProperty("codigoComercio", merchant.codigoComercio);
        comercio.addProperty("logo", merchant.logo);
        comercio.addProperty("nombreCanal", merchant.nombreCanal);
        comercio.addProperty("nombreComercio", merchant.nombreComercio);
        return comercio;
    }

    private static String beneficiaryName(Store store, QrRequest request) {
        if (request.comercio != null) {
            return request.comercio.nombreComercio;
        }
        Store.User user = store.user(request.usuario);
        return user == null ? "" : user.nombreCliente;
    }

    private static String statusName(String estado) {
        switch (estado) {
            case ACTIVE:
                return "Pendiente";
            case RECEIVING:
                return "Recibiendo pagos";
            case PAID:
                return "Pagada";
            default:
                return "Cancelada";
        }
    }

    private static String typeName(String tipo) {
        return tipo.equals("QR1") ? "Cobro individual" : "Cobro grupal";
    }

    /**
     * First four and last four characters, the rest as asterisks.
     */
    static String mask(String account) {
        if (account.length() <= 8) {
            return account;
        }
        StringBuilder masked = new StringBuilder(account.substring(0, 4));
        for (int i = 8; i < account.length(); i++) {
            masked.append('*');
        }
        return masked.append(account.substring(account.length() - 4)).toString();
    }

    private static LocalDateTime parseRange(String value) {
        try {
            return LocalDateTime.parse(value, RANGE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static JsonObject badRange() {
        return SoapOp.reply(INVALID_DATA, "Las fechas de la consulta no son válidas.");
    }

    /**
     * The items, newest first, as Detalle.transacciones.transaccion.
     */
    private static JsonObject withTransactions(List<Map.Entry<LocalDateTime, JsonObject>> items) {
        items.sort(Map.Entry.<LocalDateTime, JsonObject>comparingByKey().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDateTime, JsonObject> item : items) {
            list.add(item.getValue());
        }
        JsonObject transacciones = new JsonObject();
        transacciones.add("transaccion", list);
        JsonObject detalle = new JsonObject();
        detalle.add("transacciones", transacciones);
        JsonObject reply = SoapOp.ok();
        reply.add("Detalle", detalle);
        return reply;
    }

    private static String newTransactionId() {
        return "QR" + Store.digits(10);
    }

    /**
     * An opaque, unique code: what the app draws as the QR image.
     */
    private static String newCode() {
        return "FMQR" + Store.newSessionToken().toUpperCase(Locale.ROOT);
    }

    private static String text(JsonObject object, String key) {
        return SoapCall.text(object, key);
    }
}
