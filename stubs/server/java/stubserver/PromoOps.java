// Stand-in for the bank's servers: promotions and partner stores of the CMS, the purchase report
// (getPromociones, setReporteCompra) and Parse's installation calls (push channels). Not part of
// the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the CMS promotion and store lists, the purchase report and an imitation of Parse's
 * installation class from one Data object built from the seed. Promotion dates in the seed are
 * turned into real dates once, in the constructor. After that, available and ended decide what
 * each listing returns by comparing those dates with today. Reports and installations are kept
 * only in memory, and writes to them lock the Data object.
 */
public class PromoOps {

    public static final String PREFIX = CmsOps.PREFIX;
    public static final String PARSE_INSTALLATIONS = "/parse/classes/_Installation";

    public static final int INVALID_REPORT = 1;

    /** Promotion dates as the CMS writes them. */
    public static final DateTimeFormatter PROMO_DATE = DateTimeFormatter.ISO_LOCAL_DATE;
    /** Parse's date form, e.g. 2024-03-15T10:30:00.000Z. */
    public static final DateTimeFormatter PARSE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public static class Category {
        public int id;
        public String name = "";
        public String name_plural = "";
        public String icon = "";
        public List<Category> children = new ArrayList<>();
    }

    public static class Promotion {
        public int id;
        public String title = "";
        public String description = "";
        public String terms = "";
        /** yyyy-MM-dd, or "today", "today-N", "today+N" in the seed. */
        public String available_from = "";
        public String available_to = "";
        public String picture = "";
        /** One of the promotions of the season (promos/season). */
        public boolean season;
    }

    public static class Branch {
        public int id;
        public String name = "";
        public String address = "";
        public String phone = "";
        public double lat;
        public double lng;
        /** Department and municipality come from the departments of the branch locator (CmsOps). */
        public int municipality_id;
    }

    public static class PartnerStore {
        public int id;
        public String name = "";
        public String phone = "";
        public String website = "";
        public String email = "";
        public String logo = "";
        public String cover = "";
        public List<Integer> categories = new ArrayList<>();
        public List<Promotion> promos = new ArrayList<>();
        public List<Branch> branches = new ArrayList<>();
    }

    /**
     * The state of this area, seeded from the "promociones" section of the data file: categories
     * and partner stores; the purchase reports and Parse installations received.
     */
    public static class Data {
        private final List<Category> categories;
        private final List<PartnerStore> stores;
        private final List<JsonObject> reports = new ArrayList<>();
        /** Parse installations by objectId, with the fields the SDK saved. */
        private final Map<String, JsonObject> installations = new LinkedHashMap<>();

        public Data(JsonObject seed) {
            Gson gson = new Gson();
            categories = gson.fromJson(seed.get("categorias"), new TypeToken<List<Category>>() {}.getType());
            stores = gson.fromJson(seed.get("comercios"), new TypeToken<List<PartnerStore>>() {}.getType());
            for (PartnerStore store : stores) {
                for (Promotion promo : store.promos) {
                    promo.available_from = resolveDate(promo.available_from);
                    promo.available_to = resolveDate(promo.available_to);
                }
            }
        }

        public synchronized List<PartnerStore> stores() {
            return new ArrayList<>(stores);
        }

        public synchronized PartnerStore store(int id) {
            for (PartnerStore store : stores) {
                if (store.id == id) {
                    return store;
                }
            }
            return null;
        }

        /** The purchase reports received, oldest first. */
        public synchronized List<JsonObject> reports() {
            return new ArrayList<>(reports);
        }

        /** The Parse installations saved, in the order they were created. */
        public synchronized List<JsonObject> installations() {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject installation : installations.values()) {
                list.add(installation.deepCopy());
            }
            return list;
        }

