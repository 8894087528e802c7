/*
 * Part of the stand-in cloud server (see CloudServer): the endpoints of the Retrofit interfaces
 * (repository/DeviceApi phone paths, app/galvetro/api/GalveTroService, app/api/ConfigApi) and the trace and log
 * uploads. Each answer is made from the request and the stored state (CloudState). A request without an account
 * token where the endpoint needs one is answered with Token Fail (8002); a device the account does not hold with
 * entity not found (306).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.cloud.CloudServer.CloudRequest;

public final class NetEndpoints {

    private NetEndpoints() {
    }

    static JsonObject tokenFail() {
        return CloudState.error("8002", "Token Fail");
    }

    static JsonObject notFound(String what) {
        return CloudState.error("306", "entity not found: " + what);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The device fields that a registering request and its headers tell. */
    static JsonObject deviceFields(CloudRequest r) {
        JsonObject fields = new JsonObject();
        String name = r.header("X-Device-Name");
        fields.addProperty("deviceName", empty(name) ? r.header("X-Device-MarketName") : name);
        fields.addProperty("deviceModel", r.header("X-Device-Model"));
        fields.addProperty("deviceType", "pad".equals(r.header("X-Device-Type")) ? 3 : 2);
        fields.addProperty("onlineStatus", 1);
        fields.addProperty("deviceStatus", 1);
        fields.addProperty("formatOnlineTime", String.valueOf(System.currentTimeMillis()));
        return fields;
    }

    /** The account of a token with the names that the account service signed it in under (the sign-in stand-in's settings). */
    static JsonObject userBaseInfo(CloudState s, String token) {
        JsonObject account = s.account(token);
        if (token.equals(System.getProperty("stub.account.token", "").trim())) {
            account.addProperty("accountName", System.getProperty("stub.account.name"));
            account.addProperty("userName", System.getProperty("stub.account.userName"));
        }
        return account;
    }

    public static void install(CloudServer server) {
        CloudState s = server.state;

        // ---- devices (repository/DeviceApi) ----
        CloudServer.Handler deviceList = r -> {
            String token = r.string("token");
            if (empty(token)) {
                return tokenFail();
            }
            JsonObject data = new JsonObject();
            data.add("item", s.devices(token));
            // The request's deviceId is the caller's own: 1 while the cloud holds commands for it.
            data.addProperty("currentDeviceHasUnInstruct",
                    InstructionEndpoints.statusList(server, r.string("deviceId")).size() > 0 ? 1 : 0);
            data.add("securitySettings", securitySettings(s, token));
            return CloudState.ok(data);
        };
        server.register("/console/phone/v9/getUserDevices", deviceList);
        // Locates all the account's devices; the request's deviceId is the caller's own id, not a target.
        server.register("/console/phone/v9/postUserDevices", deviceList);
        server.register("/console/phone/v8/getSingleUserDevice", r -> {
            String token = r.string("token");
            if (empty(token)) {
                return tokenFail();
            }
            JsonObject device = s.device(token, r.string("deviceId"));
            if (device == null) {
                return notFound("device " + r.string("deviceId"));
            }
            device.add("instructionStatusList", InstructionEndpoints.statusList(server, r.string("deviceId")));
            JsonObject data = new JsonObject();
            data.add("item", device);
            data.addProperty("currentDeviceHasUnInstruct", device.getAsJsonArray("instructionStatusList").size() > 0 ? 1 : 0);
            return CloudState.ok(data);
        });
        server.register("/console/phone/v4/deleteUserDevice", r -> {
            String token = r.string("token");
            if (empty(token)) {
                return tokenFail();
            }
            return s.removeDevice(token, r.string("deviceId")) ? CloudState.ok(null) : notFound("device " + r.string("deviceId"));
        });
        server.register("/console/phone/v4/revokeErase", r -> {
            String token = r.string("token");
            if (empty(token)) {
                return tokenFail();
            }
            if (s.device(token, r.string("deviceId")) == null) {
                return notFound("device " + r.string("deviceId"));
            }
            InstructionEndpoints.revoke(server, r.string("deviceId"), InstructionEndpoints.ERASE_DATA);
            JsonObject fields = new JsonObject();
            fields.addProperty("deviceStatus", 1);
            return CloudState.ok(s.putDevice(token, r.string("deviceId"), fields));
        });
        server.register("/console/phone/v4/onlineRemind", r -> {
            String token = r.string("token");
            if (empty(token)) {
                return tokenFail();
            }
            if (s.device(token, r.string("deviceId")) == null) {
                return notFound("device " + r.string("deviceId"));
            }
            // "add" turns the device's reminder on, "cancel" off (as the detail reads it); "yes" tells the app it was done.
            JsonObject fields = new JsonObject();
            fields.addProperty("onlineRemindStatus", "add".equals(r.string("searchType")) ? 1 : 0);
            s.putDevice(token, r.string("deviceId"), fields);
            return CloudState.ok("yes");
        });
        server.register("/console/phone/v4/designateNotifyNumber", r -> {
            if (empty(r.string("token"))) {
                return tokenFail();
            }
            s.putAccountValue(r.string("token"), "notifyNumber", r.json().get("phoneNumber"));
            return CloudState.ok(null);
        });
        server.register("/console/phone/v4/getUserBaseInfo", r -> empty(r.string("token")) ? tokenFail()
                : CloudState.ok(userBaseInfo(s, r.string("token"))));
        server.register("/console/phone/v8/queryEmergencyContact", r -> {
            if (empty(r.string("token"))) {
                return tokenFail();
            }
            JsonObject account = s.account(r.string("token"));
            JsonObject data = new JsonObject();
            data.add("emergencyContactList", new JsonArray());
            data.addProperty("displayEmergencyContactList", false);
            data.add("notifyNumber", account.get("notifyNumber"));
            data.add("email", account.get("email"));
            return CloudState.ok(data);
        });
        server.register("/phone/puppet/v3/getSecuritySettings", r -> empty(r.string("token")) ? tokenFail()
                : CloudState.ok(securitySettings(s, r.string("token"))));
        server.register("/console/phone/v9/getLockScreenStatus", r -> {
            String token = r.string("token");
            if (empty(token)) {
                return tokenFail();
            }
            JsonObject device = s.device(token, r.string("iotId"));
            if (device == null) {
                return notFound("device " + r.string("iotId"));
            }
            // From the device's last report of its lock (reportLockScreenStatus): "-2", it can't check a lock-screen
            // password; "-1", it has none; else the password's type. No report yet: the server has asked the device
            // and answers "314" (processing) until it reports.
            JsonElement reported = s.account(token).get("lockScreenStatus");
            JsonObject report = reported != null && reported.isJsonObject()
                    && r.string("iotId").equals(reported.getAsJsonObject().get("deviceId").getAsString())
                    ? reported.getAsJsonObject() : null;
            JsonObject data = new JsonObject();
            if (report != null) {
                String type = report.has("credentialType") ? report.get("credentialType").getAsString() : "0";
                data.addProperty("lockStatus", !(report.has("support") && report.get("support").getAsBoolean()) ? "-2"
                        : "0".equals(type) ? "-1" : type);
            }
            data.addProperty("timeoutSeconds", 60);
            data.addProperty("verifyType", r.json().has("pin") && r.json().get("pin").getAsBoolean() ? "pin" : "account");
            JsonObject answer = report == null ? CloudState.error("314", "processing") : CloudState.ok(null);
            answer.add("data", data);
            return answer;
        });
        // The remote-boot page (/find/findremoteboot.html, opened after the owner's account check) posts the lock
        // password the owner typed for the device; the device fetches it once (getLockScreenPwd) on its VERIFY_LOCK push.
        Map<String, JsonObject> typedPasswords = new ConcurrentHashMap<>();
        server.register("/console/phone/v4/submitLockScreenPwd", r -> {
            String token = r.string("token");
            if (empty(token)) {
                return tokenFail();
            }
            if (s.device(token, r.string("deviceId")) == null) {
                return notFound("device " + r.string("deviceId"));
            }
            JsonObject typed = new JsonObject();
            typed.add("lockScreenPwd", r.json().get("lockScreenPwd"));
            typed.add("language", r.json().get("language"));
            typedPasswords.put(r.string("deviceId"), typed);
            return CloudState.ok(null);
        });

        // ---- location history ----
        server.register("/console/phone/v6/listPagedHistoryPoi", r -> {
            String token = r.string("token");
            String deviceId = r.string("deviceId");
            if (empty(token)) {
                return tokenFail();
            }
            if (s.device(token, deviceId) == null) {
                return notFound("device " + deviceId);
            }
            // Paged by cursor: "timestamp" carries the id of the last record the app holds (-1 at first);
            // a page is the next pageSize records after it, newest first.
            int pageSize = 20;
            long cursor = r.json().has("timestamp") ? r.json().get("timestamp").getAsLong() : -1L;
            // Records older than the retention days the answer names are no longer kept.
            int retentionDays = 7;
            List<JsonObject> all = s.locations(deviceId);
            all.removeIf(o -> o.get("gmtCreate").getAsLong() < System.currentTimeMillis() - retentionDays * 86_400_000L);
            int from = 0;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("id").getAsLong() == cursor) {
                    from = i + 1;
                }
            }
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
                list.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", all.size());
            data.addProperty("retentionDays", retentionDays);
            data.addProperty("maxPageSize", pageSize);
            data.addProperty("pageSize", list.size());
            data.addProperty("isFinal", from + pageSize >= all.size());
            data.add("historyLocationList", list);
            return CloudState.ok(data);
        });
        server.register("/console/phone/v4/clearHistoryLocation", r -> {
            String token = r.string("token");
            String deviceId = r.string("deviceId");
            if (empty(token)) {
                return tokenFail();
            }
            if (s.device(token, deviceId) == null) {
                return notFound("device " + deviceId);
            }
            return CloudState.ok(String.valueOf(s.clearLocations(deviceId)));
        });

        // ---- the phone's own reports (app/galvetro/api/GalveTroService) ----
        server.register("/phone/puppet/v3/updateUserDeviceInfo", r -> {
            String token = r.string("token");
            String deviceId = r.string("deviceId");
            if (empty(token)) {
                return tokenFail();
            }
            if (empty(deviceId)) {
                return CloudState.error("8001", "IllegalArgument: deviceId");
            }
            JsonObject fields = deviceFields(r);
            fields.add("phoneNumber1", r.json().get("phoneNumber1"));
            fields.add("phoneNumber2", r.json().get("phoneNumber2"));
            s.putDevice(token, deviceId, fields);
            return CloudState.ok(deviceId);
        });
        server.register("/phone/puppet/v2/updatePushId", r -> {
            String deviceId = r.string("deviceId");
            String owner = s.ownerOf(deviceId);
            if (owner == null) {
                return notFound("device " + deviceId);
            }
            JsonObject fields = new JsonObject();
            fields.add("pushId", r.json().get("pushId"));
            s.putDevice(owner, deviceId, fields);
            return CloudState.ok(deviceId);
        });
        server.register("/phone/puppet/v3/reportLocationWithoutToken", r -> {
            String deviceId = r.string("deviceId");
            if (empty(deviceId) || empty(r.string("coordinate"))) {
                return CloudState.error("8001", "IllegalArgument");
            }
            long time = r.json().has("locSuccessTime") ? r.json().get("locSuccessTime").getAsLong() : System.currentTimeMillis();
            int type = r.json().has("reportType") ? r.json().get("reportType").getAsInt() : 0;
            s.addLocation(deviceId, r.string("coordinate"), r.string("poi"), type, time);
            return CloudState.error("200", "Ok");
        });
        server.register("/find/location/v1/batchReportForBluetooth", r -> {
            JsonElement list = r.json().get("locations");
            int n = 0;
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("deviceId") && o.has("coordinate")) {
                        s.addLocation(o.get("deviceId").getAsString(), o.get("coordinate").getAsString(), null, 0,
                                System.currentTimeMillis());
                        n++;
                    }
                }
            }
            return CloudState.ok(String.valueOf(n));
        });
        server.register("/phone/puppet/v2/reportExtraDeviceInfo", r -> {
            String deviceId = r.string("deviceId");
            String owner = s.ownerOf(deviceId);
            if (owner == null) {
                return notFound("device " + deviceId);
            }
            JsonObject fields = new JsonObject();
            fields.add("extraDeviceInfo", r.json());
            s.putDevice(owner, deviceId, fields);
            JsonObject answer = CloudState.error("200", "Ok");
            answer.addProperty("data", 1);
            return answer;
        });
        server.register("/phone/puppet/v3/updatePhoneNumber", r -> {
            String deviceId = r.string("deviceId");
            String owner = s.ownerOf(deviceId);
            if (owner == null) {
                return notFound("device " + deviceId);
            }
            JsonObject fields = new JsonObject();
            fields.add("phoneNumber", r.json().get("phoneNumber"));
            s.putDevice(owner, deviceId, fields);
            return CloudState.ok(null);
        });
        server.register("/phone/puppet/v2/getUserBaseInfo", r -> {
            String token = r.string("token");
            if (empty(token)) {
                return tokenFail();
            }
            JsonObject data = new JsonObject();
            data.addProperty("userId", token);
            data.addProperty("status", "1");
            return CloudState.ok(data);
        });
        server.register("/phone/puppet/v4/reportLockScreenStatus", r -> {
            String owner = s.ownerOf(r.string("deviceId"));
            if (owner == null) {
                return notFound("device " + r.string("deviceId"));
            }
            s.putAccountValue(owner, "lockScreenStatus", r.json());
            return CloudState.error("200", "Ok");
        });
        server.register("/phone/puppet/v4/getLockScreenPwd", r -> {
            String owner = s.ownerOf(r.string("deviceId"));
            if (owner == null) {
                return notFound("device " + r.string("deviceId"));
            }
            JsonElement stored = s.account(owner).get("lockScreenStatus");
            JsonObject data = new JsonObject();
            if (stored != null && stored.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : stored.getAsJsonObject().entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            }
            JsonObject typed = typedPasswords.remove(r.string("deviceId"));
            if (typed != null) {
                data.add("lockScreenPwd", typed.get("lockScreenPwd"));
                data.add("language", typed.get("language"));
            }
            data.addProperty("hasMore", false);
            return CloudState.ok(data);
        });
        server.register("/phone/puppet/v4/reportLockScreenPwdVerifyResult", r ->
                s.ownerOf(r.string("deviceId")) == null ? notFound("device " + r.string("deviceId")) : CloudState.error("200", "Ok"));
        server.register("/phone/puppet/v4/reportRemoteOpenResult", r ->
                s.ownerOf(r.string("deviceId")) == null ? notFound("device " + r.string("deviceId")) : CloudState.error("200", "Ok"));
        server.register("/phone/puppet/v3/getCustomLockMessage", r -> {
            String owner = s.ownerOf(r.string("deviceId"));
            if (owner == null) {
                return notFound("device " + r.string("deviceId"));
            }
            JsonElement message = s.account(owner).get("customLockMessage");
            return CloudState.ok(message == null ? new JsonObject() : message);
        });
        server.register("/phone/puppet/v2/queryLockCredentialActiveSwitch", r -> {
            JsonObject answer = CloudState.error("200", "Ok");
            JsonObject data = new JsonObject();
            data.addProperty("activeSwitchOpen", s.ownerOf(r.string("deviceId")) != null);
            answer.add("data", data);
            return answer;
        });
        server.register("/phone/puppet/v2/getActivationLockGuide", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("displayMessage", false);
            return CloudState.ok(data);
        });
        server.register("/find/basic/v1/getH5Faq", r -> {
            JsonObject answer = CloudState.error("200", "Ok");
            JsonArray list = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("messageId", "1");
            item.addProperty("title", "Find my device");
            item.addProperty("contentUrl", s.serverUrl + "faq/1.html");
            list.add(item);
            answer.add("data", list);
            return answer;
        });
        server.register("/find/basic/v1/getProtocolNotice", r -> protocolNotice(s, r.string("protocolNoticeType")));
        server.register("/find/basic/v1/privacy", r -> {
            s.putAccountValue(empty(r.string("token")) ? "" : r.string("token"), "privacy", r.json());
            return CloudState.ok("");
        });
        server.register("/find/basic/v1/reportProtocolOperate", r -> CloudState.ok(null));

        // ---- config (app/api/ConfigApi) ----
        server.register("/find/basic/v1/getCommonConfig", r -> CloudState.ok(s.commonConfig()));
        server.register("/phone/puppet/v3/getConfig", r -> CloudState.ok(s.findConfig.deepCopy()));

        // ---- the cloud-config SDK's config server (plain JSON) ----
        JsonObject find = new JsonObject();
        find.addProperty("1", "1");
        find.addProperty("2", "10");
        find.addProperty("4", "60");
        find.addProperty("5", "4");
        find.addProperty("7", "{\"maxCount\":5,\"intervalTimeMin\":10,\"clearDataIntervalTimeMin\":1440}");
        find.addProperty("8", "0");
        find.addProperty("9", "300");
        synchronized (s) {
            s.cloudConfigs.put("findCloudConfig", find);
        }
        server.register("/cloudconfig/v1/findCloudConfig", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("productVersion", s.cloudConfigVersion);
            JsonArray items = new JsonArray();
            synchronized (s) {
                JsonObject item = s.cloudConfigs.get("findCloudConfig");
                if (item != null) {
                    items.add(item.deepCopy());
                }
            }
            answer.add("items", items);
            return answer;
        });

        // ---- trace and log uploads ----
        server.register("/find/trace/v1/upload", r -> {
            s.addTrace(r.json());
            return CloudState.ok(null);
        });
        server.register("/find/log/v1/upload", r -> {
            s.addLog(r.json());
            return CloudState.ok(null);
        });
    }

    /**
     * The notice of the type asked (1: withdrawing consent, 2: the terms changed) for the protocol version that the
     * common config publishes; its text names the agreement page, which its one link opens.
     */
    static JsonObject protocolNotice(CloudState s, String type) {
        boolean withdraw = "1".equals(type);
        if (!withdraw && !"2".equals(type)) {
            return CloudState.error("400", "unknown protocolNoticeType " + type);
        }
        String version = s.commonConfig().get("protocolVersion").getAsString();
        JsonObject notice = new JsonObject();
        notice.addProperty("title", withdraw ? "Withdraw consent" : "Terms updated to version " + version);
        notice.addProperty("normalContent", (withdraw ? "Withdrawing your consent to version " + version
                + " turns finding off and closes the app. " : "The terms changed in version " + version + ". ") + "Read %s.");
        notice.addProperty("agreeButton", withdraw ? "Keep consent" : "Agree");
        notice.addProperty("disagreeButton", withdraw ? "Withdraw" : "Disagree");
        JsonObject link = new JsonObject();
        link.addProperty("content", "the user agreement");
        link.addProperty("url", s.serverUrl.replaceAll("/$", "") + "/finddoc/newuseragrement.html");
        JsonArray links = new JsonArray();
        links.add(link);
        notice.add("linkContentList", links);
        return CloudState.ok(notice);
    }

    static JsonObject securitySettings(CloudState s, String token) {
        JsonObject account = s.account(token);
        JsonObject settings = new JsonObject();
        settings.addProperty("deviceFullBackupSwitch", false);
        settings.addProperty("email", account.has("email"));
        settings.addProperty("emergencyContact", account.has("notifyNumber"));
        settings.addProperty("shutdownVerify", 0);
        return settings;
    }
}
