// Stand-in for the bank's servers: the in-memory state they answer from, seeded from
// stubs/server/data.json. Not part of the app.
package stubserver;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Users with their products, sessions and the other state the operations read and change. The
 * server runs every operation while holding this object's lock; tests read it through the
 * synchronized methods below.
 *
 * Dates in the seed file are yyyyMMdd, or "today", "today-N", "today+N" (days), which are turned
 * into yyyyMMdd when the file is loaded, so the data stays current whenever it runs.
 */
public class Store {

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    public static final DateTimeFormatter SESSION_INFO = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /**
     * Marks fields that the server keeps but that are not part of the product JSON the app reads.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Internal {
    }

    /**
     * Writes products and movements exactly with the keys the app parses (Utility.getProductos).
     */
    public static final Gson GSON = new GsonBuilder()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Internal.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static class Entity {
        public int codigo;
        public String nombre = "";
    }

    public static class User {
        public String usuario = "";
        public String clave = "";
        public String codigoAfiliacion = "";
        public String nombreCliente = "";
        public String email = "";
        /** True while the password is a provisional one: Login answers 94. */
        public boolean claveProvisional;
        /** dd/MM/yyyy HH:mm:ss of the previous login, "" before the first one. */
        public String ultimaSesion = "";
        public List<Product> productos = new ArrayList<>();

        public Product product(String numeroProducto) {
            for (Product p : productos) {
                if (p.numeroProducto.equals(numeroProducto)) {
                    return p;
                }
            }
            return null;
        }
    }

    /**
     * One product; the fields up to ultimosMovimientos are the app's Producto keys,
     * in that order, all always written.
     */
    public static class Product {
        public int codigoEntidad;
        public String nombreEntidad = "";
        /** CAP account, DEB debit card, TAR credit card, COL loan, ACC shares. */
        public String tipoProducto = "";
        /** For CAP: AHO savings, COR current, APR programmed saving, DPF term deposit. */
        public String subProducto = "";
        public String numeroProducto = "";
        public String alias = "";
        public double saldoActual;
        public double saldoDisponible;
        public double saldoRestringido;
        public double monto;
        public double cuota;
        public String fechaProxCuota = "";
        public String fechaApertura = "";
        public String fechaVencimiento = "";
        public String fechaUltRenovacion = "";
        public int plazoPactado;
        public String aceptaCreditos = "N";
        public String aceptaDebitos = "N";
        public String fechaOtorgamiento = "";
        public String fechaPago = "";
        public double saldoCapital;
        public double saldoMora;
        public String tipoTarjeta = "";
        public double saldoCorte;
        public double pagoMinimo;
        public double pagoContado;
        public double pagosVencidos;
        public String fechaUltPago = "";
        public String fechaProxPago = "";
        public double creditos;
        public double debitos;
        public double autPendientes;
        public String url = "";
        public String nombreTarjeta = "";
        public double fedepuntos;
        public double saldoInicial;
        public double puntosAcreditados;
        public double puntosCanjeados;
        public double puntosVencidos;
        public double nuevoSaldo;
        public double numeroAcciones;
        public double dividendoEfectivo;
        public double factorConversion;
        /** Newest first. */
        public List<Movement> ultimosMovimientos = new ArrayList<>();

        /** Loans: yearly interest rate in percent, used for the amount to pay at a date. */
        @Internal
        public double tasaInteres;
        /** Loans: payments made, newest first. */
        @Internal
        public List<LoanPayment> pagosRealizados = new ArrayList<>();

        public boolean is(String tipo, String sub) {
            return tipoProducto.equals(tipo) && (sub == null || subProducto.equals(sub));
        }

        public JsonObject toJson() {
            return GSON.toJsonTree(this).getAsJsonObject();
        }
    }

    public static class Movement {
        public String fechaTransaccion = "";
        public String descripcion = "";
        public double monto;
        /** "+" credit, "-" debit. */
        public String signo = "-";
        public double abonoCapital;
        public double abonoInteres;
        public double abonoMora;
        public double abonoGastos;
        public double abonoRecargos;
        public double abonoComisiones;
        public double excedente;
    }

