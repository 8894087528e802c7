/*
 * Part of the stand-in cloud server (see CloudServer): the location report endpoints that
 * the app's request classes send to (app.galvetro.api.GalveTroService):
 *  - /find/location/v1/batchReportForBluetooth (FinderBatchReportLocationRequest): rpmbData is the RPMB
 *    sealed payload (standin.cloud.RpmbCloudKeys); its "text" is the location client info with a
 *    locationList of {createTime, publicKey, encryptCoordinate, findingAdvType, deviceType}. Each entry is
 *    stored under its public key; a payload that can't be opened gets 8001.
 *  - /find/item/v0/reportLocation (ReportThingLocationRequest): a linked thing's location under the
 *    account token (header or body); without a token Token Fail.
 * Installed after NetEndpoints, so its batch handler takes the place of the one there.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

import standin.cloud.CloudServer.CloudRequest;

public final class LocationEndpoints {

    private LocationEndpoints() {
    }

    private static long longOf(JsonObject o, String name, long dflt) {
        try {
            return o.has(name) && !o.get(name).isJsonNull() ? Long.parseLong(o.get(name).getAsString()) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static int storeBatch(CloudState s, CloudRequest r) throws Exception {
        String sealed = r.string("rpmbData");
        if (NetEndpoints.empty(sealed)) {
            return -1;
        }
        JsonObject payload = JsonParser.parseString(
                RpmbCloudKeys.decryptOnCloud(Base64.getDecoder().decode(sealed.trim()))).getAsJsonObject();
        JsonElement text = payload.get("text");
        JsonObject info = text != null && text.isJsonPrimitive()
                ? JsonParser.parseString(text.getAsString()).getAsJsonObject() : payload;
        JsonElement list = info.get("locationList");
        int n = 0;
        if (list != null && list.isJsonArray()) {
            int type = (int) longOf(info, "reportType", 0);
            for (JsonElement e : (JsonArray) list) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("publicKey") || o.get("publicKey").isJsonNull() || !o.has("encryptCoordinate")) {
                    continue;
                }
                s.addLocation("key:" + o.get("publicKey").getAsString(), o.get("encryptCoordinate").getAsString(),
                        null, type, longOf(o, "createTime", System.currentTimeMillis()));
                n++;
            }
        }
        return n;
    }

    public static void install(CloudServer server) {
        CloudState s = server.state;
        server.register("/find/location/v1/batchReportForBluetooth", r -> {
            int n;
            try {
                n = storeBatch(s, r);
            } catch (Exception e) {
                n = -1;
            }
            if (n < 0) {
                return CloudState.error("8001", "IllegalArgument");
            }
            return CloudState.ok(String.valueOf(n));
        });
        server.register("/find/item/v0/reportLocation", r -> {
            String token = r.string("token");
            if (NetEndpoints.empty(token)) {
                token = r.header("token");
            }
            if (NetEndpoints.empty(token)) {
                return NetEndpoints.tokenFail();
            }
            JsonObject b = r.json();
            if (NetEndpoints.empty(r.string("coordinate")) || NetEndpoints.empty(r.string("serialNumber"))) {
                return CloudState.error("8001", "IllegalArgument");
            }
            String thing = "item_" + r.string("vendorId") + "_" + r.string("serialNumber");
            s.addLocation(thing, r.string("coordinate"), null, (int) longOf(b, "reportType", 0),
                    longOf(b, "locSuccessTime", System.currentTimeMillis()));
            return CloudState.ok(null);
        });
    }
}
