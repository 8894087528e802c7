/*
 * Part of the stand-in cloud server (see CloudServer): what earlier requests stored. Accounts are told apart by
 * their token; each account has its devices (those that registered) and each device its reported locations.
 * Also kept: trace events, uploaded logs, the common config the server hands out. All access is synchronized.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudState {

    /** account token -> deviceId -> device (the UserDevice fields). */
    private final Map<String, Map<String, JsonObject>> devices = new LinkedHashMap<>();
    /** deviceId -> reported locations, oldest first. */
    private final Map<String, List<JsonObject>> locations = new LinkedHashMap<>();
    private final List<JsonObject> traces = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    /** Common config items the server hands out (key -> value); tests and runs may set them. */
    public final Map<String, String> commonConfig = new LinkedHashMap<>();
    /** The find config the server hands out (FindPhoneConfig fields). */
    public final JsonObject findConfig = new JsonObject();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Cloud-config SDK items by config code: column index (as text) -> value; and the product version. */
    public final Map<String, JsonObject> cloudConfigs = new LinkedHashMap<>();
    public volatile int cloudConfigVersion = 1;
    /** Config versions the server announces in its TAP-APP-CONF-VER answer header (key -> version). */
    public final Map<String, Integer> confVersions = new LinkedHashMap<>();
    private long nextRecordId = 1;
    /** The server's own base URL (set when it starts): the domains of the common config point at it. */
    public volatile String serverUrl = "http://127.0.0.1/";

    // ---- answers in the app's envelope: code (as text), message under the names the app's beans read ----

    public static JsonObject ok(Object data) {
        JsonObject o = error("200", "Ok");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : new com.google.gson.Gson().toJsonTree(data));
        return o;
    }

    public static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("codeMsg", message);
        o.addProperty("errorMessage", message);
        return o;
    }

    // ---- accounts ----

    public synchronized void putAccountValue(String token, String key, JsonElement value) {
        accounts.computeIfAbsent(token, k -> new JsonObject()).add(key, value);
    }

    public synchronized JsonObject account(String token) {
        JsonObject account = accounts.get(token);
        return account == null ? new JsonObject() : account.deepCopy();
    }

    /** The common config answer: the server's own host for the web domains, then the items set here. */
    public synchronized JsonObject commonConfig() {
        String host = serverUrl.replaceFirst("^https?://", "").replaceAll("/$", "");
        JsonObject o = new JsonObject();
        o.addProperty("version", "1");
        o.addProperty("webConsoleDomain", host);
        o.addProperty("webConsoleHost", host);
        o.addProperty("h5Domain", serverUrl.replaceAll("/$", ""));
        o.addProperty("pflDomain", serverUrl.replaceAll("/$", ""));
        o.addProperty("protocolVersion", 1);
        o.addProperty("waitLocationTimeout", 30);
        o.addProperty("historyLocationMaxSize", 10);
        o.addProperty("nearbyDistance", 100);
        o.addProperty("updateDeviceInfoCycle", 7);
        JsonArray white = new JsonArray();
        white.add(host);
        o.add("webWhiteDomainList", white);
        o.addProperty("deviceListIntervalTime", 5000);
        o.addProperty("deviceDetailIntervalTime", 5000);
        o.addProperty("displayItemTab", true);
        for (Map.Entry<String, String> e : commonConfig.entrySet()) {
            String v = e.getValue();
            if (v != null && v.matches("-?\\d+")) {
                o.addProperty(e.getKey(), Long.parseLong(v));
            } else if ("true".equals(v) || "false".equals(v)) {
                o.addProperty(e.getKey(), Boolean.parseBoolean(v));
            } else {
                o.addProperty(e.getKey(), v);
            }
        }
        return o;
    }

    public synchronized String confVersionHeader() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : confVersions.entrySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }

    // ---- devices ----

    public synchronized JsonObject putDevice(String token, String deviceId, JsonObject fields) {
        Map<String, JsonObject> own = devices.computeIfAbsent(token, k -> new LinkedHashMap<>());
        JsonObject device = own.computeIfAbsent(deviceId, k -> {
            JsonObject d = new JsonObject();
            d.addProperty("deviceId", deviceId);
            return d;
        });
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            device.add(e.getKey(), e.getValue());
        }
        device.add("devicePicture", DevicePictures.of(serverUrl, device));
        return device.deepCopy();
    }

    public synchronized JsonObject device(String token, String deviceId) {
        Map<String, JsonObject> own = devices.get(token);
        JsonObject device = own == null ? null : own.get(deviceId);
        return device == null ? null : device.deepCopy();
    }

    /** The owner's token of a device, or null. */
    public synchronized String ownerOf(String deviceId) {
        for (Map.Entry<String, Map<String, JsonObject>> e : devices.entrySet()) {
            if (e.getValue().containsKey(deviceId)) {
                return e.getKey();
            }
        }
        return null;
    }

    public synchronized boolean removeDevice(String token, String deviceId) {
        Map<String, JsonObject> own = devices.get(token);
        return own != null && own.remove(deviceId) != null;
    }

    public synchronized JsonArray devices(String token) {
        JsonArray out = new JsonArray();
        Map<String, JsonObject> own = devices.get(token);
        if (own != null) {
            for (JsonObject d : own.values()) {
                out.add(d.deepCopy());
            }
        }
        return out;
    }

    // ---- locations ----

    /** Stores a location of a device and makes it the device's last known one. */
    public synchronized JsonObject addLocation(String deviceId, String coordinate, String poi, int reportType, long time) {
        JsonObject record = new JsonObject();
        record.addProperty("id", nextRecordId++);
        record.addProperty("gmtCreate", time);
        record.addProperty("gmtModified", time);
        record.addProperty("deviceId", deviceId);
        record.addProperty("coordinate", coordinate);
        record.addProperty("poi", poi);
        record.addProperty("reportType", reportType);
        record.addProperty("sourceType", 0);
        String owner = ownerOf(deviceId);
        if (owner != null) {
            record.addProperty("userId", owner);
            JsonObject device = devices.get(owner).get(deviceId);
            device.addProperty("coordinate", coordinate);
            device.addProperty("poi", poi);
            device.addProperty("simplePoi", poi);
            device.addProperty("poiTime", String.valueOf(time));
            device.addProperty("reportType", reportType);
            device.addProperty("locationResult", 1);
        }
        locations.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(record);
        return record.deepCopy();
    }

    /** Newest first. */
    public synchronized List<JsonObject> locations(String deviceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : locations.getOrDefault(deviceId, new ArrayList<>())) {
            out.add(0, o.deepCopy());
        }
        return out;
    }

    public synchronized int clearLocations(String deviceId) {
        List<JsonObject> removed = locations.remove(deviceId);
        return removed == null ? 0 : removed.size();
    }

    // ---- traces and logs ----

    public synchronized void addTrace(JsonObject event) {
        traces.add(event.deepCopy());
    }

    public synchronized List<JsonObject> traces() {
        return new ArrayList<>(traces);
    }

    public synchronized void addLog(JsonObject log) {
        logs.add(log.deepCopy());
    }

    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }
}
