// Stand-in for the bank's servers: the CMS REST paths of the branch locator. Not part of the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Service points (1 ATM, 2 agency, 3 non-bank correspondent "Fedepunto vecino", 4 credit-card
 * payment point) with their coordinates, and the departments with their municipalities, seeded
 * from the "servicePoints" and "departments" sections of data.json. A point names only its
 * municipality; its department, the names, whether it is open and a central agency's branches
 * (the partner's other agencies) are worked out when answering.
 */
public class CmsOps {

    public static final String PREFIX = "/ProxyCms/v1/";

    /**
     * branches/near-me and stores/near-me (PromoOps) answer the points within this distance of the
     * position sent.
     */
    public static final double NEAR_ME_KM = 5;

    public static final int PAGE_SIZE = 10;

    public static final String[] TYPE_NAMES = {"", "Cajero automático", "Agencia", "Fedepunto vecino",
            "Pago de tarjeta de crédito"};

    public static class Schedule {
        public String days = "";
        public String times = "";
        public boolean is_open;
    }

    public static class ServicePoint {
        public int id;
        public String name = "";
        public String address = "";
        public String phone = "";
        public String fax = "";
        public String email = "";
        public double lat;
        public double lng;
        public int type;
        public int municipality_id;
        /** Code of the cooperative (entidad) the point belongs to. */
        public int partner_id;
        public boolean is_central;
        /** Agencies only: URL of the photo. */
        public String picture = "";
        public List<Schedule> schedules = new ArrayList<>();
    }

    public static class Municipality {
        public int id;
        public String name = "";
    }

    public static class Department {
        public int id;
        public String name = "";
        public List<Municipality> municipalities = new ArrayList<>();
    }

    static List<ServicePoint> servicePoints(JsonObject seed) {
        return seedList(seed.get("servicePoints"), new TypeToken<List<ServicePoint>>() {});
    }

    static List<Department> departments(JsonObject seed) {
        return seedList(seed.get("departments"), new TypeToken<List<Department>>() {});
    }

    private static <T> List<T> seedList(JsonElement section, TypeToken<List<T>> type) {
        return section == null ? new ArrayList<>() : new Gson().fromJson(section, type.getType());
    }

    static void register(StubServer server) {
        server.rest("GET", PREFIX + "branches/near-me", CmsOps::nearMe);
        server.rest("GET", PREFIX + "branches", CmsOps::branches);
        server.rest("GET", PREFIX + "departments", CmsOps::departments);
    }

    /**
     * GET branches/near-me?lat=&lng=: the points within NEAR_ME_KM, nearest first.
     */
    static RestOp.Response nearMe(RestOp.Request request, Store store) {
        Double lat = request.number("lat");
        Double lng = request.number("lng");
        if (lat == null || lng == null) {
            return RestOp.Response.error(400, "lat and lng are required numbers");
        }
        JsonArray points = new JsonArray();
        for (ServicePoint point : byDistance(store.servicePoints(), lat, lng)) {
            if (distanceKm(lat, lng, point.lat, point.lng) <= NEAR_ME_KM) {
                points.add(toJson(point, store));
            }
        }
        return RestOp.Response.json(200, points);
    }

    /**
     * GET branches?lat=&lng=&page=[&department_id=][&municipality_id=][&type=][&q=]: the points
     * that pass every filter sent, nearest first, PAGE_SIZE a page from page 1; X-Total-Items is
     * the number of all of them.
     */
    static RestOp.Response branches(RestOp.Request request, Store store) {
        Double lat = request.number("lat");
        Double lng = request.number("lng");
        Integer page = request.integer("page", 1);
        Integer departmentId = request.integer("department_id", 0);
        Integer municipalityId = request.integer("municipality_id", 0);
        Integer type = request.integer("type", 0);
        if (lat == null || lng == null || page == null || page < 1 || departmentId == null || municipalityId == null
                || type == null) {
            return RestOp.Response.error(400,
                    "lat and lng are required numbers; page, department_id, municipality_id and type are integers");
        }
        String query = fold(request.query.getOrDefault("q", "").trim());

        List<ServicePoint> matches = new ArrayList<>();
        for (ServicePoint point : byDistance(store.servicePoints(), lat, lng)) {
            if ((departmentId == 0
                    || departmentOf(point.municipality_id, "service point " + point.id, store).id == departmentId)
                    && (municipalityId == 0 || point.municipality_id == municipalityId)
                    && (type == 0 || point.type == type)
                    && (query.isEmpty() || fold(point.name).contains(query) || fold(point.address).contains(query))) {
                matches.add(point);
            }
        }
        return page(matches, page, point -> toJson(point, store));
    }

    /**
     * The items of the page (PAGE_SIZE a page, from page 1) as the app parses them; X-Total-Items
     * is the number of all of them.
     */
    static <T> RestOp.Response page(List<T> all, int page, Function<T, JsonObject> toJson) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, all.size()); i++) {
            list.add(toJson.apply(all.get(i)));
        }
        return RestOp.Response.json(200, list).header("X-Total-Items", String.valueOf(all.size()));
    }

    /**
     * GET departments: every department with its municipalities.
     */
    static RestOp.Response departments(RestOp.Request request, Store store) {
        JsonArray departments = new JsonArray();
        for (Department department : store.departments()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", department.id);
            json.addProperty("name", department.name);
            JsonArray municipalities = new JsonArray();
            for (Municipality municipality : department.municipalities) {
                JsonObject m = new JsonObject();
                m.addProperty("id", municipality.id);
                m.addProperty("name", municipality.name);
                m.addProperty("department_id", department.id);
                municipalities.add(m);
            }
            json.add("municipalities", municipalities);
            departments.add(json);
        }
        return RestOp.Response.json(200, departments);
    }

    /**
     * A point as the app parses it (Utility.getServicesPoints).
     */
    static JsonObject toJson(ServicePoint point, Store store) {
        Department department = departmentOf(point.municipality_id, "service point " + point.id, store);
        JsonObject json = new JsonObject();
        json.addProperty("id", point.id);
        json.addProperty("name", point.name);
        json.addProperty("address", point.address);
        json.addProperty("phone", point.phone);
        json.addProperty("fax", point.fax);
        json.addProperty("email", point.email);
        json.addProperty("lat", point.lat);
        json.addProperty("lng", point.lng);
        json.addProperty("type", point.type);
        json.addProperty("municipality_id", point.municipality_id);
        json.addProperty("partner_id", point.partner_id);
        json.addProperty("department_id", department.id);
        json.addProperty("department_name", department.name);
        json.addProperty("municipality_name", municipalityOf(point.municipality_id, department).name);
        json.addProperty("type_name", TYPE_NAMES[point.type]);
        boolean open = false;
        JsonArray schedules = new JsonArray();
        for (Schedule schedule : point.schedules) {
            JsonObject s = new JsonObject();
            s.addProperty("days", schedule.days);
            s.addProperty("times", schedule.times);
            s.addProperty("is_open", schedule.is_open);
            schedules.add(s);
            open |= schedule.is_open;
        }
        json.addProperty("is_open", open);
        json.addProperty("is_central", point.is_central);
        json.add("schedules", schedules);
        if (point.type == 2) {
            JsonObject large = new JsonObject();
            large.addProperty("url", point.picture);
            JsonObject picture = new JsonObject();
            picture.add("large", large);
            json.add("picture", picture);
            if (point.is_central) {
                JsonArray branches = new JsonArray();
                for (ServicePoint other : store.servicePoints()) {
                    if (other != point && other.type == 2 && other.partner_id == point.partner_id) {
                        JsonObject branch = new JsonObject();
                        branch.addProperty("name", other.name);
                        branch.addProperty("address", other.address);
                        branch.addProperty("phone", other.phone);
                        branch.addProperty("fax", other.fax);
                        branches.add(branch);
                    }
                }
                JsonObject partner = new JsonObject();
                partner.add("branches", branches);
                json.add("partner", partner);
            }
        }
        return json;
    }

    /**
     * The department holding the municipality of a service point or store branch (named by what);
     * a seed naming an unknown one is an error.
     */
    static Department departmentOf(int municipalityId, String what, Store store) {
        for (Department department : store.departments()) {
            if (municipalityOf(municipalityId, department) != null) {
                return department;
            }
        }
        throw new IllegalStateException(what + ": no municipality " + municipalityId);
    }

    private static Municipality municipalityOf(int municipalityId, Department department) {
        for (Municipality municipality : department.municipalities) {
            if (municipality.id == municipalityId) {
                return municipality;
            }
        }
        return null;
    }

    static List<ServicePoint> byDistance(List<ServicePoint> points, double lat, double lng) {
        List<ServicePoint> sorted = new ArrayList<>(points);
        sorted.sort(Comparator.comparingDouble(p -> distanceKm(lat, lng, p.lat, p.lng)));
        return sorted;
    }

    /**
     * Great-circle distance (haversine, mean earth radius).
     */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    /**
     * Lower case without accents, so "ahuachapan" finds "Agencia Ahuachapán" and "cafe" finds "Café".
     */
    static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
