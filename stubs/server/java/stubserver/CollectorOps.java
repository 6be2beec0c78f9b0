// Stand-in for the bank's servers: phone top-ups and bill payments through collectors. Not part of
// the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CollectorOps {

    public static final int INVALID_COLLECTOR = 60;
    public static final int REFERENCE_NOT_FOUND = 61;
    public static final int NOTHING_PENDING = 62;
    public static final int INVALID_AMOUNT = 63;
    public static final int INVALID_DATA = 64;

    public static final String INSURER = "SEGUROS EJEMPLO, S.A.";

    static void register(StubServer server) {
        server.soap("GetColectoresRecargaCel", CollectorOps::phoneCompanies);
        server.soap("RecargaCelular", call -> topUp(call, false));
        server.soap("RecargaCelularTC", call -> topUp(call, true));
        server.soap("GetCategoriasColectores", CollectorOps::categories);
        server.soap("GetServiciosColectores", CollectorOps::services);
        server.soap("GetColectoresFrecuentes", CollectorOps::frequents);
        server.soap("SetColectorFrecuente", CollectorOps::saveFrequent);

        server.soap("ConsultaColAgua", call -> queryBill(call, 1));
        server.soap("ConsultaColElectricidad", call -> queryBill(call, 2));
        server.soap("ConsultaColTelefonia", call -> queryBill(call, 3));
        server.soap("ConsultaColAutomotores", call -> queryBill(call, 6));
        server.soap("ConsultaColComercio", call -> queryBill(call, 7));
        server.soap("ConsultaPolizaSegurosCliente", CollectorOps::queryPolicies);
        server.soap("ConsultaCuotaPolizaSegurosCliente", CollectorOps::queryPolicyFee);
        server.soap("ConsultaCuotasPendienteAlumno", CollectorOps::queryStudentFees);

        server.soap("PagoColectorAgua", call -> payBill(call, 1, false));
        server.soap("PagoColectorAguaTC", call -> payBill(call, 1, true));
        server.soap("PagoColectorElectricidad", call -> payBill(call, 2, false));
        server.soap("PagoColectorElectricidadTC", call -> payBill(call, 2, true));
        server.soap("PagoColectorTelefonia", call -> payBill(call, 3, false));
        server.soap("PagoColectorTelefoniaTC", call -> payBill(call, 3, true));
        server.soap("PagoColectorAutomotores", call -> payBill(call, 6, false));
        server.soap("PagoColectorAutomotoresTC", call -> payBill(call, 6, true));
        server.soap("PagoColComercio", call -> payBill(call, 7, false));
        server.soap("PagoColComercioTC", call -> payBill(call, 7, true));
        server.soap("PagoCuentaPolizaSeguros", call -> payPolicy(call, false));
        server.soap("PagoTarjetaPolizaSeguros", call -> payPolicy(call, true));
        server.soap("PagoColectorEducacion", call -> payStudentFee(call, false));
        server.soap("PagoColectorEducacionTC", call -> payStudentFee(call, true));
    }

    // ---- state ----

    /**
     * The state of this area, seeded from the "colectores" section of the data file.
     */
    public static class Data {
        private final List<Category> categories;
        /** Every collector's service, with the category it belongs to. */
        private final List<Service> services;
        private final List<Service> phoneCompanies;
        private final List<Bill> bills;
        private final List<Policy> policies;
        private final List<Student> students;
        /** Saved references by usuario (lower case). */
        private final Map<String, List<Frequent>> frequents = new HashMap<>();
        private final List<TopUp> topUps = new ArrayList<>();

        public Data(JsonObject seed) {
            Gson gson = new Gson();
            categories = gson.fromJson(seed.get("categorias"), new TypeToken<List<Category>>() {}.getType());
            services = gson.fromJson(seed.get("servicios"), new TypeToken<List<Service>>() {}.getType());
            phoneCompanies = gson.fromJson(seed.get("recargaCelular"), new TypeToken<List<Service>>() {}.getType());
            bills = gson.fromJson(seed.get("facturas"), new TypeToken<List<Bill>>() {}.getType());
            policies = gson.fromJson(seed.get("polizas"), new TypeToken<List<Policy>>() {}.getType());
            students = gson.fromJson(seed.get("alumnos"), new TypeToken<List<Student>>() {}.getType());
            Map<String, List<Frequent>> saved = gson.fromJson(seed.get("frecuentes"),
                    new TypeToken<Map<String, List<Frequent>>>() {}.getType());
            for (Map.Entry<String, List<Frequent>> entry : saved.entrySet()) {
                frequents.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
            }
        }

        /** The bill of this collector that one of these references identifies, or null. */
        public synchronized Bill bill(int codigoColector, String numeroReferencia) {
            for (Bill bill : bills) {
                if (bill.codigoColector == codigoColector && bill.reference(null, numeroReferencia) != null) {
                    return bill;
                }
            }
            return null;
        }

        public synchronized List<Frequent> frequents(String usuario) {
            return frequents.computeIfAbsent(usuario.toLowerCase(Locale.ROOT), k -> new ArrayList<>());
        }

        public synchronized Policy policy(String poliza) {
            for (Policy policy : policies) {
                if (policy.poliza.equals(poliza)) {
                    return policy;
                }
            }
            return null;
        }

        public synchronized Student student(String carnet) {
            for (Student student : students) {
                if (student.carnet.equalsIgnoreCase(carnet.trim())) {
                    return student;
                }
            }
            return null;
        }

        public synchronized List<TopUp> topUps() {
            return new ArrayList<>(topUps);
        }

        Service service(List<Service> list, int codigoColector, int codigoServicio) {
            for (Service service : list) {
                if (service.codigoColector == codigoColector && service.codigoServicio == codigoServicio) {
                    return service;
                }
            }
            return null;
        }
    }

    public static class Category {
        public int codCategoria;
        public String descripcion = "";
        public String logo = "";
    }

    /**
     * A collector's service; codCategoria is kept by the server only.
     */
    public static class Service {
        @Store.Internal
        public int codCategoria;
        public int codigoColector;
        public String nombreColector = "";
        public int codigoServicio = 1;
        public String nombreServicio = "";
        public List<Type> tipoReferencia = new ArrayList<>();
        public List<Type> tipoFactura = new ArrayList<>();
        public String logo = "";
    }

    public static class Type {
        public int tipo;
        public String descripcion = "";
    }

    public static class Reference {
        public String tipo = "";
        public String numero = "";
    }

    /**
     * One client's account with a collector. monto is what is pending: 0 once paid, and after a
     * payment a query shows nothing pending.
     */
    public static class Bill {
        public int codigoColector;
        public int codigoServicio = 1;
        /** The references that identify it, each with its reference type. */
        public List<Reference> referencias = new ArrayList<>();
        /** Telephony: "1", "2" or "3" (any zero padding is ignored); "" elsewhere. */
        public String tipoFactura = "";
        public String nombreCliente = "";
        public String nombreEmpresa = "";
        public double monto;
        // water
        public String fechaCargo = "";
        public String mesCargo = "";
        public String anioCargo = "";
        // electricity: monto is the sum of the three amounts
        public String NIS = "";
        public double montoEnergia;
        public double montoAlcaldia;
        public double montoReconexion;
        public String referenciaColector = "";
        // telephony
        public String NPE = "";
        public String DIESCO = "";
        public String referencia = "";
        public String anexo = "";
        /** Authorisation numbers of the payments received, oldest first. */
        public List<String> pagos = new ArrayList<>();

        /**
         * The reference of this type (any type when null) with this number, or null. Dashes and
         * spaces do not count, nor the case of letters, nor leading zeros.
         */
        Reference reference(String tipo, String numero) {
            String wanted = normalize(numero);
            for (Reference reference : referencias) {
                if ((tipo == null || reference.tipo.equals(tipo)) && !wanted.isEmpty()
                        && normalize(reference.numero).equals(wanted)) {
                    return reference;
                }
            }
            return null;
        }
    }

    /**
     * An insurance policy of a client (by DUI); each overdue fee is paid on its own.
     */
    public static class Policy {
        public String dui = "";
        public String nombreCliente = "";
        public String codigoCliente = "";
        public String codigoEmpresa = "";
        public String codigoInternoCliente = "";
        public String poliza = "";
        public String ramo = "";
        public String sucursal = "";
        public double cuota;
        public int cuotasVencidas;
        /** dd/MM/yyyy of each overdue fee, oldest first. */
        public List<String> vencimientos = new ArrayList<>();
        /** Set by a fee query, needed by the payment, cleared by it. */
        public String idConsulta = "";
        public List<String> pagos = new ArrayList<>();
    }

    public static class Student {
        public String carnet = "";
        public String nombreAlumno = "";
        public List<Fee> cuotasPendientes = new ArrayList<>();
        /** Fees paid, with their authorisation numbers. */
        public Map<String, String> pagadas = new HashMap<>();
    }

    /**
     * A pending education fee, with the keys the app reads.
     */
    public static class Fee {
        public String IdPago = "";
        public String Descripcion = "";
        public double Excento;
        public double Gravado;
        public double Monto;
        public String Fecha = "";
        public String TipoArancel = "";
    }

    public static class Frequent {
        public int codigoColector;
        public int codigoServicio;
        public String nombreColector = "";
        public String nombreServicio = "";
        public String tipoReferencia = "";
        public String numeroReferencia = "";
        public String tipoFactura = "";
        public String alias = "";
    }

    public static class TopUp {
        public String usuario = "";
        public int codigoColector;
        public String numeroTelefono = "";
        public double monto;
        public String numeroProducto = "";
        public String numAutorizacion = "";
    }

    // ---- catalogues and saved references ----

    /**
     * The phone companies, as services.
     */
    static JsonObject phoneCompanies(SoapCall call) {
        JsonObject reply = SoapOp.ok();
        reply.add("listaServicios", Store.toJson(call.store.collectors.phoneCompanies));
        return reply;
    }

    /**
     * The categories with query and payment operations (the app adds education itself).
     */
    static JsonObject categories(SoapCall call) {
        JsonObject reply = SoapOp.ok();
        reply.add("listaCategorias", Store.toJson(call.store.collectors.categories));
        return reply;
    }

    /**
     * The services of the category in codCategoria.
     */
    static JsonObject services(SoapCall call) {
        List<Service> list = new ArrayList<>();
        for (Service service : call.store.collectors.services) {
            if (service.codCategoria == call.integer("codCategoria")) {
                list.add(service);
            }
        }
        JsonObject reply = SoapOp.ok();
        reply.add("listaServicios", Store.toJson(list));
        return reply;
    }

    /**
     * Every reference the user saved; the app keeps those of the service on screen.
     */
    static JsonObject frequents(SoapCall call) {
        JsonObject reply = SoapOp.ok();
        reply.add("colectoresFrecuentes", Store.toJson(call.store.collectors.frequents(call.user.usuario)));
        return reply;
    }

    /**
     * Saves a reference of a known service under an alias; the same reference saved again
     * gets the new alias.
     */
    static JsonObject saveFrequent(SoapCall call) {
        Data data = call.store.collectors;
        Service service = data.service(data.services, call.integer("codigoColector"), call.integer("codigoServicio"));
        if (service == null) {
            return SoapOp.reply(INVALID_COLLECTOR, "El colector no es válido.");
        }
        String numero = call.text("numeroReferencia");
        if (numero.isEmpty() || call.text("alias").isEmpty()) {
            return SoapOp.reply(INVALID_DATA, "Ingrese la referencia y un alias.");
        }
        List<Frequent> saved = data.frequents(call.user.usuario);
        Frequent frequent = null;
        for (Frequent f : saved) {
            if (f.codigoColector == service.codigoColector && f.codigoServicio == service.codigoServicio
                    && normalize(f.numeroReferencia).equals(normalize(numero))) {
                frequent = f;
            }
        }
        if (frequent == null) {
            frequent = new Frequent();
            saved.add(frequent);
        }
        frequent.codigoColector = service.codigoColector;
        frequent.codigoServicio = service.codigoServicio;
        frequent.nombreColector = service.nombreColector;
        frequent.nombreServicio = service.nombreServicio;
        frequent.tipoReferencia = call.text("tipoReferencia");
        frequent.numeroReferencia = numero;
        frequent.tipoFactura = call.text("tipoFactura");
        frequent.alias = call.text("alias");
        return SoapOp.reply(SoapOp.OK, "El colector frecuente fue guardado.");
    }

    // ---- phone top-up ----

    /**
     * Tops up an 8-digit phone number of one of the companies, paid from the account or
     * with the card's FedePuntos.
     */
    static JsonObject topUp(SoapCall call, boolean card) {
        Data data = call.store.collectors;
        Service company = data.service(data.phoneCompanies, call.integer("codigoColector"), call.integer("codigoServicio"));
        if (company == null) {
            return SoapOp.reply(INVALID_COLLECTOR, "La compañía telefónica no es válida.");
        }
        String telefono = call.text("numeroReferencia");
        if (!telefono.matches("[0-9]{8}")) {
            return SoapOp.reply(INVALID_DATA, "El número de teléfono no es válido.");
        }
        double monto = Store.round2(call.number("monto"));
        JsonObject error = charge(call, card, monto, "Recarga " + company.nombreColector + " " + telefono);
        if (error != null) {
            return error;
        }
        JsonObject reply = voucher(call, card, company.logo);
        TopUp topUp = new TopUp();
        topUp.usuario = call.user.usuario;
        topUp.codigoColector = company.codigoColector;
        topUp.numeroTelefono = telefono;
        topUp.monto = monto;
        topUp.numeroProducto = source(call, card);
        topUp.numAutorizacion = reply.get("numAutorizacion").getAsString();
        synchronized (data) {
            data.topUps.add(topUp);
        }
        return reply;
    }

    // ---- bills (categories 1, 2, 3, 6, 7) ----

    /**
     * The bill of the reference; one already paid answers with nothing pending (monto 0).
     */
    static JsonObject queryBill(SoapCall call, int categoria) {
        Service service = serviceOf(call, categoria);
        if (service == null) {
            return SoapOp.reply(INVALID_COLLECTOR, "El colector no es válido.");
        }
        Bill bill = findBill(call, service, call.text("numeroReferencia"));
        if (bill == null) {
            return SoapOp.reply(REFERENCE_NOT_FOUND, "No se encontró ninguna factura con la referencia ingresada.");
        }
        JsonObject reply = SoapOp.ok();
        reply.addProperty("nombreCliente", bill.nombreCliente);
        switch (categoria) {
            case 1:
                reply.addProperty("fechaCargo", bill.fechaCargo);
                reply.addProperty("mesCargo", bill.mesCargo);
                reply.addProperty("anioCargo", bill.anioCargo);
                reply.addProperty("monto", bill.monto);
                break;
            case 2:
                reply.addProperty("nombreEmpresa", bill.nombreEmpresa);
                reply.addProperty("monto", bill.monto);
                reply.addProperty("tipoFactura", bill.tipoFactura);
                reply.addProperty("NIS", bill.NIS);
                reply.addProperty("montoEnergia", bill.montoEnergia);
                reply.addProperty("montoAlcaldia", bill.montoAlcaldia);
                reply.addProperty("montoReconexion", bill.montoReconexion);
                reply.addProperty("referenciaColector", bill.referenciaColector);
                break;
            case 3:
                reply.addProperty("monto", bill.monto);
                reply.addProperty("NPE", bill.NPE);
                reply.addProperty("DIESCO", bill.DIESCO);
                reply.addProperty("referencia", bill.referencia);
                reply.addProperty("anexo", bill.anexo);
                break;
            case 6:
                reply.addProperty("nombreEmpresa", bill.nombreEmpresa);
                reply.addProperty("monto", bill.monto);
                break;
            default:
                reply.addProperty("Monto", bill.monto);
                break;
        }
        return reply;
    }

    /**
     * Pays the bill from the account or with the card's FedePuntos. Water, electricity and telephony bills are
     * paid in full; loans and commerce accounts take any amount up to what is pending.
     */
    static JsonObject payBill(SoapCall call, int categoria, boolean card) {
        Service service = serviceOf(call, categoria);
        if (service == null) {
            return SoapOp.reply(INVALID_COLLECTOR, "El colector no es válido.");
        }
        // Rena Ware is paid by contract number, everything else by the reference queried.
        String numero = service.codigoColector == 19 ? call.text("numeroContrato") : call.text("numeroReferencia");
        Bill bill = findBill(call, service, numero);
        if (bill == null) {
            return SoapOp.reply(REFERENCE_NOT_FOUND, "No se encontró ninguna factura con la referencia ingresada.");
        }
        if (bill.monto <= 0) {
            return SoapOp.reply(NOTHING_PENDING, "La factura no tiene saldo pendiente.");
        }
        double monto = categoria == 2
                ? Store.round2(call.number("montoEnergia") + call.number("montoAlcaldia") + call.number("montoReconexion"))
                : Store.round2(call.number("monto"));
        boolean fullPayment = categoria <= 3;
        if (monto <= 0 || monto > bill.monto || (fullPayment && monto != bill.monto)) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto no corresponde al saldo pendiente de la factura.");
        }
        JsonObject error = charge(call, card, monto, "Pago " + service.nombreServicio);
        if (error != null) {
            return error;
        }
        bill.monto = Store.round2(bill.monto - monto);
        if (categoria == 2) {
            bill.montoEnergia = 0;
            bill.montoAlcaldia = 0;
            bill.montoReconexion = 0;
        }
        JsonObject reply = voucher(call, card, service.logo);
        bill.pagos.add(reply.get("numAutorizacion").getAsString());
        return reply;
    }

    // ---- insurance (category 5) ----

    /**
     * The client (by DUI) and the policies with overdue fees; none gives an empty list.
     */
    static JsonObject queryPolicies(SoapCall call) {
        if (serviceOf(call, 5) == null) {
            return SoapOp.reply(INVALID_COLLECTOR, "El colector no es válido.");
        }
        String dui = normalize(call.text("numeroReferencia"));
        String nombreCliente = null;
        JsonArray list = new JsonArray();
        for (Policy policy : call.store.collectors.policies) {
            if (!normalize(policy.dui).equals(dui)) {
                continue;
            }
            nombreCliente = policy.nombreCliente;
            if (policy.cuotasVencidas > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("codigoCliente", policy.codigoCliente);
                item.addProperty("codigoEmpresa", policy.codigoEmpresa);
                item.addProperty("codigoInternoCliente", policy.codigoInternoCliente);
                item.addProperty("montoPagar", policy.cuota);
                item.addProperty("numeroCuotasVencidas", policy.cuotasVencidas);
                item.addProperty("poliza", policy.poliza);
                item.addProperty("ramo", policy.ramo);
                item.addProperty("saldoVencido", Store.round2(policy.cuota * policy.cuotasVencidas));
                item.addProperty("sucursal", policy.sucursal);
                list.add(item);
            }
        }
        if (nombreCliente == null) {
            return SoapOp.reply(REFERENCE_NOT_FOUND, "No se encontró ningún cliente con el DUI ingresado.");
        }
        JsonObject reply = SoapOp.ok();
        reply.addProperty("nombreCliente", nombreCliente);
        reply.add("segurosCliente", list);
        return reply;
    }

    /**
     * The oldest overdue fee of the policy, with a fresh query id that its payment needs.
     */
    static JsonObject queryPolicyFee(SoapCall call) {
        Policy policy = call.store.collectors.policy(call.text("Poliza"));
        if (policy == null || !policy.codigoCliente.equals(call.text("numeroReferencia"))
                || !policy.sucursal.equals(call.text("Sucursal")) || !policy.ramo.equals(call.text("Ramo"))) {
            return SoapOp.reply(REFERENCE_NOT_FOUND, "No se encontró la póliza consultada.");
        }
        if (policy.cuotasVencidas <= 0) {
            return SoapOp.reply(NOTHING_PENDING, "La póliza no tiene cuotas pendientes.");
        }
        policy.idConsulta = Store.digits(10);
        JsonObject reply = SoapOp.ok();
        reply.addProperty("nombreCliente", policy.nombreCliente);
        reply.addProperty("nombreEmpresa", INSURER);
        reply.addProperty("monto", policy.cuota);
        reply.addProperty("idConsulta", policy.idConsulta);
        int oldest = policy.vencimientos.size() - policy.cuotasVencidas;
        reply.addProperty("fechaVencimiento", oldest >= 0 && oldest < policy.vencimientos.size()
                ? policy.vencimientos.get(oldest) : "");
        return reply;
    }

    /**
     * Pays the fee of the last query of the policy, for its amount.
     */
    static JsonObject payPolicy(SoapCall call, boolean card) {
        Policy policy = call.store.collectors.policy(call.text("poliza"));
        if (policy == null || policy.idConsulta.isEmpty() || !policy.idConsulta.equals(call.text("idConsulta"))) {
            return SoapOp.reply(REFERENCE_NOT_FOUND, "La consulta de la póliza no es válida; consulte de nuevo.");
        }
        double monto = Store.round2(call.number("monto"));
        if (monto != Store.round2(policy.cuota)) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto no corresponde a la cuota de la póliza.");
        }
        JsonObject error = charge(call, card, monto, "Pago póliza " + policy.poliza);
        if (error != null) {
            return error;
        }
        policy.cuotasVencidas--;
        policy.idConsulta = "";
        Service service = serviceOf(call, 5);
        JsonObject reply = voucher(call, card, service == null ? "" : service.logo);
        policy.pagos.add(reply.get("numAutorizacion").getAsString());
        return reply;
    }

    // ---- education (category 8) ----

    /**
     * The student (by carnet) and the fees still pending; none gives an empty list.
     */
    static JsonObject queryStudentFees(SoapCall call) {
        if (serviceOf(call, 8) == null) {
            return SoapOp.reply(INVALID_COLLECTOR, "El colector no es válido.");
        }
        Student student = call.store.collectors.student(call.text("numeroReferencia"));
        if (student == null) {
            return SoapOp.reply(REFERENCE_NOT_FOUND, "No se encontró ningún alumno con el carnet ingresado.");
        }
        JsonObject reply = SoapOp.ok();
        reply.addProperty("nombreAlumno", student.nombreAlumno);
        reply.add("cuotasPendientes", Store.toJson(student.cuotasPendientes));
        return reply;
    }

    /**
     * Pays one pending fee (numeroReferencia = its IdPago) of the student, for its amount.
     */
    static JsonObject payStudentFee(SoapCall call, boolean card) {
        Service service = serviceOf(call, 8);
        Student student = call.store.collectors.student(call.text("carnet"));
        if (service == null || student == null) {
            return SoapOp.reply(REFERENCE_NOT_FOUND, "No se encontró ningún alumno con el carnet ingresado.");
        }
        Fee fee = null;
        for (Fee f : student.cuotasPendientes) {
            if (f.IdPago.equals(call.text("numeroReferencia"))) {
                fee = f;
            }
        }
        if (fee == null) {
            return SoapOp.reply(NOTHING_PENDING, "La cuota no está pendiente de pago.");
        }
        double monto = Store.round2(call.number("monto"));
        if (monto != Store.round2(fee.Monto)) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto no corresponde a la cuota.");
        }
        JsonObject error = charge(call, card, monto, "Pago " + service.nombreServicio);
        if (error != null) {
            return error;
        }
        student.cuotasPendientes.remove(fee);
        JsonObject reply = voucher(call, card, service.logo);
        student.pagadas.put(fee.IdPago, reply.get("numAutorizacion").getAsString());
        return reply;
    }

    // ---- helpers ----

    /**
     * The catalogue's service of the request's collector and service, if it is of the category.
     */
    private static Service serviceOf(SoapCall call, int categoria) {
        Data data = call.store.collectors;
        Service service = data.service(data.services, call.integer("codigoColector"), call.integer("codigoServicio"));
        return service == null || service.codCategoria != categoria ? null : service;
    }

    /**
     * The bill of the service that the request's reference type and number identify; telephony
     * bills also by their bill type. Rena Ware contracts and loan payments are found by number
     * alone.
     */
    private static Bill findBill(SoapCall call, Service service, String numero) {
        String tipo = service.codigoColector == 19 ? null : call.text("tipoReferencia");
        for (Bill bill : call.store.collectors.bills) {
            if (bill.codigoColector != service.codigoColector || bill.codigoServicio != service.codigoServicio
                    || bill.reference(tipo == null || tipo.isEmpty() ? null : tipo, numero) == null) {
                continue;
            }
            if (service.codigoColector == 3 && integer(bill.tipoFactura) != integer(call.text("tipoFactura"))) {
                continue;
            }
            return bill;
        }
        return null;
    }

    private static String source(SoapCall call, boolean card) {
        return card ? call.text("numeroTarjeta") : call.text("numeroCuenta");
    }

    /**
     * Pays as the credit and card payments do (PaymentOps): from the user's account that allows
     * debits, or with the FedePuntos of the user's credit card, never more than they hold; null
     * when done, else the error to answer.
     */
    private static JsonObject charge(SoapCall call, boolean card, double monto, String description) {
        if (monto <= 0) {
            return SoapOp.reply(INVALID_AMOUNT, "El monto no es válido.");
        }
        PaymentOps.Source source = PaymentOps.source(call, card, "numeroTarjeta", "entidadOrigen",
                "numeroCuenta", "entidadOrigen", monto);
        if (source.error != null) {
            return source.error;
        }
        source.debit(monto, description);
        return null;
    }

    /**
     * The keys of every successful payment, with a fresh authorisation number.
     */
    private static JsonObject voucher(SoapCall call, boolean card, String logoColector) {
        return PaymentOps.booked(call.user.product(source(call, card)), logoColector, Store.digits(8));
    }

    /**
     * Letters and digits only, upper case, without leading zeros.
     */
    static String normalize(String value) {
        String text = value == null ? "" : value.replaceAll("[^0-9A-Za-z]", "").toUpperCase(Locale.ROOT);
        return text.replaceFirst("^0+(?=.)", "");
    }

    private static int integer(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
