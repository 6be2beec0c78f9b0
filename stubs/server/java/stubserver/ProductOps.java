// Stand-in for the bank's servers: product lists and product details. Not part of the app.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class ProductOps {

    public static final int NO_PRODUCTS = -6;
    public static final int PRODUCT_NOT_FOUND = 20;

    static void register(StubServer server) {
        server.soap("GetProductos", ProductOps::products);
        server.soap("ConsultarCtaAhorro", call -> account(call, "AHO"));
        server.soap("ConsultarCtaCorriente", call -> account(call, "COR"));
        server.soap("ConsultarAhorroProgramado", ProductOps::programmedSaving);
        server.soap("ConsultarDepositoPlazo", ProductOps::termDeposit);
        server.soap("ConsultarPrestamo", ProductOps::loan);
        server.soap("ConsultarTarjetaCredito", ProductOps::creditCard);
        server.soap("ConsultarFedepuntos", ProductOps::fedePuntos);
    }

    /**
     * All the user's products of tipoProducto, whatever tipoSubProducto asks, since the
     * list screens store the answer as the shared list of accounts; -6 when none.
     */
    static JsonObject products(SoapCall call) {
        String tipo = call.text("tipoProducto");
        JsonArray productos = new JsonArray();
        for (Store.Product product : call.user.productos) {
            if (tipo.isEmpty() || product.tipoProducto.equals(tipo)) {
                productos.add(product.toJson());
            }
        }
        if (productos.size() == 0) {
            return SoapOp.reply(NO_PRODUCTS, "No posee productos de este tipo.");
        }
        JsonObject reply = SoapOp.ok();
        reply.add("productos", productos);
        return reply;
    }

    /**
     * Savings (AHO) or current (COR) account by numeroCuenta.
     */
    static JsonObject account(SoapCall call, String subProducto) {
        Store.Product account = find(call, "numeroCuenta", "CAP", subProducto);
        if (account == null) {
            return notFound();
        }
        return reply(fields(account, "numeroCuenta"), "numeroCuenta", "saldoActual", "saldoDisponible",
                "saldoRestringido", "ultimosMovimientos");
    }

    /**
     * A programmed saving by numeroCuenta.
     */
    static JsonObject programmedSaving(SoapCall call) {
        Store.Product saving = find(call, "numeroCuenta", "CAP", "APR");
        if (saving == null) {
            return notFound();
        }
        return reply(fields(saving, "numeroCuenta"), "numeroCuenta", "saldoActual", "monto", "cuota", "fechaProxCuota",
                "fechaVencimiento", "ultimosMovimientos");
    }

    /**
     * The number comes in numeroCuenta and goes back as numeroDPF.
     */
    static JsonObject termDeposit(SoapCall call) {
        Store.Product deposit = find(call, "numeroCuenta", "CAP", "DPF");
        if (deposit == null) {
            return notFound();
        }
        return reply(fields(deposit, "numeroDPF"), "numeroDPF", "monto", "fechaApertura", "fechaVencimiento",
                "fechaUltRenovacion", "plazoPactado", "ultimosMovimientos");
    }

    /**
     * The amount montoPagar is what settles the loan on fechaDatos: the balance, the interest accrued
     * since the last payment (or the grant) up to that date, and the arrears.
     */
    static JsonObject loan(SoapCall call) {
        Store.Product loan = find(call, "numeroPrestamo", "COL", null);
        if (loan == null) {
            return notFound();
        }
        JsonObject fields = fields(loan, "numeroPrestamo");
        fields.addProperty("montoPagar", amountToSettle(loan, call.text("fechaDatos")));
        fields.add("pagosRealizados", Store.toJson(loan.pagosRealizados));
        return reply(fields, "codigoEntidad", "nombreEntidad", "numeroPrestamo", "fechaOtorgamiento",
                "fechaVencimiento", "monto", "cuota", "saldoActual", "saldoMora", "fechaPago", "montoPagar",
                "pagosRealizados");
    }

    public static double amountToSettle(Store.Product loan, String fechaDatos) {
        LocalDate at = Store.parseDate(fechaDatos);
        if (at == null) {
            at = LocalDate.now();
        }
        LocalDate since = loan.pagosRealizados.isEmpty()
                ? Store.parseDate(loan.fechaOtorgamiento)
                : Store.parseDate(loan.pagosRealizados.get(0).fechaPago);
        long days = since == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(since, at));
        double interest = loan.saldoActual * loan.tasaInteres / 100.0 * days / 365.0;
        return Store.round2(loan.saldoActual + interest + loan.saldoMora);
    }

    /**
     * A credit card by numeroTarjeta.
     */
    static JsonObject creditCard(SoapCall call) {
        Store.Product card = find(call, "numeroTarjeta", "TAR", null);
        if (card == null) {
            return notFound();
        }
        return reply(fields(card, "numeroTarjeta"), "codigoEntidad", "nombreEntidad", "numeroTarjeta", "tipoTarjeta",
                "monto", "saldoActual", "saldoDisponible", "saldoCorte", "saldoMora", "pagoMinimo", "pagoContado",
                "pagosVencidos", "fechaUltPago", "fechaProxPago", "creditos", "debitos", "autPendientes", "url",
                "ultimosMovimientos");
    }

    /**
     * The codigoEntidad comes as text here; montoDolares is the points at the card's
     * conversion factor.
     */
    static JsonObject fedePuntos(SoapCall call) {
        Store.Product card = find(call, "numeroTarjeta", "TAR", null);
        if (card == null) {
            return notFound();
        }
        JsonObject fields = fields(card, "numeroTarjeta");
        fields.addProperty("montoDolares", Store.round2(card.fedepuntos * card.factorConversion));
        return reply(fields, "codigoEntidad", "nombreEntidad", "numeroTarjeta", "nombreTarjeta", "tipoTarjeta",
                "fedepuntos", "montoDolares", "saldoActual", "saldoInicial", "puntosAcreditados", "puntosCanjeados",
                "puntosVencidos", "url");
    }

    /**
     * The product as GetProductos writes it, with its number also under numberKey.
     */
    private static JsonObject fields(Store.Product product, String numberKey) {
        JsonObject fields = product.toJson();
        fields.addProperty(numberKey, product.numeroProducto);
        return fields;
    }

    /**
     * The ok reply with these of the fields, in this order.
     */
    private static JsonObject reply(JsonObject fields, String... keys) {
        JsonObject reply = SoapOp.ok();
        for (String key : keys) {
            reply.add(key, fields.get(key));
        }
        return reply;
    }

    /**
     * The session user's product with the number in numberKey, of that type (and sub-type when
     * given) and, when codigoEntidad is sent, of that entity; null otherwise.
     */
    static Store.Product find(SoapCall call, String numberKey, String tipo, String subProducto) {
        Store.Product product = call.user.product(call.text(numberKey));
        if (product == null || !product.is(tipo, subProducto)) {
            return null;
        }
        int entity = call.integer("codigoEntidad");
        if (entity != 0 && entity != product.codigoEntidad) {
            return null;
        }
        return product;
    }

    private static JsonObject notFound() {
        return SoapOp.reply(PRODUCT_NOT_FOUND, "El producto consultado no existe.");
    }
}
