/*
 * Stand-in for the accessory service (another app on the phone, com.heytap.accessory) and its
 * content provider content://com.heytap.accessory.findmy.FindmyContentProvider, which the app's
 * accessory SDK (com.heytap.accessory.sdk.findmy) calls to scan for tags to add. It answers the calls
 * the SDK makes: findmy_start_add_devices_scan reports each advertising tag (StandInTags; only the
 * one asked for when a scan address is given) to the app's ISdkIpcCallback as "onResultFound",
 * findmy_stop_add_devices_scan ends the scan with "onClosed", findmy_finding_result records the
 * device the app found. Each answer carries the SDK's SealedResult (JSON) and the service's binder.
 * Being another app, it is not in the app's manifest: the start runner and tests register it.
 */
package standin.accessory;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.accessory.findmy.ISdkIpcCallback;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscoveryOnClosed;
import com.heytap.accessory.sdk.findmy.discovery.FindmyResult;
import com.heytap.accessory.sdk.findmy.discovery.FindmyServiceData;
import com.heytap.accessory.sdk.findmy.result.ErrorCode;
import com.heytap.accessory.sdk.findmy.result.ResultCode;
import com.heytap.accessory.sdk.findmy.result.SealedResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindmyAccessoryService extends ContentProvider {
    public static final String AUTHORITY = "com.heytap.accessory.findmy.FindmyContentProvider";

    private static final List<String> FOUND = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private final Binder serviceBinder = new Binder();
    private ISdkIpcCallback scanCallback;

    /** The addresses the app reported as found (findmy_finding_result), in order. */
    public static List<String> foundDevices() {
        synchronized (FOUND) {
            return new ArrayList<>(FOUND);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private Bundle answer(ResultCode code, String message) {
        Bundle out = new Bundle();
        out.putString("FINDMY_KEY_RESULT", gson.toJson(new SealedResult(code, null,
                code == ResultCode.SUCCESS ? null : ErrorCode.values()[0], message)));
        out.putBinder("KEY_SERVER_BINDER", serviceBinder);
        return out;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        try {
            if ("findmy_start_add_devices_scan".equals(method)) {
                IBinder binder = extras == null ? null : extras.getBinder("FINDMY_KEY_BINDER");
                if (binder == null) {
                    return answer(ResultCode.ERROR, "no callback");
                }
                scanCallback = ISdkIpcCallback.Stub.asInterface(binder);
                JsonObject params = arg == null ? new JsonObject() : JsonParser.parseString(arg).getAsJsonObject();
                String scanAddress = params.has("scanAddress") && !params.get("scanAddress").isJsonNull()
                        ? params.get("scanAddress").getAsString() : "";
                for (StandInTags.Tag tag : StandInTags.advertising()) {
                    if (!scanAddress.isEmpty() && !scanAddress.equalsIgnoreCase(tag.address)) {
                        continue;
                    }
                    FindmyResult result = new FindmyResult(tag.name, tag.address,
                            new FindmyServiceData(tag.productId, tag.vendorId, tag.deviceType));
                    scanCallback.callback("onResultFound", gson.toJson(result), null);
                }
                return answer(ResultCode.SUCCESS, "scanning");
            }
            if ("findmy_stop_add_devices_scan".equals(method)) {
                if (scanCallback != null) {
                    scanCallback.callback("onClosed", gson.toJson(new FindmyDiscoveryOnClosed("scan stopped")), null);
                    scanCallback = null;
                }
                return answer(ResultCode.SUCCESS, "stopped");
            }
            if ("findmy_finding_result".equals(method)) {
                FOUND.add(arg);
                return answer(ResultCode.SUCCESS, "recorded");
            }
        } catch (Exception e) {
            return answer(ResultCode.ERROR, String.valueOf(e));
        }
        return answer(ResultCode.ERROR, "unknown method " + method);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
