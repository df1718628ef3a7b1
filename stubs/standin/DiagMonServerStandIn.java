package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the DiagMon server (not to be had here): a loopback HTTP server for the app's
 * server URLs, whose host names the JVM hosts file maps to 127.0.0.1. REST routes: POST
 * /service/diagmon/device keeps the device-info XML sent for a service, PUT
 * /service/diagmon/device/push keeps the push registration id. Every answer carries a fresh
 * "nonce" header; while errorCode is set, the routes answer 400 with the error body the app
 * parses instead, and a request they can't take (wrong method, no service id or regId) gets a
 * 400 with no body. Each route is one createContext in the constructor; further server routes go
 * beside them. Run alone with: java standin.DiagMonServerStandIn [port] (default 80).
 */
public class DiagMonServerStandIn {
    private static final Pattern SERVICE_ID = Pattern.compile("service_id=\"([^\"]*)\"");
    private static final Pattern REG_ID = Pattern.compile("<regId>([^<]*)</regId>");

    /** Device-info XML per service id. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** Push registration id per service id. */
    public final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** When set, the REST routes answer with this error code. */
    public volatile String errorCode;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    public DiagMonServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/service/diagmon/device", exchange -> rest(exchange, "POST", devices, null));
        server.createContext("/service/diagmon/device/push", exchange -> rest(exchange, "PUT", pushIds, REG_ID));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void rest(HttpExchange exchange, String method, Map<String, String> store, Pattern part)
            throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher serviceId = SERVICE_ID.matcher(auth == null ? "" : auth);
        Matcher value = part == null ? null : part.matcher(body);
        int status = 400;
        if (errorCode == null && method.equals(exchange.getRequestMethod()) && serviceId.find()
                && (value == null || value.find())) {
            store.put(serviceId.group(1), value == null ? body : value.group(1));
            status = 200;
        }
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        exchange.getResponseHeaders().add("nonce", Base64.getEncoder().encodeToString(nonce));
        answer(exchange, status, errorCode == null ? ""
                : "<error><code>" + errorCode + "</code><message>rejected</message></error>");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new DiagMonServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
