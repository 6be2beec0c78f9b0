// Stand-in for the bank's servers: transfers, third parties' accounts (GetCuentasTerceros),
// FedePuntos redemption and remittances. Not part of the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransferOps {

    public static final int INVALID_ACCOUNT = 31;
    public static final int INSUFFICIENT_FUNDS = 32;
    public static final int INVALID_AMOUNT = 33;
    public static final int NOT_REGISTERED = 34;
    public static final int REMITTANCE_NOT_FOUND = 41;
    public static final int REMITTANCE_PAID = 42;
    public static final int REMITTANCE_AMOUNT = 43;
    public static final int COMMISSION_MISMATCH = 44;

    /** Voucher dates, read by the app as MM/dd/yyyy hh:mm:ss. */
    public static final DateTimeFormatter VOUCHER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.US);

    static void register(StubServer server) {
        server.soap("GetCuentasTerceros", TransferOps::thirdAccounts);
        server.soap("TransferenciaFondos", TransferOps::transfer);
        server.soap("CanjeFedepuntos", TransferOps::redeemPoints);
        server.soap("ConsultaRemNacional", call -> findRemittance(call, true));
        server.soap("ConsultaRemInternacional", call -> findRemittance(call, false));
        server.soap("GetCatGeograficos", TransferOps::geoCatalog);
        server.soap("PagoRemNacional", call -> payRemittance(call, true));
        server.soap("PagoRemInternacional", call -> payRemittance(call, false));
        server.soap("ConsultaComisionRem", TransferOps::commission);
        server.soap("EnvioRemNacional", TransferOps::sendRemittance);
        server.rest("POST", MonitorOps.PREFIX + "EnviarTransaccionalSitioWeb",
                (request, store) -> MonitorOps.record("EnviarTransaccionalSitioWeb", request, store));
    }

    /**
     * The state of this area, seeded from the "transferencias" section of the data file.
     */
    public static class Data {
        /** Registered third-party accounts by usuario (lower case). */
        private final Map<String, List<ThirdAccount>> thirdAccounts = new HashMap<>();
        /** Remittances by clavePago, pending or paid. */
        private final Map<String, Remittance> remittances = new LinkedHashMap<>();
        /** Identity document of each client, by usuario (lower case). */
        private final Map<String, Document> documents = new HashMap<>();
        /** Town of each entity, by entity code. */
        private final Map<Integer, String> entityLocations = new HashMap<>();
        private final CommissionRule commissionRule;
        private final JsonObject geoCatalog;

        public Data(JsonObject seed) {
            Gson gson = new Gson();
            Map<String, List<ThirdAccount>> accounts = gson.fromJson(seed.get("cuentasTerceros"),
                    new TypeToken<Map<String, List<ThirdAccount>>>() {}.getType());
            for (Map.Entry<String, List<ThirdAccount>> entry : accounts.entrySet()) {
                thirdAccounts.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
            }
            List<Remittance> remittanceList = gson.fromJson(seed.get("remesas"), new TypeToken<List<Remittance>>() {}.getType());
            for (Remittance remittance : remittanceList) {
                remittances.put(remittance.clavePago, remittance);
            }
            Map<String, Document> documentMap = gson.fromJson(seed.get("documentosClientes"),
                    new TypeToken<Map<String, Document>>() {}.getType());
            for (Map.Entry<String, Document> entry : documentMap.entrySet()) {
                documents.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
            }
            Map<Integer, String> locations = gson.fromJson(seed.get("ubicacionEntidades"),
                    new TypeToken<Map<Integer, String>>() {}.getType());
            entityLocations.putAll(locations);
            commissionRule = gson.fromJson(seed.get("comisionRemesa"), CommissionRule.class);
            geoCatalog = seed.getAsJsonObject("catalogoGeografico");
        }

        public synchronized List<ThirdAccount> thirdAccounts(String usuario) {
            return thirdAccounts.getOrDefault(usuario.toLowerCase(Locale.ROOT), new ArrayList<>());
        }

        /** The remittance with this key, pending or paid, or null; tests read it too. */
        public synchronized Remittance remittance(String clavePago) {
            return remittances.get(clavePago);
        }

        synchronized void addRemittance(Remittance remittance) {
            remittances.put(remittance.clavePago, remittance);
        }

        synchronized String newRemittanceKey() {
            String key;
            do {
                key = Store.digits(10);
            } while (remittances.containsKey(key));
            return key;
        }

        Document document(String usuario) {
            Document document = documents.get(usuario.toLowerCase(Locale.ROOT));
            return document == null ? new Document() : document;
        }

        String location(int codigoEntidad) {
            return entityLocations.getOrDefault(codigoEntidad, "");
        }
    }

    public static class ThirdAccount {
        public String numeroProducto = "";
        public String alias = "";
    }

    public static class Document {
        public String tipo = "";
        public String numero = "";
    }

    public static class Remittance {
        public String clavePago = "";
        /** National (collected with ConsultaRemNacional / PagoRemNacional) or international. */
        public boolean nacional;
        public String codigoRemesador = "";
        public String nombreRemesador = "";
        public String remitente = "";
        public String beneficiario = "";
        public double monto;
        public String origen = "";
        public String orderTransRefID = "";
        public String orderNo = "";
        public String tipoDocumentoBeneficiario = "";
        public String numeroDocumentoBeneficiario = "";
        public String telefonoBeneficiario = "";
        /** Who sent it from the app (EnvioRemNacional) and from which account; "" for seeded ones. */
        public String usuarioRemitente = "";
        public String cuentaOrigen = "";
        /** Set once paid: the account credited and the authorisation. */
        public boolean pagada;
        public String cuentaPago = "";
        public String numAutorizacion = "";
    }

    /**
     * Commission of a sent remittance: the fee of the first bracket whose limit the amount does
     * not exceed, plus VAT on the fee; remittances above the last bracket are refused.
     */
    public static class CommissionRule {
        public List<Bracket> tramos = new ArrayList<>();
        public double iva;

        public static class Bracket {
            public double hasta;
            public double comision;
        }

        /** The fee for this amount, or -1 when no bracket covers it. */
        double fee(double monto) {
            for (Bracket bracket : tramos) {
                if (monto <= bracket.hasta) {
                    return bracket.comision;
                }
            }
            return -1;
        }
    }

    /**
     * The figures of a remittance of monto: tipoCobro "S" takes the commission out of the amount,
     * "N" adds it to the amount debited.
     */
    static final class Commission {
        double montoRemesa;
        double comision;
        double ivaComision;
        double totalComision;
        double montoEnviar;
        double totalTransaccion;

        static Commission of(CommissionRule rule, double monto, boolean included) {
            double fee = rule.fee(monto);
            if (monto <= 0 || fee < 0) {
                return null;
            }
            Commission c = new Commission();
            c.montoRemesa = Store.round2(monto);
            c.comision = Store.round2(fee);
            c.ivaComision = Store.round2(fee * rule.iva);
            c.totalComision = Store.round2(c.comision + c.ivaComision);
            c.montoEnviar = included ? Store.round2(monto - c.totalComision) : c.montoRemesa;
            c.totalTransaccion = included ? c.montoRemesa : Store.round2(monto + c.totalComision);
            return c.montoEnviar > 0 ? c : null;
        }
    }

    // ---- transfers ----

    /**
     * The accounts the user registered as third-party destinations, with the entity and
     * sub-product of the account they name.
     */
    static JsonObject thirdAccounts(SoapCall call) {
        JsonArray list = new JsonArray();
        for (ThirdAccount third : call.store.transfers.thirdAccounts(call.user.usuario)) {
            Store.Product product = call.store.findProduct(third.numeroProducto);
            if (product == null) {
                continue;
            }
            JsonObject item = PaymentOps.thirdProduct(product, third.alias);
            item.addProperty("subProducto", product.subProducto);
            list.add(item);
        }
        JsonObject reply = SoapOp.ok();
        reply.add("productosTerceros", list);
        return reply;
    }

    /**
     * From one of the user's accounts that allows debits to one of the user's accounts or a
     * registered third-party account that allows credits; never more than the origin holds.
     */
    static JsonObject transfer(SoapCall call) {
        Store.Product origin = ownAccount(call, "numCuentaOrigen", "entidadOrigen");
        if (origin == null || !"S".equals(origin.aceptaDebitos)) {
            return SoapOp.reply(INVALID_ACCOUNT, "La cuenta de origen no es válida.");
        }
        String destinationNumber = call.text("numCuentaDestino");
        Store.Product destination = call.store.findProduct(destinationNumber);
        if (destination == null || !destination.is("CAP", null) || !"S".equals(destination.aceptaCreditos)
                || destination.codigoEntidad != call.integer("entidadDestino") || destination == origin) {
            return SoapOp.reply(INVALID_ACCOUNT, "La cuenta de destino no es válida.");
        }
        boolean own = call.user.productos.contains(destination);
        if (!own && !isRegistered(call, destinationNumber)) {
            return SoapOp.reply(NOT_REGISTERED, "La cuenta de destino no está registrada como cuenta de terceros.");
        }
        double monto = Store.round2(call.number("monto"));
        if (monto <= 0) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto a transferir no es válido.");
        }
        if (monto > origin.saldoDisponible) {
            return SoapOp.reply(INSUFFICIENT_FUNDS, "Fondos insuficientes en la cuenta de origen.");
        }
        String motivo = call.text("motivo");
        book(origin, -monto, "Transferencia a " + destination.numeroProducto + (motivo.isEmpty() ? "" : " - " + motivo));
        book(destination, monto, "Transferencia de " + origin.numeroProducto + (motivo.isEmpty() ? "" : " - " + motivo));
        JsonObject reply = voucher(origin.codigoEntidad);
        reply.addProperty("logoEntidadDestino", logo(destination.codigoEntidad));
        return reply;
    }

    /**
     * Monto dollars into the account, paid with monto / factorConversion points of the card;
     * refused when the card has fewer points.
     */
    static JsonObject redeemPoints(SoapCall call) {
        Store.Product card = call.user.product(call.text("numeroTarjeta"));
        if (card == null || !card.is("TAR", null) || card.codigoEntidad != call.integer("entidadTarjeta")
                || card.factorConversion <= 0) {
            return SoapOp.reply(INVALID_ACCOUNT, "La tarjeta no es válida para canjear FedePuntos.");
        }
        Store.Product account = ownAccount(call, "numeroCuenta", "entidadCuenta");
        if (account == null || !"S".equals(account.aceptaCreditos)) {
            return SoapOp.reply(INVALID_ACCOUNT, "La cuenta de destino no es válida.");
        }
        double monto = Store.round2(call.number("monto"));
        if (monto <= 0) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto a canjear no es válido.");
        }
        double points = Store.round2(monto / card.factorConversion);
        if (points > card.fedepuntos) {
            return SoapOp.reply(INSUFFICIENT_FUNDS, "Los FedePuntos de la tarjeta no alcanzan para este canje.");
        }
        card.fedepuntos = Store.round2(card.fedepuntos - points);
        card.nuevoSaldo = Store.round2(card.nuevoSaldo - points);
        card.puntosCanjeados = Store.round2(card.puntosCanjeados + points);
        book(account, monto, "Canje de FedePuntos");
        return voucher(card.codigoEntidad);
    }

    // ---- remittances ----

    /**
     * A pending remittance of that kind with this key and the amount the user expects.
     */
    static JsonObject findRemittance(SoapCall call, boolean nacional) {
        Remittance remittance = call.store.transfers.remittance(call.text("clavePago"));
        JsonObject error = checkPayable(remittance, nacional);
        if (error != null) {
            return error;
        }
        if (Math.abs(remittance.monto - call.number("monto")) >= 0.005) {
            return SoapOp.reply(REMITTANCE_AMOUNT, "El monto ingresado no coincide con el de la remesa.");
        }
        JsonObject reply = SoapOp.ok();
        if (!nacional) {
            reply.addProperty("codigoRemesador", remittance.codigoRemesador);
            reply.addProperty("nombreRemesador", remittance.nombreRemesador);
        }
        reply.addProperty("clavePago", remittance.clavePago);
        reply.addProperty("beneficiario", remittance.beneficiario);
        reply.addProperty("remitente", remittance.remitente);
        reply.addProperty("monto", remittance.monto);
        if (!nacional) {
            reply.addProperty("origen", remittance.origen);
            reply.addProperty("orderTransRefID", remittance.orderTransRefID);
            reply.addProperty("orderNo", remittance.orderNo);
        }
        return reply;
    }

    /**
     * The countries, states and cities of the data file.
     */
    static JsonObject geoCatalog(SoapCall call) {
        JsonObject reply = SoapOp.ok();
        for (Map.Entry<String, JsonElement> entry : call.store.transfers.geoCatalog.entrySet()) {
            reply.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return reply;
    }

    /**
     * Credits the remittance's amount to one of the user's accounts that allows credits,
     * once; after that the key is no longer payable.
     */
    static JsonObject payRemittance(SoapCall call, boolean nacional) {
        Remittance remittance = call.store.transfers.remittance(call.text("clavePago"));
        JsonObject error = checkPayable(remittance, nacional);
        if (error != null) {
            return error;
        }
        Store.Product account = ownAccount(call, "numeroCuenta", "entidadOrigen");
        if (account == null || !"S".equals(account.aceptaCreditos)) {
            return SoapOp.reply(INVALID_ACCOUNT, "La cuenta a abonar no es válida.");
        }
        book(account, remittance.monto, (nacional ? "Remesa nacional " : "Remesa familiar ") + remittance.clavePago);
        remittance.pagada = true;
        remittance.cuentaPago = account.numeroProducto;
        remittance.numAutorizacion = Store.digits(8);

        Document document = call.store.transfers.document(call.user.usuario);
        JsonObject reply = SoapOp.ok();
        reply.addProperty("nombreRemesador", nacional ? account.nombreEntidad : remittance.nombreRemesador);
        reply.addProperty("clavePago", remittance.clavePago);
        reply.addProperty("paisOrigen", call.text("paisOrigen"));
        reply.addProperty("paisDestino", "EL SALVADOR");
        reply.addProperty("monto", remittance.monto);
        reply.addProperty("remitente", remittance.remitente);
        reply.addProperty("beneficiario", remittance.beneficiario);
        reply.addProperty("tipoDocumento", document.tipo);
        reply.addProperty("numeroDocumento", document.numero);
        reply.addProperty("nombreEntidad", account.nombreEntidad);
        reply.addProperty("ubicacionEntidad", call.store.transfers.location(account.codigoEntidad));
        reply.addProperty("numeroCuenta", account.numeroProducto);
        reply.addProperty("tipoCuenta", accountType(account));
        reply.addProperty("nombreCuenta", call.user.nombreCliente);
        reply.addProperty("numAutorizacion", remittance.numAutorizacion);
        reply.addProperty("fechaTransaccion", Store.now(VOUCHER_DATE));
        return reply;
    }

    /**
     * The commission of sending monto, by the rule of the data file.
     */
    static JsonObject commission(SoapCall call) {
        Commission c = Commission.of(call.store.transfers.commissionRule, call.number("monto"),
                "S".equals(call.text("tipoCobro")));
        if (c == null) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto de la remesa no es válido.");
        }
        JsonObject reply = SoapOp.ok();
        reply.addProperty("montoRemesa", c.montoRemesa);
        reply.addProperty("comision", c.comision);
        reply.addProperty("IVAComision", c.ivaComision);
        reply.addProperty("totalComision", c.totalComision);
        reply.addProperty("impuesto", c.ivaComision);
        reply.addProperty("montoEnviar", c.montoEnviar);
        reply.addProperty("totalTransaccion", c.totalTransaccion);
        return reply;
    }

    /**
     * The request carries the figures of ConsultaComisionRem but no tipoCobro; they must be
     * the rule's figures for one of the two ways. Debits the total from the account and creates a
     * pending national remittance with a new payment key.
     */
    static JsonObject sendRemittance(SoapCall call) {
        Store.Product account = ownAccount(call, "numeroCuenta", "entidadOrigen");
        if (account == null || !"S".equals(account.aceptaDebitos)) {
            return SoapOp.reply(INVALID_ACCOUNT, "La cuenta de origen no es válida.");
        }
        double montoRemesa = call.number("montoRemesa");
        Commission c = null;
        for (boolean included : new boolean[] {true, false}) {
            Commission candidate = Commission.of(call.store.transfers.commissionRule, montoRemesa, included);
            if (candidate != null && Math.abs(candidate.totalTransaccion - call.number("totalTransaccion")) < 0.005
                    && Math.abs(candidate.montoEnviar - call.number("montoEnviar")) < 0.005) {
                c = candidate;
                break;
            }
        }
        if (c == null) {
            return SoapOp.reply(COMMISSION_MISMATCH, "Los montos de la remesa no corresponden a la comisión vigente.");
        }
        if (c.totalTransaccion > account.saldoDisponible) {
            return SoapOp.reply(INSUFFICIENT_FUNDS, "Fondos insuficientes en la cuenta de origen.");
        }
        Remittance remittance = new Remittance();
        remittance.clavePago = call.store.transfers.newRemittanceKey();
        remittance.nacional = true;
        remittance.remitente = call.user.nombreCliente;
        remittance.beneficiario = join(call.text("primerNombre"), call.text("segundoNombre"),
                call.text("primerApellido"), call.text("segundoApellido"), call.text("apellidoCasada"));
        remittance.monto = c.montoEnviar;
        remittance.tipoDocumentoBeneficiario = call.text("tipoDocumento");
        remittance.numeroDocumentoBeneficiario = call.text("numeroDocumento");
        remittance.telefonoBeneficiario = call.text("telefonoBeneficiario");
        remittance.usuarioRemitente = call.user.usuario;
        remittance.cuentaOrigen = account.numeroProducto;
        call.store.transfers.addRemittance(remittance);
        book(account, -c.totalTransaccion, "Envío de remesa " + remittance.clavePago);

        Document document = call.store.transfers.document(call.user.usuario);
        JsonObject reply = SoapOp.ok();
        reply.addProperty("nombreEntidad", account.nombreEntidad);
        reply.addProperty("ubicacionEntidad", call.store.transfers.location(account.codigoEntidad));
        reply.addProperty("numeroCuenta", account.numeroProducto);
        reply.addProperty("remitente", remittance.remitente);
        reply.addProperty("tipoDocumento", document.tipo);
        reply.addProperty("numeroDocumento", document.numero);
        reply.addProperty("montoRemesa", c.montoEnviar);
        reply.addProperty("montoComision", c.totalComision);
        reply.addProperty("montoTotal", c.totalTransaccion);
        reply.addProperty("clavePago", remittance.clavePago);
        reply.addProperty("beneficiario", remittance.beneficiario);
        reply.addProperty("DUIBeneficiario", remittance.numeroDocumentoBeneficiario);
        reply.addProperty("telefonoBeneficiario", remittance.telefonoBeneficiario);
        reply.addProperty("numAutorizacion", Store.digits(8));
        reply.addProperty("fechaTransaccion", Store.now(VOUCHER_DATE));
        return reply;
    }

    // ---- helpers ----

    /**
     * The user's CAP account with the number in numberKey and the entity in entityKey, or null.
     */
    static Store.Product ownAccount(SoapCall call, String numberKey, String entityKey) {
        Store.Product account = call.user.product(call.text(numberKey));
        if (account == null || !account.is("CAP", null) || account.codigoEntidad != call.integer(entityKey)) {
            return null;
        }
        return account;
    }

    private static boolean isRegistered(SoapCall call, String numeroProducto) {
        for (ThirdAccount third : call.store.transfers.thirdAccounts(call.user.usuario)) {
            if (third.numeroProducto.equals(numeroProducto)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject checkPayable(Remittance remittance, boolean nacional) {
        if (remittance == null || remittance.nacional != nacional) {
            return SoapOp.reply(REMITTANCE_NOT_FOUND, "No existe una remesa con la clave ingresada.");
        }
        if (remittance.pagada) {
            return SoapOp.reply(REMITTANCE_PAID, "La remesa con la clave ingresada ya fue pagada.");
        }
        return null;
    }

    /**
     * Moves amount (negative = debit) on the account's current and available balances and puts
     * the movement first.
     */
    static void book(Store.Product account, double amount, String description) {
        account.saldoActual = Store.round2(account.saldoActual + amount);
        account.saldoDisponible = Store.round2(account.saldoDisponible + amount);
        account.ultimosMovimientos.add(0, PaymentOps.movement(description, Math.abs(amount), amount < 0 ? "-" : "+"));
    }

    /**
     * The keys every successful payment or transfer answers with; logoEntidadDestino is
     * added by the transfer.
     */
    private static JsonObject voucher(int codigoEntidadOrigen) {
        JsonObject reply = SoapOp.ok();
        reply.addProperty("logoEntidadOrigen", logo(codigoEntidadOrigen));
        reply.addProperty("numAutorizacion", Store.digits(8));
        reply.addProperty("fechaTransaccion", Store.now(VOUCHER_DATE));
        return reply;
    }

    static String logo(int codigoEntidad) {
        return "https://api.bankapp.example/ProxyCms/v1/entities/" + codigoEntidad + "/logo.png";
    }

    private static String accountType(Store.Product account) {
        switch (account.subProducto) {
            case "AHO":
                return "Cuenta de Ahorros";
            case "COR":
                return "Cuenta Corriente";
            default:
                return account.subProducto;
        }
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                text.append(text.length() == 0 ? "" : " ").append(part);
            }
        }
        return text.toString();
    }
}