        /** The channels of the installation with this installationId, or null when unknown. */
        public synchronized List<String> channels(String installationId) {
            for (JsonObject installation : installations.values()) {
                if (installation.has("installationId") && installation.get("installationId").getAsString().equals(installationId)) {
                    List<String> channels = new ArrayList<>();
                    if (installation.has("channels")) {
                        for (JsonElement channel : installation.getAsJsonArray("channels")) {
                            channels.add(channel.getAsString());
                        }
                    }
                    return channels;
                }
            }
            return null;
        }
    }

    static void register(StubServer server) {
        server.rest("GET", PREFIX + "promos/categories", PromoOps::categories);
        server.rest("GET", PREFIX + "promos/season", PromoOps::season);
        server.rest("GET", PREFIX + "stores/near-me", PromoOps::nearMe);
        server.rest("GET", PREFIX + "stores", PromoOps::stores);
        server.rest("GET", PREFIX + "stores/*", PromoOps::store);
        server.publicSoap("getPromociones", PromoOps::offers);
        server.publicSoap("setReporteCompra", PromoOps::purchaseReport);
        server.rest("POST", PARSE_INSTALLATIONS, PromoOps::installation);
        server.rest("POST", PARSE_INSTALLATIONS + "/*", PromoOps::installation);
        server.rest("PUT", PARSE_INSTALLATIONS + "/*", PromoOps::installation);
        server.rest("GET", PARSE_INSTALLATIONS + "/*", PromoOps::installation);
    }

    // ---- CMS ----

    /**
     * GET promos/categories: every category with its sub-categories.
     */
    static RestOp.Response categories(RestOp.Request request, Store store) {
        JsonArray list = new JsonArray();
        for (Category category : store.promos.categories) {
            JsonObject json = category(category);
            JsonArray children = new JsonArray();
            for (Category child : category.children) {
                children.add(category(child));
            }
            json.add("children", children);
            list.add(json);
        }
        return RestOp.Response.json(200, list);
    }

    /**
     * GET promos/season: the season's promotions that have not ended, with their pictures.
     */
    static RestOp.Response season(RestOp.Request request, Store store) {
        JsonArray list = new JsonArray();
        for (PartnerStore partner : store.promos.stores()) {
            for (Promotion promo : partner.promos) {
                if (promo.season && !ended(promo)) {
                    list.add(promotion(promo, true));
                }
            }
        }
        return RestOp.Response.json(200, list);
    }

    /**
     * GET stores/near-me?lat=&lng=: the branches within CmsOps.NEAR_ME_KM of stores with a promotion
     * available today, nearest first, each with its store.
     */
    static RestOp.Response nearMe(RestOp.Request request, Store store) {
        Double lat = request.number("lat");
        Double lng = request.number("lng");
        if (lat == null || lng == null) {
            return RestOp.Response.error(400, "lat and lng are required numbers");
        }
        List<Object[]> near = new ArrayList<>();
        for (PartnerStore partner : store.promos.stores()) {
            if (!hasAvailablePromo(partner)) {
                continue;
            }
            for (Branch branch : partner.branches) {
                double km = CmsOps.distanceKm(lat, lng, branch.lat, branch.lng);
                if (km <= CmsOps.NEAR_ME_KM) {
                    near.add(new Object[]{km, branch, partner});
                }
            }
        }
        near.sort(Comparator.comparingDouble(entry -> (Double) entry[0]));
        JsonArray list = new JsonArray();
        for (Object[] entry : near) {
            JsonObject json = branch((Branch) entry[1]);
            json.add("store", store((PartnerStore) entry[2], true));
            list.add(json);
        }
        return RestOp.Response.json(200, list);
    }

    /**
     * GET stores?category_id=&page=[&department_id=][&municipality_id=][&q=]: the stores of the
     * category with a branch in the department / municipality sent and whose name or a promotion's
     * title holds q, by name, CmsOps.PAGE_SIZE a page from page 1; X-Total-Items is the number of all of
     * them.
     */
    static RestOp.Response stores(RestOp.Request request, Store store) {
        Integer categoryId = request.integer("category_id", null);
        Integer page = request.integer("page", 1);
        Integer departmentId = request.integer("department_id", 0);
        Integer municipalityId = request.integer("municipality_id", 0);
        if (categoryId == null || page == null || page < 1 || departmentId == null || municipalityId == null) {
            return RestOp.Response.error(400,
                    "category_id is required; category_id, page, department_id and municipality_id are integers");
        }
        String query = CmsOps.fold(request.query.getOrDefault("q", "").trim());

        List<PartnerStore> matches = new ArrayList<>();
        for (PartnerStore partner : store.promos.stores()) {
            if (partner.categories.contains(categoryId)
                    && (departmentId == 0 || hasBranchIn(partner, departmentId, 0, store))
                    && (municipalityId == 0 || hasBranchIn(partner, 0, municipalityId, store))
                    && (query.isEmpty() || matches(partner, query))) {
                matches.add(partner);
            }
        }
        matches.sort(Comparator.comparing(partner -> CmsOps.fold(partner.name)));
        return CmsOps.page(matches, page, partner -> store(partner, false));
    }

    /**
     * GET stores/{id}: one store, 404 when there is none with that id.
     */
    static RestOp.Response store(RestOp.Request request, Store store) {
        String id = request.path.substring((PREFIX + "stores/").length());
        PartnerStore partner = null;
        try {
            partner = store.promos.store(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // not an id: not found
        }
        if (partner == null) {
            return RestOp.Response.error(404, "No store " + id);
        }
        return RestOp.Response.json(200, store(partner, false));
    }

    // ---- purchase report ----

    /**
     * getPromociones: the promotions available today, for the purchase report's list; the code
     * is the promotion's id and the description names the store.
     */
    static JsonObject offers(SoapCall call) {
        JsonArray list = new JsonArray();
        for (PartnerStore partner : call.store.promos.stores()) {
            for (Promotion promo : partner.promos) {
                if (available(promo)) {
                    JsonObject offer = new JsonObject();
                    offer.addProperty("codigoPromocion", String.valueOf(promo.id));
                    offer.addProperty("descripcionPromocion", partner.name + " - " + promo.title);
                    list.add(offer);
                }
            }
        }
        JsonObject reply = SoapOp.ok();
        reply.add("listaPromociones", list);
        return reply;
    }

    /**
     * setReporteCompra: keeps the report of a purchase under a promotion available today, with a
     * generated report number; a report with a promotion not available, no entity, a card number
     * of other than 16 digits, a DUI of other than 9 digits or an amount not above 0 is refused.
     */
    static JsonObject purchaseReport(SoapCall call) {
        Promotion promo = null;
        for (PartnerStore partner : call.store.promos.stores()) {
            for (Promotion p : partner.promos) {
                if (String.valueOf(p.id).equals(call.text("codigoPromocion"))) {
                    promo = p;
                }
            }
        }
        String error = null;
        if (promo == null || !available(promo)) {
            error = "La promoción no está vigente.";
        } else if (call.integer("codigoEntidad") <= 0) {
            error = "Seleccione la entidad socia.";
        } else if (!call.text("numeroTarjeta").matches("\\d{16}")) {
            error = "El número de tarjeta no es válido.";
        } else if (!call.text("duiCliente").replace("-", "").matches("\\d{9}")) {
            error = "El DUI no es válido.";
        } else if (call.number("montoCompra") <= 0) {
            error = "El monto de la compra no es válido.";
        }
        if (error != null) {
            return SoapOp.reply(INVALID_REPORT, error);
        }
        JsonObject report = call.request.deepCopy();
        report.addProperty("numeroReporte", Store.digits(10));
        report.addProperty("fechaReporte", Store.now(Store.SESSION_INFO));
        synchronized (call.store.promos) {
            call.store.promos.reports.add(report);
        }
        return SoapOp.reply(SoapOp.OK, "Su compra fue reportada.");
    }

    // ---- Parse installations ----

    /**
     * POST classes/_Installation creates an installation (or updates the one with the same
     * installationId); PUT classes/_Installation/{objectId} updates one; GET reads one. The
     * body's fields are set and its operations applied (AddUnique, Add, Remove, Delete,
     * Increment), as Parse does. A POST carrying "_method" is that method.
     */
    static RestOp.Response installation(RestOp.Request request, Store store) {
        JsonObject body;
        try {
            body = request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return parseError(400, 107, "invalid JSON");
        }
        String method = body.has("_method") ? body.remove("_method").getAsString() : request.method;
        String objectId = request.path.length() > PARSE_INSTALLATIONS.length()
                ? request.path.substring(PARSE_INSTALLATIONS.length() + 1) : null;
        String now = ZonedDateTime.now(ZoneOffset.UTC).format(PARSE_DATE);
        Data data = store.promos;
        synchronized (data) {
            if (objectId == null && body.has("installationId")) {
                for (Map.Entry<String, JsonObject> entry : data.installations.entrySet()) {
                    if (body.get("installationId").equals(entry.getValue().get("installationId"))) {
                        objectId = entry.getKey();
                    }
                }
            }
            JsonObject installation = objectId == null ? null : data.installations.get(objectId);
            if (method.equals("GET")) {
                return installation == null ? parseError(404, 101, "object not found")
                        : RestOp.Response.json(200, installation);
            }
            if (objectId != null && installation == null) {
                return parseError(404, 101, "object not found for update");
            }
            boolean created = installation == null;
            if (created) {
                if (!body.has("installationId") || !body.has("deviceType")) {
                    return parseError(400, 135, "installationId and deviceType are required");
                }
                objectId = Store.newSessionToken().substring(0, 10);
                installation = new JsonObject();
                installation.addProperty("objectId", objectId);
                installation.addProperty("createdAt", now);
                data.installations.put(objectId, installation);
            }
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                apply(installation, field.getKey(), field.getValue());
            }
            installation.addProperty("updatedAt", now);

            JsonObject reply = new JsonObject();
            if (created) {
                reply.addProperty("objectId", objectId);
                reply.addProperty("createdAt", now);
                return RestOp.Response.json(201, reply);
            }
            reply.addProperty("updatedAt", now);
            return RestOp.Response.json(200, reply);
        }
    }

    private static void apply(JsonObject target, String key, JsonElement value) {
        if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) {
            return;
        }
        JsonObject op = value.isJsonObject() && value.getAsJsonObject().has("__op") ? value.getAsJsonObject() : null;
        if (op == null) {
            target.add(key, value);
            return;
        }
        JsonArray current = target.has(key) && target.get(key).isJsonArray() ? target.getAsJsonArray(key) : new JsonArray();
        switch (op.get("__op").getAsString()) {
            case "Delete":
                target.remove(key);
                break;
            case "Increment":
                double base = target.has(key) ? target.get(key).getAsDouble() : 0;
                // Increment always stores a Gson double, so a count of 1 comes back in the JSON as
                // 1.0, where Parse returns an integer field as an integer.
                target.addProperty(key, base + op.get("amount").getAsDouble());
                break;
            case "Add":
                current.addAll(op.getAsJsonArray("objects"));
                target.add(key, current);
                break;
            case "AddUnique":
                for (JsonElement object : op.getAsJsonArray("objects")) {
                    if (!current.contains(object)) {
                        current.add(object);
                    }
                }
                target.add(key, current);
                break;
            case "Remove":
                for (JsonElement object : op.getAsJsonArray("objects")) {
                    while (current.remove(object)) {
                        // every occurrence
                    }
                }
                target.add(key, current);
                break;
            default:
                target.add(key, value);
        }
    }

    // ---- JSON as the app parses it ----

    private static JsonObject category(Category category) {
        JsonObject json = new JsonObject();
        json.addProperty("id", category.id);
        json.addProperty("name", category.name);
        json.addProperty("name_plural", category.name_plural);
        json.add("icon", image("thumb", category.icon));
        return json;
    }

    /**
     * A store as Utility.getStores / getSimpleStore / getStore read it: the promotions that have
     * not ended (with their pictures for near-me), and the branches except inside near-me, where
     * the branch holds the store.
     */
    private static JsonObject store(PartnerStore partner, boolean nearMe) {
        JsonObject json = new JsonObject();
        json.addProperty("id", partner.id);
        json.addProperty("name", partner.name);
        json.addProperty("phone", partner.phone);
        json.addProperty("website", partner.website);
        json.addProperty("email", partner.email);
        json.add("logo", image("large", partner.logo));
        JsonArray promos = new JsonArray();
        for (Promotion promo : partner.promos) {
            if (!ended(promo)) {
                promos.add(promotion(promo, nearMe));
            }
        }
        json.add("promos", promos);
        if (!partner.cover.isEmpty()) {
            json.add("cover", image("large", partner.cover));
        }
        if (!nearMe) {
            JsonArray branches = new JsonArray();
            for (Branch branch : partner.branches) {
                branches.add(branch(branch));
            }
            json.add("branches", branches);
        }
        return json;
    }

    private static JsonObject branch(Branch branch) {
        JsonObject json = new JsonObject();
        json.addProperty("id", branch.id);
        json.addProperty("name", branch.name);
        json.addProperty("address", branch.address);
        json.addProperty("phone", branch.phone);
        json.addProperty("lat", branch.lat);
        json.addProperty("lng", branch.lng);
        json.addProperty("municipality_id", branch.municipality_id);
        return json;
    }

    private static JsonObject promotion(Promotion promo, boolean withPicture) {
        JsonObject json = new JsonObject();
        json.addProperty("id", promo.id);
        json.addProperty("title", promo.title);
        json.addProperty("description", promo.description);
        json.addProperty("terms", promo.terms);
        json.addProperty("is_available", available(promo));
        json.addProperty("availability_status", available(promo) ? "Vigente" : "Próximamente");
        json.addProperty("available_from", promo.available_from);
        json.addProperty("available_to", promo.available_to);
        if (withPicture && !promo.picture.isEmpty()) {
            json.add("picture", image("large", promo.picture));
        }
        return json;
    }

    /** {"<size>":{"url":url}}, the CMS's image form. */
    private static JsonObject image(String size, String url) {
        JsonObject inner = new JsonObject();
        inner.addProperty("url", url);
        JsonObject json = new JsonObject();
        json.add(size, inner);
        return json;
    }

    // ---- rules ----

    static boolean available(Promotion promo) {
        LocalDate today = LocalDate.now();
        return !LocalDate.parse(promo.available_from, PROMO_DATE).isAfter(today) && !ended(promo);
    }

    static boolean ended(Promotion promo) {
        return LocalDate.parse(promo.available_to, PROMO_DATE).isBefore(LocalDate.now());
    }

    private static boolean hasAvailablePromo(PartnerStore partner) {
        for (Promotion promo : partner.promos) {
            if (available(promo)) {
                return true;
            }
        }
        return false;
    }

    /** A branch in the department (when not 0) and the municipality (when not 0). */
    private static boolean hasBranchIn(PartnerStore partner, int departmentId, int municipalityId, Store store) {
        for (Branch branch : partner.branches) {
            if ((municipalityId == 0 || branch.municipality_id == municipalityId)
                    && (departmentId == 0 || CmsOps.departmentOf(branch.municipality_id, "store branch " + branch.id,
                    store).id == departmentId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(PartnerStore partner, String query) {
        if (CmsOps.fold(partner.name).contains(query)) {
            return true;
        }
        for (Promotion promo : partner.promos) {
            if (!ended(promo) && CmsOps.fold(promo.title).contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** "today", "today-N", "today+N" (days) as yyyy-MM-dd; other text as it is. */
    private static String resolveDate(String value) {
        return value.startsWith("today") ? Store.day(value).format(PROMO_DATE) : value;
    }

    private static RestOp.Response parseError(int status, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("error", message);
        return RestOp.Response.json(status, error);
    }
}