    public static class LoanPayment {
        public String fechaPago = "";
        public double monto;
        public double abonoCapital;
        public double abonoInteres;
        public double abonoMora;
        public double abonoGastos;
        public double abonoRecargos;
        public double abonoComisiones;
        @SerializedName("Excedente")
        public double excedente;
    }

    public static class Session {
        public final String token;
        public final String usuario;
        public final String serialDispositivo;
        public boolean open = true;
        /** The last operation token sent "by SMS" in this session, null before any. */
        public String tokenOperacion;

        Session(String token, String usuario, String serialDispositivo) {
            this.token = token;
            this.usuario = usuario;
            this.serialDispositivo = serialDispositivo;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** QR link ids by usuario + "|" + device id. */
    private final Map<String, String> linkIds = new HashMap<>();
    /** Bodies received by the monitor endpoints, by endpoint name, oldest first. */
    private final Map<String, List<JsonObject>> monitorRecords = new HashMap<>();
    /** Applications of the product request form (AccountOps), oldest first. */
    private final List<AccountOps.ProductApplication> productApplications = new ArrayList<>();
    /** CMS: service points of the branch locator, and departments with their municipalities. */
    private final List<CmsOps.ServicePoint> servicePoints;
    private final List<CmsOps.Department> departments;

    // Later areas (third-party products, payments, collectors, remittances, QR, CMS, Parse) keep
    // their state in fields here and read their seed from their own section of the data file,
    // as load() does for "entidades" and "usuarios".

    /** Transfers and remittances (TransferOps), from the "transferencias" section. */
    public final TransferOps.Data transfers;
    /** Phone top-ups and bill collectors (CollectorOps), from the "colectores" section. */
    public final CollectorOps.Data collectors;
    /** Promotions, partner stores, purchase reports and Parse installations (PromoOps), from "promociones". */
    public final PromoOps.Data promos;
    /** Third parties' loans and cards (PaymentOps), from the "pagos" section. */
    public final PaymentOps.Data payments;
    /** QR payment codes and their payments (QrOps), from the "qr" section. */
    public final QrOps.Data qr;

    public static Store load(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public Store(JsonObject seed) {
        Gson gson = new Gson();
        List<Entity> entityList = gson.fromJson(seed.get("entidades"), new TypeToken<List<Entity>>() {}.getType());
        for (Entity entity : entityList) {
            entities.put(entity.codigo, entity);
        }
        List<User> userList = gson.fromJson(seed.get("usuarios"), new TypeToken<List<User>>() {}.getType());
        for (User user : userList) {
            for (Product product : user.productos) {
                if (product.nombreEntidad.isEmpty()) {
                    product.nombreEntidad = entityName(product.codigoEntidad);
                }
                resolveDates(product);
                for (Movement movement : product.ultimosMovimientos) {
                    resolveDates(movement);
                }
                for (LoanPayment payment : product.pagosRealizados) {
                    resolveDates(payment);
                }
            }
            users.put(key(user.usuario), user);
        }
        transfers = new TransferOps.Data(seed.getAsJsonObject("transferencias"));
        collectors = new CollectorOps.Data(seed.getAsJsonObject("colectores"));
        promos = new PromoOps.Data(seed.getAsJsonObject("promociones"));
        payments = new PaymentOps.Data(seed.getAsJsonObject("pagos"));
        qr = new QrOps.Data(this, seed.getAsJsonObject("qr"));
        servicePoints = CmsOps.servicePoints(seed);
        departments = CmsOps.departments(seed);
    }

    // ---- users and sessions ----

    public synchronized User user(String usuario) {
        return usuario == null ? null : users.get(key(usuario));
    }

    public synchronized String entityName(int codigoEntidad) {
        Entity entity = entities.get(codigoEntidad);
        return entity == null ? "" : entity.nombre;
    }

    /**
     * Closes the user's open sessions and opens a new one with a fresh token.
     */
    public synchronized Session openSession(User user, String serialDispositivo) {
        closeSessions(user.usuario);
        Session session = new Session(newSessionToken(), key(user.usuario), serialDispositivo);
        sessions.put(session.token, session);
        return session;
    }

    /**
     * The open session with this token belonging to this user, or null (unknown, closed, or
     * another user's).
     */
    public synchronized Session session(String usuario, String token) {
        if (usuario == null || token == null) {
            return null;
        }
        Session session = sessions.get(token);
        if (session == null || !session.open || !session.usuario.equals(key(usuario))) {
            return null;
        }
        return session;
    }

    /**
     * Closes every open session of the user; returns how many were open.
     */
    public synchronized int closeSessions(String usuario) {
        int closed = 0;
        for (Session session : sessions.values()) {
            if (session.open && session.usuario.equals(key(usuario))) {
                session.open = false;
                closed++;
            }
        }
        return closed;
    }

    /**
     * The user's open session, or null; for tests.
     */
    public synchronized Session openSessionOf(String usuario) {
        for (Session session : sessions.values()) {
            if (session.open && session.usuario.equals(key(usuario))) {
                return session;
            }
        }
        return null;
    }

    /**
     * The operation token last sent to the user in the open session, or null; for tests, which
     * play the part of the SMS.
     */
    public synchronized String operationToken(String usuario) {
        Session session = openSessionOf(usuario);
        return session == null ? null : session.tokenOperacion;
    }

    /**
     * The QR link id of this user on this device, created on first use.
     */
    public synchronized String linkId(String usuario, String idDispositivo) {
        String k = key(usuario) + "|" + idDispositivo;
        String id = linkIds.get(k);
        if (id == null) {
            id = "ENL" + digits(12);
            linkIds.put(k, id);
        }
        return id;
    }

    // ---- products ----

    /**
     * The product with this number, whoever holds it, or null.
     */
    public synchronized Product findProduct(String numeroProducto) {
        for (User user : users.values()) {
            Product product = user.product(numeroProducto);
            if (product != null) {
                return product;
            }
        }
        return null;
    }

    public synchronized User ownerOf(Product product) {
        for (User user : users.values()) {
            if (user.productos.contains(product)) {
                return user;
            }
        }
        return null;
    }

    // ---- monitor ----

    public synchronized void addMonitorRecord(String endpoint, JsonObject body) {
        monitorRecords.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(body);
    }

    public synchronized List<JsonObject> monitorRecords(String endpoint) {
        return new ArrayList<>(monitorRecords.getOrDefault(endpoint, new ArrayList<>()));
    }

    // ---- product applications ----

    public synchronized void addProductApplication(AccountOps.ProductApplication application) {
        productApplications.add(application);
    }

    public synchronized List<AccountOps.ProductApplication> productApplications() {
        return new ArrayList<>(productApplications);
    }

    // ---- CMS ----

    public synchronized List<CmsOps.ServicePoint> servicePoints() {
        return new ArrayList<>(servicePoints);
    }

    public synchronized List<CmsOps.Department> departments() {
        return new ArrayList<>(departments);
    }

    // ---- generated values ----

    public static String newSessionToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /**
     * n random decimal digits, e.g. for operation tokens and authorisation numbers.
     */
    public static String digits(int n) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < n; i++) {
            value.append(RANDOM.nextInt(10));
        }
        return value.toString();
    }

    public static String today() {
        return LocalDate.now().format(DATE);
    }

    public static String now(DateTimeFormatter format) {
        return LocalDateTime.now().format(format);
    }

    /**
     * A yyyyMMdd date, or null when the text is not one.
     */
    public static LocalDate parseDate(String yyyyMMdd) {
        try {
            return LocalDate.parse(yyyyMMdd, DATE);
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * "today", "today-N" or "today+N" (days) as that day.
     */
    public static LocalDate day(String today) {
        String offset = today.substring("today".length());
        return LocalDate.now().plusDays(offset.isEmpty() ? 0 : Integer.parseInt(offset.replace("+", "")));
    }

    public static double round2(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    // ---- helpers ----

    private static String key(String usuario) {
        return usuario.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Turns "today", "today-N" and "today+N" in the String fields named fecha* into yyyyMMdd.
     */
    private static void resolveDates(Object target) {
        for (Field field : target.getClass().getFields()) {
            if (field.getType() != String.class || !field.getName().startsWith("fecha")) {
                continue;
            }
            try {
                String value = (String) field.get(target);
                if (value != null && value.startsWith("today")) {
                    field.set(target, day(value).format(DATE));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static JsonElement toJson(Object value) {
        return GSON.toJsonTree(value);
    }
}
