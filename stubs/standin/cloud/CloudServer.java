/*
 * Stand-in for the app's cloud API server (the server that commands the user's devices), which can't be had.
 * A plain HTTP server on loopback (the JDK's com.sun.net.httpserver): one handler per path, answers made from the
 * request and from the state that earlier requests stored (CloudState). It speaks the app's wire format as the
 * app's own interceptors (network/*) define it, through CloudEnvelope: an encrypted request body
 * "b64(RSA(key)).b64(RSA(iv)).hex(AES-CTR(json))" is answered under the same key as hex(AES-CTR(json)); a
 * request it can't decrypt (no or stale public key) gets HTTP 222 with its RSA public key (Base64 of the X.509
 * encoding), which the app stores and resends with; a plain JSON request gets plain JSON.
 *
 * Start: CloudServer.startDefault() starts one server and sets the system property find.server.url
 * (brand.BrandConfig reads it as the app's base URL). The start runner and the tests call it.
 * Extend: write a class with a public static void install(CloudServer) that calls register(path, handler) for each
 * path, and name it in ENDPOINT_SETS.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class CloudServer {

    /** The property that brand.BrandConfig reads as the app's API base URL. */
    public static final String URL_PROPERTY = "find.server.url";

    /** Endpoint sets: each class has public static void install(CloudServer). One line per part. */
    private static final String[] ENDPOINT_SETS = {
            "standin.cloud.NetEndpoints",
            "standin.cloud.SwitchEndpoints",
            "standin.cloud.InstructionEndpoints",
            "standin.cloud.LocationEndpoints",
            "standin.cloud.ThingEndpoints",
            "standin.cloud.DeviceEndpoints",
            "standin.cloud.WebPages",
            "standin.cloud.DevicePictures",
            "standin.cloud.ChannelEndpoints",
            "standin.cloud.AccountEndpoints",
    };

    /** Handles one path: gives the answer object (serialized to JSON) for a request. */
    public interface Handler {
        Object handle(CloudRequest request) throws Exception;
    }

    /** One exchange as a handler sees it: path, headers (lower-case names), the decrypted JSON body. */
    public static final class CloudRequest {
        public final String path;
        public final Map<String, String> headers;
        public final JsonElement body;
        public final CloudState state;

        CloudRequest(String path, Map<String, String> headers, JsonElement body, CloudState state) {
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.state = state;
        }

        /** The body as an object ({} for an empty or non-object body). */
        public JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        public String string(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            if (value == null) {
                return null;
            }
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                return value;
            }
        }
    }

    private static volatile CloudServer defaultServer;

    public final CloudState state = new CloudState();
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final CloudEnvelope envelope = new CloudEnvelope();
    private HttpServer server;

    public CloudServer() {
        for (String name : ENDPOINT_SETS) {
            try {
                Class.forName(name).getMethod("install", CloudServer.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                // that part has no endpoints here yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("endpoints " + name, e);
            }
        }
    }

    /** Starts one server for the process (once) and points the app's base URL and the account SDK's server URL at it. */
    public static synchronized CloudServer startDefault() {
        if (defaultServer == null) {
            CloudServer cloud = new CloudServer();
            cloud.start();
            defaultServer = cloud;
        }
        System.setProperty(URL_PROPERTY, defaultServer.url());
        System.setProperty("stub.account.serverUrl", defaultServer.url());
        System.setProperty(FindSms.KEY_PROPERTY, FindSms.key());
        return defaultServer;
    }

    public static CloudServer getDefault() {
        return defaultServer;
    }

    /** Plain HTML pages (the web pages the app opens), by path; served to any request, outside the envelope. */
    private final Map<String, String> pages = new ConcurrentHashMap<>();

    public void registerPage(String path, String html) {
        pages.put(path, html);
    }

    /** Images (PNG), by path; served to any request, outside the envelope. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public void registerImage(String path, byte[] png) {
        images.put(path, png);
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public boolean handles(String path) {
        return handlers.containsKey(path);
    }

    /** The paths requested so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cloud-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        state.serverUrl = url();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Base URL with the trailing slash that Retrofit wants. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            calls.add(path);
            String page = pages.get(path);
            byte[] image = images.get(path);
            if (page != null || image != null) {
                byte[] bytes = page != null ? page.getBytes(StandardCharsets.UTF_8) : image;
                exchange.getResponseHeaders().set("Content-Type", page != null ? "text/html; charset=UTF-8" : "image/png");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                exchange.close();
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();

            CloudEnvelope.Opened opened = null;
            JsonElement body;
            if (raw.isEmpty() || CloudEnvelope.isSealed(raw)) {
                opened = raw.isEmpty() ? null : envelope.open(raw);
                if (opened == null) {
                    // No public key on the client yet, or one of an earlier server: hand out ours.
                    send(exchange, 222, envelope.publicKeyBase64());
                    return;
                }
                body = opened.json.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(opened.json);
            } else {
                body = JsonParser.parseString(raw);
            }

            Handler handler = handlers.get(path);
            Object answer;
            int status = 200;
            if (handler == null) {
                status = 404;
                answer = CloudState.error("8005", "Not Found: " + path);
            } else {
                try {
                    answer = handler.handle(new CloudRequest(path, headers, body, state));
                } catch (Exception e) {
                    answer = CloudState.error("8000", "Server Error: " + e);
                }
            }
            String json = answer instanceof String ? (String) answer : gson.toJson(answer);
            String versions = state.confVersionHeader();
            if (!versions.isEmpty()) {
                exchange.getResponseHeaders().set("TAP-APP-CONF-VER", versions);
            }
            send(exchange, status, opened != null ? envelope.seal(json, opened) : json);
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
