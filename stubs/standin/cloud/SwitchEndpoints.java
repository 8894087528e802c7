/*
 * Stand-in for the find cloud's switch endpoints (the app's FindPuppetApi): two-step open
 * (/device/puppet/v1/initiateOpen, completeOpen), the one-step open of a brand's switch upgrade
 * (/phone/puppet/v2/onePlusUpgradeOpen), two-step close (initiateClose, completeClose), the
 * switch check (/phone/puppet/v3/switchCheck) and the downgrade query of the calibration
 * (/device/puppet/v1/queryDowngradeStatus), and the find config that the phone's secure storage opens
 * (/phone/puppet/v3/getConfig, sealed under the phone's temporary key), installed into the stand-in cloud server (CloudServer). It decrypts the phone's RPMB data with standin.cloud.RpmbCloudKeys, checks the
 * account against the sign-in stand-in's settings (stub.account.token / .ssoid / .name: the account the
 * account service signed in), keeps which phones are open for which account (an opened phone joins the
 * account's devices in CloudState), and answers in the app's
 * wire format ({"code","errorMessage","data"}; the RPMB part of a reply is encrypted under the phone's
 * temporary key, carrying "code" 200 or the refusal code).
 */
package standin.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SwitchEndpoints {
    /** Refusal codes carried to the phone's RPMB. */
    public static final String CODE_OK = "200";
    public static final String CODE_TOKEN_INVALID = "1401";
    public static final String CODE_ACCOUNT_MISMATCH = "1403";
    public static final String CODE_NOT_VERIFIED = "1405";

    /** deviceId -> ssoid of the phones whose finding is on (after step 2). */
    private static final Map<String, String> OPEN_DEVICES = new ConcurrentHashMap<>();
    /** preToken -> pending step ("open:<deviceId>:<ssoid>" or "close:<deviceId>"). */
    private static final Map<String, String> PENDING = new ConcurrentHashMap<>();

    private SwitchEndpoints() {
    }

    private static final String[] PATHS = {
            "/device/puppet/v1/initiateOpen", "/device/puppet/v1/completeOpen", "/device/puppet/v1/initiateClose",
            "/device/puppet/v1/completeClose", "/phone/puppet/v3/switchCheck", "/device/puppet/v1/queryDowngradeStatus",
            "/phone/puppet/v2/onePlusUpgradeOpen",
    };

    public static void install(CloudServer server) {
        for (String path : PATHS) {
            server.register(path, request -> handle(request.path,
                    request.body == null || request.body.isJsonNull() ? "" : request.body.toString(), request));
        }
        // The phone's find config goes to its secure storage, which opens it with the temporary key
        // that came in the request's RPMB data: the answer is sealed under that key.
        server.register("/phone/puppet/v3/getConfig", request -> findConfig(request.state,
                request.body == null || !request.body.isJsonObject() ? new JsonObject() : request.json()));
    }

    /** The find config (CloudState.findConfig over the defaults: version 1, the cloud key's version). */
    static String findConfig(CloudState state, JsonObject request) throws Exception {
        JsonObject info = JsonParser.parseString(RpmbCloudKeys.decryptOnCloud(
                Base64.getDecoder().decode(string(request, "rpmbData")))).getAsJsonObject();
        byte[] tmpAes = Base64.getDecoder().decode(string(info, "tmpAes"));
        JsonObject config = new JsonObject();
        config.addProperty("version", 1);
        JsonObject publicKey = new JsonObject();
        publicKey.addProperty("version", RpmbCloudKeys.KEY_VERSION);
        config.add("publicKey", publicKey);
        synchronized (state) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : state.findConfig.entrySet()) {
                config.add(e.getKey(), e.getValue());
            }
        }
        JsonObject answer = CloudState.ok(config);
        answer.addProperty("rsaKeyVersion", RpmbCloudKeys.KEY_VERSION);
        return RpmbCloudKeys.encryptForPhone(tmpAes, answer.toString());
    }

    /** The JSON answer for a FindPuppetApi path, or null for any other path. */
    public static String handle(String path, String body, CloudServer.CloudRequest from) {
        try {
            JsonObject request = body == null || body.isEmpty() ? new JsonObject()
                    : JsonParser.parseString(body).getAsJsonObject();
            switch (path) {
                case "/device/puppet/v1/initiateOpen":
                    return initiateOpen(request);
                case "/device/puppet/v1/completeOpen":
                    return complete(request, "open", from);
                case "/device/puppet/v1/initiateClose":
                    return initiateClose(request);
                case "/device/puppet/v1/completeClose":
                    return complete(request, "close", from);
                case "/phone/puppet/v3/switchCheck":
                    return switchCheck(request);
                case "/device/puppet/v1/queryDowngradeStatus":
                    return downgradeStatus(request);
                case "/phone/puppet/v2/onePlusUpgradeOpen":
                    return upgradeOpen(request, from);
                default:
                    return null;
            }
        } catch (Exception e) {
            return envelope(400, "bad request: " + e.getMessage(), null);
        }
    }

    /** Whether the cloud holds this phone as open. */
    public static boolean isOpen(String deviceId) {
        return deviceId != null && OPEN_DEVICES.containsKey(deviceId);
    }

    private static String initiateOpen(JsonObject request) throws Exception {
        JsonObject info = JsonParser.parseString(RpmbCloudKeys.decryptOnCloud(
                Base64.getDecoder().decode(string(request, "instruction")))).getAsJsonObject();
        byte[] tmpAes = Base64.getDecoder().decode(string(info, "tmpAes"));
        JsonObject ret = new JsonObject();
        // The phone's RPMB device id: the one its step 2 and its close name.
        String deviceId = string(info, "rpmbDeviceId");
        if (!signedInToken().equals(string(info, "token")) || signedInToken().isEmpty()) {
            ret.addProperty("code", CODE_TOKEN_INVALID);
            ret.addProperty("codeMsg", "token invalid");
        } else if (deviceId.isEmpty()) {
            ret.addProperty("code", CODE_NOT_VERIFIED);
            ret.addProperty("codeMsg", "device id missing");
        } else {
            ret.addProperty("code", CODE_OK);
            ret.addProperty("ssoid", account("ssoid"));
            ret.addProperty("accountName", account("name"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("rpmbData", RpmbCloudKeys.encryptForPhone(tmpAes, ret.toString()));
        if (CODE_OK.equals(string(ret, "code"))) {
            String preToken = UUID.randomUUID().toString();
            PENDING.put(preToken, "open:" + deviceId + ":" + account("ssoid") + ":" + signedInToken());
            data.addProperty("preToken", preToken);
        }
        return envelope(200, null, data);
    }

    /**
     * A brand's switch upgrade opens in one step: step 1's checks on the same RPMB data, then step 2 at once. The
     * answer is the RPMB part alone, as a JSON string.
     */
    private static String upgradeOpen(JsonObject request, CloudServer.CloudRequest from) throws Exception {
        request.add("instruction", request.get("rpmbData"));
        JsonObject data = JsonParser.parseString(initiateOpen(request)).getAsJsonObject().getAsJsonObject("data");
        if (data.has("preToken")) {
            JsonObject step2 = new JsonObject();
            step2.add("preToken", data.get("preToken"));
            step2.addProperty("deviceId", PENDING.get(string(data, "preToken")).split(":")[1]);
            complete(step2, "open", from);
        }
        return new com.google.gson.JsonPrimitive(string(data, "rpmbData")).toString();
    }

    private static String initiateClose(JsonObject request) throws Exception {
        JsonObject payload = JsonParser.parseString(RpmbCloudKeys.decryptOnCloud(
                Base64.getDecoder().decode(string(request, "rpmbData")))).getAsJsonObject();
        byte[] tmpAes = Base64.getDecoder().decode(string(payload, "tmpAes"));
        JsonObject close = JsonParser.parseString(string(payload, "text")).getAsJsonObject();
        String deviceId = string(close, "deviceId");
        String registered = OPEN_DEVICES.get(deviceId);
        String phoneSsoid = string(payload, "rpmbSsoid");
        String code;
        if (!string(close, "sign").isEmpty()) {
            // Closing with the lock-screen credential: the sign is the phone's verified-unlock proof.
            JsonObject proof = JsonParser.parseString(RpmbCloudKeys.decryptOnCloud(
                    Base64.getDecoder().decode(string(close, "sign")))).getAsJsonObject();
            code = deviceId.equals(string(proof, "rpmbDeviceId")) ? CODE_OK : CODE_NOT_VERIFIED;
        } else if (!string(close, "instruction").isEmpty()) {
            // A remote close command from the owner's account.
            code = phoneSsoid.equals(string(close, "userId")) ? CODE_OK : CODE_ACCOUNT_MISMATCH;
        } else if (string(close, "token").isEmpty() && AccountEndpoints.takeTicket(string(close, "ticket"), phoneSsoid)) {
            // The setup wizard's close: the account server checked the password of the phone's account.
            code = CODE_OK;
        } else if (signedInToken().isEmpty() || !signedInToken().equals(string(close, "token"))) {
            code = CODE_TOKEN_INVALID;
        } else if (!account("ssoid").equals(phoneSsoid)) {
            code = CODE_ACCOUNT_MISMATCH;
        } else if (string(close, "ticket").isEmpty()) {
            code = CODE_NOT_VERIFIED;
        } else {
            code = CODE_OK;
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("code", code);
        JsonObject data = new JsonObject();
        data.addProperty("rpmbData", RpmbCloudKeys.encryptForPhone(tmpAes, ret.toString()));
        if (CODE_OK.equals(code)) {
            String preToken = UUID.randomUUID().toString();
            PENDING.put(preToken, "close:" + deviceId + ":" + (registered == null ? "" : registered));
            data.addProperty("preToken", preToken);
        }
        return envelope(200, null, data);
    }

    private static String complete(JsonObject request, String kind, CloudServer.CloudRequest from) {
        String pending = PENDING.get(string(request, "preToken"));
        if (pending == null || !pending.startsWith(kind + ":")) {
            return envelope(1404, "preToken unknown", null);
        }
        String[] parts = pending.split(":", 4);
        if (!parts[1].equals(string(request, "deviceId"))) {
            return envelope(1403, "device mismatch", null);
        }
        PENDING.remove(string(request, "preToken"));
        if ("open".equals(kind)) {
            OPEN_DEVICES.put(parts[1], parts[2]);
            // The account lists the phone whose finding it opened, as the phone's headers tell it.
            from.state.putDevice(parts[3], parts[1], NetEndpoints.deviceFields(from));
        } else {
            OPEN_DEVICES.remove(parts[1]);
        }
        return envelope(200, null, new JsonObject());
    }

    /** Devices whose account the cloud downgraded (none unless marked). */
    private static final java.util.Set<String> DOWNGRADED = ConcurrentHashMap.newKeySet();

    /** Marks a phone as left behind by an account downgrade. */
    public static void markDowngraded(String deviceId) {
        DOWNGRADED.add(deviceId);
    }

    private static String downgradeStatus(JsonObject request) {
        JsonObject data = new JsonObject();
        data.addProperty("status", DOWNGRADED.contains(string(request, "deviceId")));
        return envelope(200, null, data);
    }

    private static String switchCheck(JsonObject request) {
        JsonObject answer = new JsonObject();
        String deviceId = string(request, "deviceId");
        boolean reportedOpen = "true".equalsIgnoreCase(string(request, "switchStatus"))
                || "1".equals(string(request, "switchStatus"));
        boolean consistent = reportedOpen == isOpen(deviceId)
                && (!reportedOpen || string(request, "rpmbUserId").equals(OPEN_DEVICES.get(deviceId)));
        answer.addProperty("code", consistent ? CODE_OK : "1409");
        answer.addProperty("message", consistent ? "Ok" : "switch state differs from the cloud");
        return answer.toString();
    }

    private static String envelope(int code, String errorMessage, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        if (errorMessage != null) {
            out.addProperty("errorMessage", errorMessage);
        }
        if (data != null) {
            out.add("data", data);
        }
        return out.toString();
    }

    private static String signedInToken() {
        return account("token");
    }

    private static String account(String key) {
        String value = System.getProperty("stub.account." + key);
        return value == null ? "" : value.trim();
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
