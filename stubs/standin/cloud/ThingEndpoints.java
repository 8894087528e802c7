/*
 * Part of the stand-in cloud server (see CloudServer): the finding-network endpoints — the
 * phone's join (GalveTroService /find/bluetooth/v1/joinStep1|2) and the things ("item") of
 * repository/DeviceApi: product detail, open find (join-find) steps, bind (the thing's join, steps
 * 1 and 2), key write result, list, single thing, rename and remove. The join handshake itself is
 * FindingJoinServer's. Each answer is made from the request and what earlier requests stored; a
 * request without the account token gets Token Fail (8002), an unknown thing entity not found (306).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.cloud.CloudServer.CloudRequest;

public final class ThingEndpoints {

    /** The finding back end (join handshakes) of the default server. */
    public static final FindingJoinServer JOIN = new FindingJoinServer();
    /** Things by server device id: the fields the app sent, plus state (bound, keyWriteResult, owner). */
    public static final Map<String, JsonObject> THINGS = new LinkedHashMap<>();
    private static final int NAME_PASSED = 3;

    private ThingEndpoints() {
    }

    private static String token(CloudRequest r) {
        String t = r.string("token");
        return NetEndpoints.empty(t) ? r.header("token") : t;
    }

    private static String thingId(JsonObject body) {
        String vendor = body.has("vendorId") && !body.get("vendorId").isJsonNull() ? body.get("vendorId").getAsString() : "";
        String sn = body.has("serialNumber") && !body.get("serialNumber").isJsonNull() ? body.get("serialNumber").getAsString() : "";
        return "item_" + vendor + "_" + sn;
    }

    /** The server's name audit: a blank name is refused (4) and not stored, any other passes (3). */
    private static int nameAudit(String name) {
        return name == null || name.trim().isEmpty() ? 4 : NAME_PASSED;
    }

    private static JsonObject joinAnswer(byte[] payload) {
        return payload == null ? CloudState.error("301", "join verify fail")
                : CloudState.ok(Base64.getEncoder().encodeToString(payload));
    }

    private static byte[] consult(String base64) {
        return NetEndpoints.empty(base64) ? new byte[0] : Base64.getDecoder().decode(base64);
    }

    public static void install(CloudServer server) {
        try {
            FindingJoinServer.backend();
        } catch (Exception e) {
            throw new IllegalStateException("backend key", e);
        }

        // ---- the phone joins the finding network ----
        server.register("/find/bluetooth/v1/joinStep1", r -> {
            String token = token(r);
            if (NetEndpoints.empty(token)) {
                return NetEndpoints.tokenFail();
            }
            return joinAnswer(JOIN.step1("phone:" + token + ":" + r.string("deviceId"), consult(r.string("consultData"))));
        });
        server.register("/find/bluetooth/v1/joinStep2", r -> {
            String token = token(r);
            if (NetEndpoints.empty(token)) {
                return NetEndpoints.tokenFail();
            }
            return joinAnswer(JOIN.step2("phone:" + token + ":" + r.string("deviceId"), consult(r.string("consultData"))));
        });

        // ---- things ----
        server.register("/console/item/v0/getItemProductDetail", r -> {
            if (NetEndpoints.empty(token(r))) {
                return NetEndpoints.tokenFail();
            }
            JsonObject thing;
            synchronized (THINGS) {
                thing = THINGS.get(thingId(r.json()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("isBind", thing != null && thing.has("bound") && thing.get("bound").getAsBoolean() ? 1 : 0);
            data.addProperty("ring", 1);
            data.addProperty("locate", 1);
            data.addProperty("imageUrl", "");
            data.addProperty("productName", "Tag " + r.string("productId"));
            data.addProperty("vendorName", "Vendor " + r.string("vendorId"));
            return CloudState.ok(data);
        });
        server.register("/find/item/v0/openStep1", r -> {
            String token = token(r);
            if (NetEndpoints.empty(token)) {
                return NetEndpoints.tokenFail();
            }
            String id = thingId(r.json());
            JsonObject thing = r.json().deepCopy();
            thing.addProperty("deviceId", id);
            thing.addProperty("owner", token);
            thing.addProperty("bound", false);
            synchronized (THINGS) {
                JsonObject old = THINGS.get(id);
                if (old != null && old.get("bound").getAsBoolean() && !token.equals(old.get("owner").getAsString())) {
                    return CloudState.error("3001", "item is bound by another account");
                }
                THINGS.put(id, thing);
            }
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", id);
            data.addProperty("preToken", Base64.getEncoder().encodeToString((id + ":" + System.nanoTime()).getBytes()));
            return CloudState.ok(data);
        });
        server.register("/find/item/v0/openStep2", r -> {
            if (NetEndpoints.empty(token(r))) {
                return NetEndpoints.tokenFail();
            }
            String id = r.string("deviceId");
            synchronized (THINGS) {
                JsonObject thing = THINGS.get(id);
                if (thing == null) {
                    return NetEndpoints.notFound(id);
                }
                thing.addProperty("accessoryResult", r.json().get("notifyAccessoryResult").getAsInt());
                if (nameAudit(r.string("deviceName")) == NAME_PASSED) {
                    thing.addProperty("deviceName", r.string("deviceName"));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("deviceNameAuditResult", nameAudit(r.string("deviceName")));
            return CloudState.ok(data);
        });
        server.register("/find/item/v0/joinStep1", r -> {
            if (NetEndpoints.empty(token(r))) {
                return NetEndpoints.tokenFail();
            }
            String id = thingId(r.json());
            synchronized (THINGS) {
                if (!THINGS.containsKey(id)) {
                    return NetEndpoints.notFound(id);
                }
            }
            byte[] payload = JOIN.step1("item:" + id, consult(r.string("preToken")));
            if (payload == null) {
                return CloudState.error("301", "join verify fail");
            }
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", id);
            data.addProperty("payload", Base64.getEncoder().encodeToString(payload));
            return CloudState.ok(data);
        });
        server.register("/find/item/v0/joinStep2", r -> {
            if (NetEndpoints.empty(token(r))) {
                return NetEndpoints.tokenFail();
            }
            String id = r.string("deviceId");
            byte[] payload = JOIN.step2("item:" + id, consult(r.string("preToken")));
            if (payload == null) {
                return CloudState.error("301", "join verify fail");
            }
            synchronized (THINGS) {
                JsonObject thing = THINGS.get(id);
                if (thing != null) {
                    thing.addProperty("bound", true);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("payload", Base64.getEncoder().encodeToString(payload));
            return CloudState.ok(data);
        });
        server.register("/find/item/v0/reportKeyWriteResult", r -> {
            if (NetEndpoints.empty(token(r))) {
                return NetEndpoints.tokenFail();
            }
            String id = r.string("deviceId");
            synchronized (THINGS) {
                JsonObject thing = THINGS.get(id);
                if (thing == null) {
                    return NetEndpoints.notFound(id);
                }
                thing.addProperty("keyWriteResult", r.json().get("keyWriteResult").getAsInt());
            }
            return CloudState.ok(null);
        });
        server.register("/console/item/v0/getUserDevices", r -> {
            String token = token(r);
            if (NetEndpoints.empty(token)) {
                return NetEndpoints.tokenFail();
            }
            JsonArray list = new JsonArray();
            synchronized (THINGS) {
                for (JsonObject thing : THINGS.values()) {
                    if (token.equals(thing.get("owner").getAsString()) && thing.get("bound").getAsBoolean()) {
                        list.add(thing.deepCopy());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return CloudState.ok(data);
        });
        server.register("/console/item/v0/getSingleUserDevice", r -> {
            if (NetEndpoints.empty(token(r))) {
                return NetEndpoints.tokenFail();
            }
            String id = r.string("deviceId");
            synchronized (THINGS) {
                JsonObject thing = THINGS.get(id);
                return thing == null ? NetEndpoints.notFound(id) : CloudState.ok(thing.deepCopy());
            }
        });
        server.register("/console/item/v0/updateDeviceInfo", r -> {
            if (NetEndpoints.empty(token(r))) {
                return NetEndpoints.tokenFail();
            }
            String id = r.string("deviceId");
            synchronized (THINGS) {
                JsonObject thing = THINGS.get(id);
                if (thing == null) {
                    return NetEndpoints.notFound(id);
                }
                if (nameAudit(r.string("deviceName")) == NAME_PASSED) {
                    thing.addProperty("deviceName", r.string("deviceName"));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("deviceNameAuditResult", nameAudit(r.string("deviceName")));
            return CloudState.ok(data);
        });
        server.register("/find/item/v0/close", r -> {
            String token = token(r);
            if (NetEndpoints.empty(token)) {
                return NetEndpoints.tokenFail();
            }
            String id = r.string("deviceId");
            synchronized (THINGS) {
                JsonObject thing = THINGS.get(id);
                if (thing == null || !token.equals(thing.get("owner").getAsString())) {
                    return NetEndpoints.notFound(id);
                }
                THINGS.remove(id);
            }
            return CloudState.ok(null);
        });
    }
}
