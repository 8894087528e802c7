/*
 * Sends a last-location report through LocationHelper, after a find-phone switch check and an OS
 * version check pass. Before any attempt it stores a pending flag and the location type in
 * key-value storage. A successful result for types 3, 4 or 5 clears the flag, so the stored values
 * outlive a send that fails or never starts. When there is no network and the device is in the
 * lock-dead state, it dispatches a data-network switch request and sends only if a connection is
 * up right afterwards.
 */
package app.location;

import android.content.Context;

import androidx.annotation.NonNull;

import appid.AppIdProvider;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import app.prefs.KvUtil;
import app.util2.ColorOsVersion;
import app.util2.NetworkUtil;
import app.util2.SystemUtils;
import dispatch.EventDispatcher;
import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;
import location.DeviceRequest;
import location.LocationResult;
import location.LocationResultCallback;
import systemswitch.SystemSwitchRequest;

public class LastLocationHelper {



    /**
     * The steps run in this order: switch check, OS version check, the type stored as pending, send
     * at once if online. When offline, the stored type waits for a later resend, or, in the
     * lock-dead state, mobile data is turned on first.
     */
    public static void sendLastLocation(Context context, int locType) {

        if (FindSwitchApi.isOff(FindSwitchApi.queryState(context))) {
            LogUtil2.logWarn("LastLocationHelper", "doSendLastLocation find phone switch off");
            return;
        }

        if(!ColorOsVersion.isColorOs113OrLater()) {
            LogUtil2.logWarn("LastLocationHelper", "doSendLastLocation not supported");
            return;
        }

        //记录待发送标识，发送成功后清除，未发出时等待网络恢复后重发
        KvUtil.putBoolean("", "pref_key_is_need_send_last_location", true, true);
        // The type is kept next to the flag. Nothing in this class clears it; only the flag is
        // reset.
        KvUtil.putInt("", "pref_key_send_last_location_type", locType, true);

        // 有网直接发送
        if (NetworkUtil.isNetworkConnected(context)) {
            // Returns right after starting the request, so the switch dispatch below runs only
            // when the device is offline.
            sendLocationNow(locType);
            return;
        }

        //如果当前不是无服关机状态，记录待发送标识，等待网络恢复后重发
        if (!SystemUtils.isLockDeadStateEnabled(context)) {
            LogUtil2.logDebug("LastLocationHelper", "doSendLastLocation no network and not in lock dead mode");
            return;
        }

        //当前是无服关机状态，手动将dataNetwork打开
        SystemSwitchRequest request = new SystemSwitchRequest(SystemSwitchType.DATA_NET,
                SystemSwitchSceneType.DATA_NET_SEND_LAST_LOC, AppIdProvider.getAppId(3));
        // The connectivity check that follows runs immediately after this dispatch, so a
        // connection that comes up later does not trigger a send from here.
        EventDispatcher.dispatch(context, request, true);

        //执行完后查看网络
        boolean networkAvailable = NetworkUtil.isNetworkConnected(context);
        LogUtil2.logDebug("LastLocationHelper",
                "doSendLastLocation turn no dataNet networkAvailable:" + networkAvailable);

        if (networkAvailable) {
            //立即执行发送
            sendLocationNow(locType);
        }
    }


    /**
     * 请求定位并上报，上报成功后清除"未发出"的标识
     *
     */
    public static void sendLocationNow(int locType) {
        LocationHelper.getInstance().requestLocation(new DeviceRequest(locType), new LocationResultCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult location) {
                // The reporter sets fromCache true when the upload succeeds or when frequency
                // control skips it. Only in those cases is the pending flag cleared.
                if (location.isFromCache()) {
                    clearPendingSend(locType);
                }
            }
        });
    }

    public static void clearPendingSend(int locType){
        clearPendingSendForType(locType);
    }

    /**
     * 清除KV中’未发出“的标识
     */
    public static void clearPendingSendForType(int locType) {
        // Only types 3, 4 and 5 clear the flag. For any other type, such as 7, a successful send
        // leaves the flag true.
        if (3 == locType ||
                4 == locType ||
                5 == locType) {
            KvUtil.putBoolean("", "pref_key_is_need_send_last_location", false, true);
        }
    }


}
