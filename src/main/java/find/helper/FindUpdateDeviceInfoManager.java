/*
 * Decides whether to upload this device's info and records what was last sent. updateDeviceInfo
 * returns when the find switch is off; otherwise it runs uploadDeviceInfoIfNeeded in the
 * background. That method builds a JSON snapshot from selected HTTP header fields, the OS release,
 * the app version and both SIM numbers, and compares it with the snapshot saved in key-value
 * storage. An upload is sent when nothing was saved, the cycle has elapsed or the snapshot
 * differs. Only a successful response saves the new snapshot, stamped with its upload time, for
 * the next comparison.
 */
package find.helper;

import app.prefs.KvUtil;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.coloros.findmyphone.net.oldbean.Result;

import find.log.LogUtil2;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import findswitch.api.FindSwitchApi;

import app.galvetro.request.UpdateDeviceInfoRequest;

import app.findphone2.FindPhoneSdk;

import app.thread.Scheduler2;

import app.util2.DateUtils;
import app.util2.TypeUtils;

import sim.SimUtils;

public class FindUpdateDeviceInfoManager {
    private static final String TAG = "FindUpdateDeviceInfoManager";

    public static volatile FindUpdateDeviceInfoManager instance;

    public static FindUpdateDeviceInfoManager getInstance() {
        if (instance == null) {
            // Double-checked locking over the volatile field gives one shared instance even when
            // threads race.
            synchronized (FindUpdateDeviceInfoManager.class) {
                if (instance == null) {
                    instance = new FindUpdateDeviceInfoManager();
                }
            }
        }
        return instance;
    }

    public final boolean isTimeToUpdate(JSONObject currentDeviceInfo) {
        long lastUpdateTime = currentDeviceInfo.optLong("updateDeviceInfoTime", 0);
        long time = System.currentTimeMillis();
        // Due once at least the cycle in days has passed, or when the clock reads at or before the
        // saved time. With a 7-day cycle saved at T: T+3 days is not due, T+8 days is due, and T
        // minus 1 ms is due. A missing saved time reads as 0.
        return (time - lastUpdateTime >= DateUtils.daysToMillis(getUpdateCycle())) || (time <= lastUpdateTime);
    }

    public final int getUpdateCycle() {
        // The cycle is read from key-value storage and is 0 when never stored.
        return KvUtil.getInt("key_update_deviceinfo_cycle", 0);
    }

    public static boolean isDeviceInfoChanged(JSONObject currentDeviceInfo, JSONObject lastDeviceInfo) {
        boolean isDeviceInfoChange = true;
        try {
            // The saved snapshot carries the upload time and the fresh one does not, so the time
            // is removed from the passed object before the JSON strings are compared. Any textual
            // difference counts as a change. If an exception occurs, the result stays true, so an
            // upload is triggered.
            if (lastDeviceInfo.has("updateDeviceInfoTime")) {
                lastDeviceInfo.remove("updateDeviceInfoTime");
            }
            isDeviceInfoChange = !currentDeviceInfo.toString().equals(lastDeviceInfo.toString());
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isDeviceInfochange error" + e.getMessage());
        }
        return isDeviceInfoChange;
    }

    public static void putDeviceInfoField(JSONObject currentDeviceInfo, Map headers, String field) {
        try {
            // Each field is copied by name from the header map into the snapshot.
            currentDeviceInfo.put(field,headers.get(field));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getCurrentDeviceInfo put error" + e.getMessage());
        }
    }

    public static void onUpdateDeviceInfoResult(JSONObject currentDeviceInfo, Result result) {
        LogUtil2.logWarn(TAG, "updateDeviceInfo onResult code =" + result.getCode() + ",msg=" + result.getCodeMsg());
        // A failed upload leaves the old snapshot in storage, so the next check compares against
        // it again and retries.
        if (!result.isSuccess()) {
            return;
        }
        saveUpdateTime(currentDeviceInfo);
    }

    public final JSONObject buildCurrentDeviceInfo(Context context) {
        JSONObject currentDeviceInfo = new JSONObject();
        // Only the eight listed header fields go into the snapshot; other header entries are
        // ignored.
        Map httpHeaders = CommonUtils.buildHttpHeaders(context);
        List<String> fields = Arrays.asList(
                "cosv",
                "device-status",
                "mobileName",
                "config-version",
                "support",
                "account-version",
                "lv",
                "screen-lock-status");
        fields.forEach(field -> putDeviceInfoField(currentDeviceInfo,httpHeaders,field));
        try {
            currentDeviceInfo.put("ov",Build.VERSION.RELEASE);
            currentDeviceInfo.put("cvn",app.util2.AppUtils.getVersionName(context));
            currentDeviceInfo.put("phoneNumber1",SimUtils.getPhoneNumber(context, 0));
            currentDeviceInfo.put("phoneNumber2",SimUtils.getPhoneNumber(context, 1));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getCurrentDeviceInfo put error" + e.getMessage());
        }
        return currentDeviceInfo;
    }

    private void uploadDeviceInfoIfNeeded(Context context) {
        String lastDeviceInfoStr = KvUtil.getString("key_update_deviceinfo", "");
        JSONObject lastDeviceInfo = TypeUtils.parseJsonOr(lastDeviceInfoStr, new JSONObject());
        JSONObject currentDeviceInfo = buildCurrentDeviceInfo(context);

        // Empty stored text is checked separately, so the first run uploads whatever the other
        // checks say.
        boolean isDeviceInfoEmpty = TextUtils.isEmpty(lastDeviceInfoStr);
        // Must run before isDeviceInfoChanged, which removes the update time from lastDeviceInfo
        // that this check reads.
        boolean isUpdateTime = isTimeToUpdate(lastDeviceInfo);
        boolean isDeviceInfoChange = isDeviceInfoChanged(currentDeviceInfo, lastDeviceInfo);
        LogUtil2.logDebug(TAG, "updateDeviceInfo isTimeToUpdate = " + isUpdateTime + ", isDeviceInfochange = " + isDeviceInfoChange + ", isDeviceInfoEmpty = " + isDeviceInfoEmpty);
        if (isDeviceInfoEmpty || isUpdateTime || isDeviceInfoChange) {
            // The snapshot built before the request is the one saved on success, not data re-read
            // when the response arrives.
            UpdateDeviceInfoRequest.updateDeviceInfo(context, true, result -> onUpdateDeviceInfoResult(currentDeviceInfo, result));
        }
    }

    public static void saveUpdateTime(JSONObject currentDeviceInfo) {
        try {
            // The upload time is stored inside the snapshot itself, which is why
            // isDeviceInfoChanged strips it before comparing.
            currentDeviceInfo.put("updateDeviceInfoTime", System.currentTimeMillis());
            KvUtil.putString("key_update_deviceinfo", currentDeviceInfo.toString());
        } catch (Exception e) {
            LogUtil2.logError(TAG, "currentDeviceInfo put error" + e.getMessage());
        }
    }

    public void updateDeviceInfo(Context context) {
        if (context == null) {
            LogUtil2.logError(TAG, "updateDeviceInfo error, context is null.");
            return;
        }

        // Nothing is uploaded or scheduled while the find switch reports off.
        boolean isSwitchOff = FindSwitchApi.isOff(FindSwitchApi.queryState(context));
        if (isSwitchOff) {
            return;
        }
        Scheduler2.postBackground(() -> uploadDeviceInfoIfNeeded(context));
    }
}
