/*
 * Supplies the custom message shown in the lock-dead state, keeping a JSON copy in key-value
 * storage and refreshing it from the server. getLockdeadMsg answers at once from the cache or from
 * a built-in default, and when that copy is over an hour old it fetches a new one on a background
 * thread. Both pull and push fetches go through getLockdeadMsgFromNet, which traces each attempt
 * and stamps and saves a successful result; after a success the remote-view service is started
 * with the new version. traceUpdateCustomLockMessageDone reports each displayed version once.
 */
package find.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.google.gson.Gson;
import com.oplus.FindMyPhoneApplication;
import com.oplus.findmyphone.R;
import com.oplus.galvetro.model.bean.GetCustomLockMessageRespBean;
import com.oplus.findmyphone.service.FindLockdeadMsgRemoteViewService;

import keyguard.KeyguardUtil;
import app.galvetro.request.GetCustomLockMessageRequest;
import app.prefs.KvUtil;
import app.thread.Scheduler2;
import app.tracking2.CustomLockMessageLogs;
import app.util2.SystemUtils;
import find.log.LogUtil2;
import trace.report.TraceReporter;

public class FindLockdeadMsgHelper {

    private static final String TAG = "FindLockdeadMsgHelper";

    public static void clearLockdeadMsgCache() {
        LogUtil2.logDebug(TAG, "clearCache.");
        // Null writes a null string under the data key, so the next cache read returns null and
        // getLockdeadMsg falls back to the default message.
        saveLockdeadMsgToCache(null);
        KeyguardUtil.saveLockInfo(null);
        // Removing this marker lets the next displayed version be reported again, even if it
        // equals the last one reported.
        KvUtil.remove("key_trace_custom_lock_message_version");
        final Context context = FindMyPhoneApplication.getAppContext();
        try {
            // A failure here is only logged; the cache, the lock info and the marker were already
            // cleared above.
            context.stopService(new Intent(context, FindLockdeadMsgRemoteViewService.class));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "stopService e:" + e.getMessage());
        }
    }

    @NonNull
    public static GetCustomLockMessageRespBean getDefaultLockdeadMsg(Context context) {
        LogUtil2.logDebug(TAG, "getDefaultLockdeadMsg.");
        final GetCustomLockMessageRespBean defaultBean = new GetCustomLockMessageRespBean();
        defaultBean.messageTitle = context.getString(R.string.lock_message_title_default);
        defaultBean.customMessage = context.getString(R.string.lock_message_content_default);
        defaultBean.phoneNumber = KeyguardUtil.getPhoneNumber();
        // Version -1 marks the built-in default, and pullLockdeadMsgFromNet also reports -1 as the
        // local version when nothing is cached.
        defaultBean.messageVersion = -1;
        return defaultBean;
    }

    @NonNull
    public static GetCustomLockMessageRespBean getLockdeadMsg(Context context) {
        final Context appContext = context.getApplicationContext();
        LogUtil2.logDebug(TAG, "getLockdeadMsg.");
        GetCustomLockMessageRespBean lockdeadMsg = getLockdeadMsgFromCache();
        if (lockdeadMsg == null) {
            lockdeadMsg = getDefaultLockdeadMsg(appContext);
        }
        // A cached copy whose update time was reset to 0 after a failed pull counts as expired,
        // because now minus 0 exceeds 3600000 ms.
        if (isLockdeadMsgExpired(lockdeadMsg.extraUpdateTime)) {
            LogUtil2.logDebug(TAG, "updateLockdeadMsg.");
            // Copied into a local so that the background task traces the version of the message
            // returned here.
            int localVersion = lockdeadMsg.messageVersion;
            //在后台线程更新
            Scheduler2.postBackground(() -> {
                refreshLockdeadMsgVersion(localVersion, appContext);
            });
        }
        // The caller gets the current copy, not the refreshed one; a newer message reaches the
        // display through the update service that refreshLockdeadMsgVersion starts.
        return lockdeadMsg;
    }

    @Nullable
    public static GetCustomLockMessageRespBean getLockdeadMsgFromCache() {
        GetCustomLockMessageRespBean data = null;
        String dataStr = KvUtil.getString("key_lock_dead_msg_data", null);
        try {
            // A null string parses to null and malformed JSON is caught, so both cases return
            // null.
            data = new Gson().fromJson(dataStr, GetCustomLockMessageRespBean.class);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getLockdeadMsgFormCache e:" + e.getMessage());
        }
        return data;
    }

    /**
     * 从网络获取锁屏消息；提供给拉取场景和推送场景使用；
     * 1). 拉取成功返回新的消息实体对象；
     * 2). 失败返回null；
     *
     * @param fromPush 来自推送or拉取
     */
    @WorkerThread
    public static GetCustomLockMessageRespBean getLockdeadMsgFromNet(boolean fromPush, int localVersion) {
        GetCustomLockMessageRequest req = new GetCustomLockMessageRequest();
        Pair<FindResult, GetCustomLockMessageRespBean> result = req.fetch();
        FindResult findResult = result.first;
        GetCustomLockMessageRespBean data = result.second;
        LogUtil2.logDebug(TAG, "getLockdeadMsgFromNet fromPush:" + fromPush + ", result:" + findResult + ", data:" + data);
        // Each attempt is traced, failures included, before the success check.
        traceGetLockdeadMsgResult(fromPush, localVersion, findResult, data);
        if (FindResult.isSuccess(findResult) && data != null) {
            // This stamp starts the one-hour freshness window that isLockdeadMsgExpired checks.
            data.extraUpdateTime = System.currentTimeMillis();
            saveLockdeadMsgToCache(data);
            return data;
        }
        return null;
    }

    /**
     * 从服务端获取新版消息，成功时通知本地服务更新
     */
    public static void refreshLockdeadMsgVersion(int localVersion, Context context) {
        GetCustomLockMessageRespBean netBean = getLockdeadMsgFromNet(false, localVersion);
        if (netBean != null) {
            FindLockdeadMsgRemoteViewService.startUpdateService(context, netBean.messageVersion);
        }
    }

    /**
     * 从网络拉取消息；
     * 失败时将本地数据的更新时间置0，下次立即重试；
     */
    public static void pullLockdeadMsgFromNet(Context context) {
        GetCustomLockMessageRespBean oldBean = getLockdeadMsgFromCache();
        int localVersion = (oldBean == null) ? -1 : oldBean.messageVersion;
        GetCustomLockMessageRespBean netBean = getLockdeadMsgFromNet(true, localVersion);
        if (netBean == null) {
            // After a failed fetch the cached copy is marked stale with update time 0, so the next
            // getLockdeadMsg call starts another refresh.
            if (oldBean != null) {
                oldBean.extraUpdateTime = 0;
                saveLockdeadMsgToCache(oldBean);
            }
        } else {
            FindLockdeadMsgRemoteViewService.startUpdateService(context, netBean.messageVersion);
        }
    }

    public static boolean isLockdeadMsgExpired(long extraUpdateTime) {
        // The test is strictly more than one hour, so a copy stamped exactly 3600000 ms ago is
        // still fresh.
        return ((System.currentTimeMillis() - extraUpdateTime) > 3600000L);
    }

    /**
     * 处理更新锁屏消息的推送命令
     */
    public static void processUpdateLockdeadMsgPushCmd(Context context) {
        final Context appContext = context.getApplicationContext();
        // Push commands are ignored unless the device is in the lock-dead state.
        if (!SystemUtils.isLockDeadStateEnabled(context)) {
            LogUtil2.logWarn(TAG, "processUpdateLockdeadMsgPushCmd fail: not locked");
            return;
        }
        LogUtil2.logDebug(TAG, "processUpdateLockdeadMsgPushCmd.");
        Scheduler2.postBackground(() -> {
            pullLockdeadMsgFromNet(appContext);
        });
    }

    public static void saveLockdeadMsgToCache(GetCustomLockMessageRespBean data) {
        if (data == null) {
            KvUtil.putString("key_lock_dead_msg_data", null);
        } else {
            if (TextUtils.isEmpty(data.phoneNumber)) {
                // The phone number is filled in on the passed bean itself before it is serialized,
                // so the caller's object changes too.
                data.phoneNumber = KeyguardUtil.getPhoneNumber();
            }
            KvUtil.putString("key_lock_dead_msg_data", new Gson().toJson(data));
        }
    }

    public static void traceGetLockdeadMsgResult(boolean fromPush, int localVersion, FindResult result, GetCustomLockMessageRespBean data) {
        String serverVersion = "";
        String serverContent = "";
        if (data != null) {
            serverVersion = data.messageVersion + "";
            serverContent = data.customMessage;
        }
        TraceReporter.reportTrace(CustomLockMessageLogs.buildReqCustomLockMessageResult(
                localVersion + "",
                serverVersion,
                serverContent,
                FindResult.isSuccess(result) ? "success" : "",
                fromPush ? "push" : "default",
                result.getErrCode() + "",
                result.getErrMsg(),
                result.getSubErrCode() + "",
                result.getSubErrMsg()
        ));
    }

    public static void traceUpdateCustomLockMessageDone(int newVersion, String message) {
        // The default of -2 is a value no version written here has, not even -1 for the default
        // message, so the first displayed version is reported unless it is -2.
        int lastTraceVersion = KvUtil.getInt("key_trace_custom_lock_message_version", -2);
        if (lastTraceVersion == newVersion) {
            return;
        }
        LogUtil2.logDebug(TAG, "traceFindUpdateCustomLockMessageDone, lastVersion = " + lastTraceVersion + ", newVersion = " + newVersion);
        TraceReporter.reportTrace(CustomLockMessageLogs.buildUpdateCustomLockMessageDone(newVersion + "", message));
        KvUtil.putInt("key_trace_custom_lock_message_version", newVersion);
    }

}
