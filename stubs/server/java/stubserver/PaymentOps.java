// Stand-in for the bank's servers: third parties' loans and cards, and payments of loans and
// credit cards from an account or with a card's FedePuntos. Not part of the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PaymentOps {

    public static final int INVALID_AMOUNT = 30;
    public static final int INSUFFICIENT_FUNDS = 31;
    public static final int SOURCE_NOT_ALLOWED = 32;
    public static final int AMOUNT_ABOVE_BALANCE = 33;

    /** fechaTransaccion of the vouchers; 24-hour, which the app's parser reads leniently. */
    public static final DateTimeFormatter TRANSACTION_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");

    static void register(StubServer server) {
        server.soap("GetPrestamosTerceros", call -> thirdProducts(call, "COL"));
        server.soap("GetTarjetasTerceros", call -> thirdProducts(call, "TAR"));
        server.soap("PagoPrestamo", call -> payLoan(call, false));
        server.soap("PagoPrestamoFedepuntos", call -> payLoan(call, true));
        server.soap("PagoTarjetaCredito", call -> payCard(call, false));
        server.soap("PagoTarjetaCreditoFedepuntos", call -> payCard(call, true));
    }

    /**
     * The state of this area, seeded from the "pagos" section of the data file: the other users'
     * loans ("prestamosTerceros") and cards ("tarjetasTerceros") that each user has registered to
     * pay, by usuario. The products themselves are other users' products in the store, so a
     * payment lowers their real balance.
     */
    public static class Data {
        private final Map<String, List<ThirdProduct>> thirdLoans = new HashMap<>();
        private final Map<String, List<ThirdProduct>> thirdCards = new HashMap<>();

        public Data(JsonObject seed) {
            read(seed.get("prestamosTerceros"), thirdLoans);
            read(seed.get("tarjetasTerceros"), thirdCards);
        }

        private static void read(JsonElement section, Map<String, List<ThirdProduct>> into) {
            Map<String, List<ThirdProduct>> map = new Gson().fromJson(section,
                    new TypeToken<Map<String, List<ThirdProduct>>>() {}.getType());
            for (Map.Entry<String, List<ThirdProduct>> entry : map.entrySet()) {
                into.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
            }
        }

        /** The registered third parties' loans (COL) or cards (TAR) of this user. */
        public synchronized List<ThirdProduct> thirdProducts(String usuario, String tipo) {
            Map<String, List<ThirdProduct>> map = tipo.equals("COL") ? thirdLoans : thirdCards;
            return new ArrayList<>(map.getOrDefault(usuario.toLowerCase(Locale.ROOT), new ArrayList<>()));
        }
    }

    /** A product of another user, with the alias the registering user gave it. */
    public static class ThirdProduct {
        public String numeroProducto = "";
        public String alias = "";
    }

    /**
     * The other users' products of tipo that the user has registered, with the alias the
     * user gave them; an empty list when there are none.
     */
    static JsonObject thirdProducts(SoapCall call, String tipo) {
        JsonArray productos = new JsonArray();
        for (ThirdProduct third : call.store.payments.thirdProducts(call.user.usuario, tipo)) {
            Store.Product product = call.store.findProduct(third.numeroProducto);
            if (product != null && product.is(tipo, null)) {
                productos.add(thirdProduct(product, third.alias));
            }
        }
        JsonObject reply = SoapOp.ok();
        reply.add("productosTerceros", productos);
        return reply;
    }

    /**
     * A registered third party's product as the third parties' lists give it (GetCuentasTerceros adds
     * subProducto).
     */
    static JsonObject thirdProduct(Store.Product product, String alias) {
        JsonObject item = new JsonObject();
        item.addProperty("codigoEntidad", product.codigoEntidad);
        item.addProperty("nombreEntidad", product.nombreEntidad);
        item.addProperty("numeroProducto", product.numeroProducto);
        item.addProperty("alias", alias);
        return item;
    }

    /**
     * Pays the user's own loan or a registered third party's from a savings/current
     * account that accepts debits, or with a card's FedePuntos. The payment goes to arrears
     * first, then to the interest accrued since the last payment, then to capital; it cannot
     * exceed what settles the loan today nor what the source holds.
     */
    static JsonObject payLoan(SoapCall call, boolean fedePuntos) {
        double amount = Store.round2(call.number("monto"));
        if (amount <= 0) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto a pagar debe ser mayor que cero.");
        }
        Store.Product loan = payable(call, call.text("numeroPrestamo"), call.integer("entidadPrestamo"), "COL");
        if (loan == null) {
            return SoapOp.reply(ProductOps.PRODUCT_NOT_FOUND, "El préstamo a pagar no existe.");
        }
        double settle = ProductOps.amountToSettle(loan, Store.today());
        if (amount > settle) {
            return SoapOp.reply(AMOUNT_ABOVE_BALANCE, "El monto excede el saldo del préstamo ("
                    + money(settle) + ").");
        }
        Source source = source(call, fedePuntos, "numeroTarjeta", "entidadTarjeta", "numeroCuenta", "entidadCuenta",
                amount);
        if (source.error != null) {
            return source.error;
        }
        String authorization = Store.digits(8);
        source.debit(amount, "Pago a préstamo No. " + loan.numeroProducto + " Aut. " + authorization);

        double interest = Math.max(0, Store.round2(settle - loan.saldoActual - loan.saldoMora));
        Store.LoanPayment payment = new Store.LoanPayment();
        payment.fechaPago = Store.today();
        payment.monto = amount;
        payment.abonoMora = Math.min(amount, loan.saldoMora);
        payment.abonoInteres = Math.min(Store.round2(amount - payment.abonoMora), interest);
        payment.abonoCapital = Store.round2(amount - payment.abonoMora - payment.abonoInteres);
        loan.saldoMora = Store.round2(loan.saldoMora - payment.abonoMora);
        loan.saldoActual = Store.round2(loan.saldoActual - payment.abonoCapital);
        loan.saldoCapital = loan.saldoActual;
        loan.pagosRealizados.add(0, payment);

        Store.Movement movement = movement("Pago de préstamo Aut. " + authorization, amount, "+");
        movement.abonoCapital = payment.abonoCapital;
        movement.abonoInteres = payment.abonoInteres;
        movement.abonoMora = payment.abonoMora;
        loan.ultimosMovimientos.add(0, movement);

        return booked(source.product, logo(loan.codigoEntidad), authorization);
    }

    /**
     * Pays the user's own credit card or a registered third party's from an account or with
     * a card's FedePuntos; the amount cannot exceed the card's balance nor what the source holds.
     * The fields differ by source: account → numeroTarjeta/entidadTarjeta is the card paid;
     * FedePuntos → numeroTarjetaDestino/entidadDestino is the card paid and
     * numeroTarjetaOrigen/entidadOrigen the card whose points pay.
     */
    static JsonObject payCard(SoapCall call, boolean fedePuntos) {
        double amount = Store.round2(call.number("monto"));
        if (amount <= 0) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto a pagar debe ser mayor que cero.");
        }
        Store.Product card = fedePuntos
                ? payable(call, call.text("numeroTarjetaDestino"), call.integer("entidadDestino"), "TAR")
                : payable(call, call.text("numeroTarjeta"), call.integer("entidadTarjeta"), "TAR");
        if (card == null) {
            return SoapOp.reply(ProductOps.PRODUCT_NOT_FOUND, "La tarjeta a pagar no existe.");
        }
        if (amount > card.saldoActual) {
            return SoapOp.reply(AMOUNT_ABOVE_BALANCE, "El monto excede el saldo de la tarjeta ("
                    + money(card.saldoActual) + ").");
        }
        Source source = source(call, fedePuntos, "numeroTarjetaOrigen", "entidadOrigen", "numeroCuenta",
                "entidadCuenta", amount);
        if (source.error != null) {
            return source.error;
        }
        String authorization = Store.digits(8);
        source.debit(amount, "Pago a tarjeta **** " + card.numeroProducto.substring(12) + " Aut. " + authorization);

        card.saldoActual = Store.round2(card.saldoActual - amount);
        card.saldoDisponible = Store.round2(card.saldoDisponible + amount);
        card.saldoMora = Math.max(0, Store.round2(card.saldoMora - amount));
        card.pagoMinimo = Math.max(0, Store.round2(card.pagoMinimo - amount));
        card.pagoContado = Math.max(0, Store.round2(card.pagoContado - amount));
        card.creditos = Store.round2(card.creditos + amount);
        card.fechaUltPago = Store.today();
        card.ultimosMovimientos.add(0, movement("Pago recibido Aut. " + authorization, amount, "+"));

        return booked(source.product, logo(card.codigoEntidad), authorization);
    }

    /**
     * The product to pay: the user's own, or one the user has registered as a third party's; of
     * that type and, when an entity is sent, of that entity. Null otherwise.
     */
    static Store.Product payable(SoapCall call, String number, int entity, String tipo) {
        Store.Product product = call.user.product(number);
        if (product == null) {
            for (ThirdProduct third : call.store.payments.thirdProducts(call.user.usuario, tipo)) {
                if (third.numeroProducto.equals(number)) {
                    product = call.store.findProduct(number);
                }
            }
        }
        if (product == null || !product.is(tipo, null) || (entity != 0 && entity != product.codigoEntidad)) {
            return null;
        }
        return product;
    }

    /**
     * What pays: the user's card with FedePuntos (points worth amount at its conversion factor),
     * or the user's account that accepts debits (available balance). error is set when it does
     * not exist, cannot pay, or holds less than amount.
     */
    static Source source(SoapCall call, boolean fedePuntos, String cardKey, String cardEntityKey,
                         String accountKey, String accountEntityKey, double amount) {
        Source source = new Source();
        source.fedePuntos = fedePuntos;
        int entity = call.integer(fedePuntos ? cardEntityKey : accountEntityKey);
        Store.Product product = call.user.product(call.text(fedePuntos ? cardKey : accountKey));
        if (product != null && entity != 0 && entity != product.codigoEntidad) {
            product = null;
        }
        if (fedePuntos) {
            if (product == null || !product.is("TAR", null) || product.factorConversion <= 0) {
                source.error = SoapOp.reply(SOURCE_NOT_ALLOWED, "La tarjeta no puede pagar con FedePuntos.");
            } else if (amount > Store.round2(product.fedepuntos * product.factorConversion)) {
                source.error = SoapOp.reply(INSUFFICIENT_FUNDS,
                        "Los FedePuntos de la tarjeta no alcanzan para este pago.");
            }
        } else {
            if (product == null || !product.is("CAP", null) || !product.aceptaDebitos.equalsIgnoreCase("S")) {
                source.error = SoapOp.reply(SOURCE_NOT_ALLOWED, "La cuenta no permite débitos.");
            } else if (amount > product.saldoDisponible) {
                source.error = SoapOp.reply(INSUFFICIENT_FUNDS, "Fondos insuficientes en la cuenta.");
            }
        }
        source.product = product;
        return source;
    }

    static class Source {
        Store.Product product;
        boolean fedePuntos;
        JsonObject error;

        /**
         * Takes amount from the account's balances (with a debit movement), or the points worth
         * amount from the card.
         */
        void debit(double amount, String description) {
            if (fedePuntos) {
                double points = Store.round2(amount / product.factorConversion);
                product.fedepuntos = Store.round2(product.fedepuntos - points);
                product.puntosCanjeados = Store.round2(product.puntosCanjeados + points);
                product.nuevoSaldo = product.fedepuntos;
            } else {
                TransferOps.book(product, -amount, description);
            }
        }
    }

    static Store.Movement movement(String description, double amount, String sign) {
        Store.Movement movement = new Store.Movement();
        movement.fechaTransaccion = Store.today();
        movement.descripcion = description;
        movement.monto = amount;
        movement.signo = sign;
        return movement;
    }

    /**
     * The five keys every payment success carries; collectors send their own
     * logo as logoEntidadDestino.
     */
    static JsonObject booked(Store.Product from, String logoEntidadDestino, String authorization) {
        JsonObject reply = SoapOp.reply(SoapOp.OK, "Pago aplicado exitosamente.");
        reply.addProperty("logoEntidadOrigen", logo(from.codigoEntidad));
        reply.addProperty("logoEntidadDestino", logoEntidadDestino);
        reply.addProperty("numAutorizacion", authorization);
        reply.addProperty("fechaTransaccion", Store.now(TRANSACTION_DATE));
        return reply;
    }

    static String logo(int codigoEntidad) {
        return "https://api.bankapp.example/logos/entidad_" + codigoEntidad + ".png";
    }

    private static String money(double amount) {
        return String.format(Locale.US, "$%,.2f", amount);
    }
}
