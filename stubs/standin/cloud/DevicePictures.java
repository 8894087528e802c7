/*
 * Part of the stand-in cloud server (see CloudServer): the pictures of the device models, which the server names in
 * each device it holds (devicePicture: the list, map, lock and erase pictures of the device's model) at its own
 * address, and serves, each as one plain placeholder image (a grey square PNG).
 */
package standin.cloud;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class DevicePictures {
    static final String PATH = "/devicePicture.png";
    /** The pictures a device has (the app's DevicePictureInfo fields). */
    private static final String[] NAMES = {"listOffline", "listOnline", "mapOffline", "mapOnline", "mapOfflineCurrent",
            "mapOnlineCurrent", "erase", "lockOffline", "lockOnline", "locked"};
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mOYSSJgGNUwqmH4agAABEHLEG6tpQQAAAAASUVORK5CYII=");

    private DevicePictures() {
    }

    public static void install(CloudServer server) {
        server.registerImage(PATH, PLACEHOLDER);
    }

    /** The pictures of the device's model (its type where it names no model), at the server's address. */
    static JsonObject of(String serverUrl, JsonObject device) {
        String model = String.valueOf(device.has("deviceModel") && !device.get("deviceModel").isJsonNull()
                ? device.get("deviceModel").getAsString() : device.get("deviceType"));
        JsonObject pictures = new JsonObject();
        for (String name : NAMES) {
            pictures.addProperty(name, serverUrl.replaceAll("/$", "") + PATH + "?model="
                    + URLEncoder.encode(model, StandardCharsets.UTF_8) + "&picture=" + name);
        }
        return pictures;
    }
}
