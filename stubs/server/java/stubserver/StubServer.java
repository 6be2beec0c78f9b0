// Stand-in for the bank's servers: one HTTPS server on 127.0.0.1 that answers for every host name
// the app calls (a JVM hosts file maps them here), routing by path. Not part of the app.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Start with {@link #start(int)}, e.g. start(APP_PORT), which uses the defaults: keystore
 * target/stub-server.jks, password "changeit", seed stubs/server/data.json (paths relative to the
 * project root). Stop with {@link #stop()}. The app always calls port 443.
 *
 * SOAP requests to {@value #SOAP_PATH} are dispatched on the local name of the body's operation
 * element to the ops registered with {@link #soap} / {@link #publicSoap}; every other path goes to
 * the ops registered with {@link #rest}. Each area of operations is one class with a static
 * register(StubServer), called from {@link #registerAll()}.
 */
public class StubServer {

    /** The port the app calls. */
    public static final int APP_PORT = 443;
    public static final String SOAP_PATH = "/Mobile/MobileService.asmx";
    public static final String SERVICE_NAMESPACE = "http://api.bankapp.example/";
    public static final String SOAP12_NAMESPACE = "http://www.w3.org/2003/05/soap-envelope";

    public static final Path DEFAULT_KEYSTORE = Paths.get(System.getProperty("stub.keystore", "target/stub-server.jks"));
    public static final String DEFAULT_KEYSTORE_PASSWORD = "changeit";
    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "data.json");

    private final Store store;
    private final HttpsServer server;
    private final Map<String, SoapOp> soapOps = new HashMap<>();
    private final Map<String, Boolean> soapNeedsSession = new HashMap<>();
    private final Map<String, RestOp> restOps = new LinkedHashMap<>();
    /** How many times each SOAP operation was answered, for tests that must wait for a call. */
    private final Map<String, Integer> answered = new java.util.concurrent.ConcurrentHashMap<>();

    public StubServer(int port, Path keystore, String keystorePassword, Path dataFile)
            throws IOException, GeneralSecurityException {
        store = Store.load(dataFile);
        registerAll();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, keystorePassword)));
        server.createContext("/", this::handle);
        // No executor: the dispatcher thread handles one exchange at a time.
        server.setExecutor(null);
    }

    public static StubServer start(int port) throws IOException, GeneralSecurityException {
        StubServer stubServer = new StubServer(port, DEFAULT_KEYSTORE, DEFAULT_KEYSTORE_PASSWORD, DEFAULT_DATA);
        stubServer.start();
        return stubServer;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Every area of operations; add a line for a new area.
     */
    private void registerAll() {
        SessionOps.register(this);
        ProductOps.register(this);
        QrOps.register(this);
        PaymentOps.register(this);
        MonitorOps.register(this);
        PublicIpOps.register(this);
        CollectorOps.register(this);
        TransferOps.register(this);
        CmsOps.register(this);
        PromoOps.register(this);
        AccountOps.register(this);
    }

    /**
     * An operation that needs an open session: the request's usuario and token are checked
     * first and anything else is answered with 95.
     */
    public void soap(String operation, SoapOp op) {
        soapOps.put(operation, op);
        soapNeedsSession.put(operation, true);
    }

    /**
     * An operation that runs without a session (Login, CerrarSesion, …).
     */
    public void publicSoap(String operation, SoapOp op) {
        soapOps.put(operation, op);
        soapNeedsSession.put(operation, false);
    }

    public void rest(String method, String path, RestOp op) {
        restOps.put(method + " " + path, op);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (SOAP_PATH.equalsIgnoreCase(path) && exchange.getRequestMethod().equals("POST")) {
                handleSoap(exchange, body);
            } else {
                handleRest(exchange, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handleSoap(HttpExchange exchange, byte[] body) throws IOException {
        String operation;
        String json;
        try {
            Element operationElement = firstChildElement(bodyElement(body));
            if (operationElement == null) {
                sendFault(exchange, "Empty SOAP body");
                return;
            }
            operation = operationElement.getLocalName();
            Element parameter = firstChildElement(operationElement);
            json = parameter == null ? "{}" : parameter.getTextContent();
        } catch (Exception e) {
            sendFault(exchange, "Unreadable SOAP request: " + e);
            return;
        }
        SoapOp op = soapOps.get(operation);
        if (op == null) {
            System.err.println("stub server: no SOAP operation " + operation);
            sendFault(exchange, "Unknown operation " + operation);
            return;
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            sendFault(exchange, "The request of " + operation + " is not a JSON object");
            return;
        }
        JsonObject result;
        synchronized (store) {
            Store.Session session = null;
            Store.User user = null;
            boolean needsSession = soapNeedsSession.get(operation);
            if (needsSession) {
                session = store.session(SoapCall.text(request, "usuario"), SoapCall.text(request, "token"));
                user = session == null ? null : store.user(session.usuario);
            }
            if (needsSession && user == null) {
                result = SoapOp.expired();
            } else {
                result = op.handle(new SoapCall(operation, request, store, session, user));
            }
        }
        send(exchange, 200, "application/soap+xml; charset=utf-8", soapResponse(operation, result.toString()));
        answered.merge(operation, 1, Integer::sum);
    }

    public int answered(String operation) {
        return answered.getOrDefault(operation, 0);
    }

    private void handleRest(HttpExchange exchange, String path, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        String route = method + " " + path;
        RestOp op = restOps.get(route);
        if (op == null) {
            // The longest "*" route whose prefix matches.
            int longest = -1;
            for (Map.Entry<String, RestOp> entry : restOps.entrySet()) {
                String pattern = entry.getKey();
                if (pattern.endsWith("*") && pattern.length() > longest
                        && route.startsWith(pattern.substring(0, pattern.length() - 1))) {
                    op = entry.getValue();
                    longest = pattern.length();
                }
            }
        }
        if (op == null) {
            System.err.println("stub server: no route " + method + " " + exchange.getRequestURI());
            JsonObject error = new JsonObject();
            error.addProperty("error", "Not found: " + method + " " + path);
            RestOp.Response notFound = RestOp.Response.json(404, error);
            send(exchange, notFound.status, notFound.contentType, notFound.body);
            return;
        }
        RestOp.Request request = new RestOp.Request(method, path, query(exchange.getRequestURI().getRawQuery()),
                new String(body, StandardCharsets.UTF_8),
                exchange.getRemoteAddress().getAddress().getHostAddress());
        RestOp.Response response;
        synchronized (store) {
            response = op.handle(request, store);
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        send(exchange, response.status, response.contentType, response.body);
    }

    // ---- SOAP envelope ----

    private static Element bodyElement(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        Element envelope = document.getDocumentElement();
        if (!"Envelope".equals(envelope.getLocalName())) {
            throw new IllegalArgumentException("not a SOAP envelope");
        }
        for (Node node = envelope.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "Body".equals(node.getLocalName())) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("no SOAP body");
    }

    private static Element firstChildElement(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * ASMX form: Envelope/Body/{op}Response/{op}Result with the JSON as text and no type
     * attribute, which the app's SOAP library reads as a primitive.
     */
    static String soapResponse(String operation, String json) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP12_NAMESPACE + "\">"
                + "<soap:Body>"
                + "<" + operation + "Response xmlns=\"" + SERVICE_NAMESPACE + "\">"
                + "<" + operation + "Result>" + escape(json) + "</" + operation + "Result>"
                + "</" + operation + "Response>"
                + "</soap:Body>"
                + "</soap:Envelope>";
    }

    private static void sendFault(HttpExchange exchange, String reason) throws IOException {
        String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP12_NAMESPACE + "\">"
                + "<soap:Body><soap:Fault>"
                + "<soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code>"
                + "<soap:Reason><soap:Text xml:lang=\"es\">" + escape(reason) + "</soap:Text></soap:Reason>"
                + "</soap:Fault></soap:Body>"
                + "</soap:Envelope>";
        send(exchange, 500, "application/soap+xml; charset=utf-8", fault);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- plumbing ----

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static SSLContext sslContext(Path keystore, String password) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(new File(keystore.toString()), password.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
