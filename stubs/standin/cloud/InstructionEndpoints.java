/*
 * Part of the stand-in cloud server (see CloudServer): the endpoints of the instruction Retrofit interfaces, the
 * phone side (app.instruction3.InstructionService) and the console side (find.api.SendInstructionApi).
 * A command sent to a device is signed (InstructionKeys) and kept pending for that device until
 * the device uploads its result; the incomplete-instructions, live-command and need-execute requests answer
 * from the pending commands. An uploaded result is opened with the cloud key (RpmbCloudKeys) and kept;
 * a locate result stores the device's location; a lost-mode, unlock or erase done sets the device's status.
 * A remove command also drops the device from its account.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;



public final class InstructionEndpoints {

    static final int LOCATION = 12;
    static final int SET_LOST = 0x30;
    static final int SET_IXROLIO = 0x3f;
    static final int ERASE_DATA = 0x33;
    static final int REMOVE_DEVICE = 0x63;
    /** NotificationStatus SEND_SUCCESS: sent, the device has not answered yet. */
    static final int SEND_SUCCESS = 2;

    /** A command the cloud holds for a device. */
    public static final class Pending {
        public final String deviceId;
        public final String uniqueId;
        public final int instructionType;
        public final int msgId;
        public final String content;
        public final String trackId;
        public final String body;

        Pending(String deviceId, String uniqueId, int instructionType, int msgId, String content, String trackId) {
            this.deviceId = deviceId;
            this.uniqueId = uniqueId;
            this.instructionType = instructionType;
            this.msgId = msgId;
            this.content = content;
            this.trackId = trackId;
            this.body = InstructionKeys.sign(instructionString(1, instructionType, uniqueId, msgId, content));
        }
    }

    /** What the cloud keeps of the instructions of one server. */
    public static final class Store {
        private int nextMsgId = 1;
        public final List<Pending> pending = new ArrayList<>();
        /** Uploaded results, opened: reqRespType, instructionType, msgId, content, uniqueId, deviceId, trackId. */
        public final List<JsonObject> uploads = new ArrayList<>();
        /** Console send requests as received. */
        public final List<JsonObject> sent = new ArrayList<>();
        /** Nearby Wi-Fi reports as received. */
        public final List<JsonObject> wifiReports = new ArrayList<>();

        synchronized int nextMsgId() {
            return nextMsgId++;
        }
    }

    private static final Map<CloudServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    private InstructionEndpoints() {
    }

    public static Store store(CloudServer server) {
        return STORES.computeIfAbsent(server, k -> new Store());
    }

    /** "<reqResp><type 2 digits><uniqueId>-<msgId>[-<content>]", as the phone's secure storage reads it. */
    public static String instructionString(int reqRespType, int instructionType, String uniqueId, int msgId, String content) {
        String s = reqRespType + String.format("%02d", instructionType) + (uniqueId == null ? "" : uniqueId) + "-" + msgId;
        return content == null || content.isEmpty() ? s : s + "-" + content;
    }

    /** Queues a signed command for a device, as a console send does; the command's body is what a push carries. */
    public static Pending queue(CloudServer server, String deviceId, String uniqueId, int instructionType, String content,
            String trackId) {
        Store store = store(server);
        Pending p = new Pending(deviceId, uniqueId, instructionType, store.nextMsgId(), content, trackId);
        synchronized (store) {
            store.pending.add(p);
        }
        return p;
    }

    private static List<Pending> pendingFor(Store store, String uniqueId) {
        List<Pending> out = new ArrayList<>();
        synchronized (store) {
            for (Pending p : store.pending) {
                if (uniqueId == null || p.uniqueId == null || p.uniqueId.isEmpty() || p.uniqueId.equals(uniqueId)) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** The commands held for a device as the console's device answers list them (type, status). */
    static JsonArray statusList(CloudServer server, String deviceId) {
        JsonArray out = new JsonArray();
        Store store = store(server);
        synchronized (store) {
            for (Pending p : store.pending) {
                if (p.deviceId != null && p.deviceId.equals(deviceId)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", p.instructionType);
                    o.addProperty("status", SEND_SUCCESS);
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** Drops the commands of a type held for a device (the owner revoked them). */
    static void revoke(CloudServer server, String deviceId, int instructionType) {
        Store store = store(server);
        synchronized (store) {
            store.pending.removeIf(p -> p.instructionType == instructionType && deviceId.equals(p.deviceId));
        }
    }

    public static void install(CloudServer server) {
        Store store = store(server);

        // ---- phone side (app.instruction3.InstructionService) ----
        server.register("/instruction/phone/v1/getIncompleteInstructions", r -> {
            JsonArray data = new JsonArray();
            for (Pending p : pendingFor(store, r.string("uniqueId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("instruct", p.body);
                o.addProperty("trackId", p.trackId);
                o.addProperty("instructionType", p.instructionType);
                o.addProperty("msgId", p.msgId);
                data.add(o);
            }
            return CloudState.ok(data);
        });
        server.register("/instruction/phone/v1/liveCommand", r -> {
            JsonArray data = new JsonArray();
            for (Pending p : pendingFor(store, r.string("uniqueId"))) {
                data.add(p.body);
            }
            return CloudState.ok(data);
        });
        server.register("/instruction/phone/v1/commandNeedExecute", r -> {
            String type = r.string("instructionType");
            boolean need = false;
            for (Pending p : pendingFor(store, r.string("uniqueId"))) {
                need |= String.valueOf(p.instructionType).equals(type);
            }
            return CloudState.ok(need);
        });
        server.register("/instruction/phone/v1/reportNearbyWifi", r -> {
            if (NetEndpoints.empty(r.string("token"))) {
                return NetEndpoints.tokenFail();
            }
            synchronized (store) {
                store.wifiReports.add(r.json());
            }
            return CloudState.ok(null);
        });
        server.register("/instruction/phone/v1/uploadInstruction", r -> {
            String sealed = r.string("instruction");
            if (NetEndpoints.empty(sealed)) {
                return CloudState.error("400", "instruction is empty");
            }
            JsonObject result = JsonParser.parseString(
                    RpmbCloudKeys.decryptOnCloud(Base64.getDecoder().decode(sealed.trim()))).getAsJsonObject();
            result.addProperty("trackId", r.string("trackId"));
            int type = Integer.parseInt(result.get("instructionType").getAsString());
            int msgId = Integer.parseInt(result.get("msgId").getAsString());
            synchronized (store) {
                store.uploads.add(result);
                store.pending.removeIf(p -> p.instructionType == type && p.msgId == msgId);
            }
            String content = result.has("content") ? result.get("content").getAsString() : "";
            if (type == LOCATION && content.startsWith("0#")) {
                // "0#lat,lng,crs,...,time#errorCode": a located phone.
                String[] parts = content.split("#");
                String[] fields = parts[1].split(",");
                r.state.addLocation(result.get("deviceId").getAsString(), fields[0] + "," + fields[1], null, 1,
                        System.currentTimeMillis());
            }
            String owner = r.state.ownerOf(result.get("deviceId").getAsString());
            if (owner != null && "0".equals(content) && (type == SET_LOST || type == SET_IXROLIO || type == ERASE_DATA)) {
                // Lost mode on, lost mode ended, erase done: the device's UserDeviceStatus becomes LOCK, OPEN, ERASE.
                JsonObject fields = new JsonObject();
                fields.addProperty("deviceStatus", type == SET_LOST ? 9 : type == ERASE_DATA ? 2 : 1);
                r.state.putDevice(owner, result.get("deviceId").getAsString(), fields);
            }
            return CloudState.ok(null);
        });

        // ---- console side (find.api.SendInstructionApi) ----
        server.register("/instruction/console/v1/sendInstruction", r -> {
            String deviceId = r.string("deviceId");
            if (NetEndpoints.empty(deviceId)) {
                return CloudState.error("400", "deviceId is empty");
            }
            if (r.state.ownerOf(deviceId) == null) {
                return NetEndpoints.notFound("device " + deviceId);
            }
            synchronized (store) {
                store.sent.add(r.json());
            }
            JsonObject device = r.state.device(r.state.ownerOf(deviceId), deviceId);
            String uniqueId = device != null && device.has("uniqueId") ? device.get("uniqueId").getAsString() : "";
            int type = Integer.parseInt(r.string("instructionType"));
            queue(server, deviceId, uniqueId, type, r.string("content"), r.header("X-Trace-Id"));
            if (type == REMOVE_DEVICE) {
                // The device leaves the account at once; the queued command still reaches it.
                r.state.removeDevice(r.state.ownerOf(deviceId), deviceId);
            }
            JsonObject data = new JsonObject();
            data.addProperty("showPopup", false);
            data.addProperty("popupText", "");
            return CloudState.ok(data);
        });
    }
}
