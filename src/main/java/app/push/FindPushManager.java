/*
 * Registers the device with the push channel and routes incoming push messages to named handlers.
 * init enables the channel, keeps the context and result listener, and starts registration on a
 * background thread. doRegister checks availability and any cached register id, reads the
 * credentials and registers with pushCallback, whose result callback either caches the id and
 * notifies the listener or schedules a retry. Retries share retryCount and isRetrying across
 * scheduleRetry and retryAfterDelay, with each wait double the one before. Separately,
 * registerExecutor fills a map of handlers keyed by name, and handleMessage picks one by the
 * message's push type.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.galvetro.trace.FindTraceManager;
import com.coloros.push.api.PushEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.listener.DownloadCallback;
import app.thread.Scheduler2;
import app.util2.BuildType;
import app.util2.JsonUtil2;
import app.util2.MetaDataUtil;
import channel.bridge.ChannelBridge;
import find.log.LogUtil2;
import push.PushHandler;

/**
 * 寻设备消息通道服务类，封装推送注册、消息分发等通道能力。
 * <p>
 * 注册流程：
 * 1. 检查设备是否支持消息通道
 * 2. 检查是否已注册，已注册直接返回 registerId
 * 3. 读取 appKey 和 appSecret
 * 4. 执行注册，结果通过 PushResultListener 回调
 * 5. 注册失败时自动重试（最多 MAX_RETRY_COUNT 次，指数退避）
 * </p>
 */
public class FindPushManager {
    private static final String TAG = "FindPushManager";

    /**
     * 注册失败最大重试次数。
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * 首次重试间隔（毫秒），后续按指数退避递增。
     */
    private static final long RETRY_INTERVAL_MS = 2000L;

    /**
     * 消息通道SDK注册缓存ID。
     */
    private volatile String registerId = null;

    private Context context;

    /**
     * Receives every registration outcome through notifyResult; init rejects a null value.
     */
    private PushResultListener listener;

    /**
     * 消息通道分发执行实现类集合。
     */
    private Map<String, PushHandler> pushExecutors = new ConcurrentHashMap<>();

    /**
     * 当前注册重试次数。
     */
    private int retryCount = 0;

    /**
     * 重试任务是否正在执行。
     */
    private volatile boolean isRetrying = false;

    /**
     * 内部持有者，用于实现静态单例。
     */
    private static class InstanceHolder {
        private static FindPushManager INSTANCE = new FindPushManager();

        public static FindPushManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例实例。
     *
     * @return FindPushManager 实例
     */
    public static FindPushManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 初始化并执行消息通道注册。
     * 注册结果通过 {@link PushResultListener} 回调通知。
     *
     * @param context  上下文
     * @param listener 注册结果监听器
     */
    public void init(Context context, PushResultListener listener) {
        // 确保消息通道开关处于开启状态
        ChannelBridge.setChannelEnabled(context, true);
        // Both fields are assigned before the null check below, so an init that throws still
        // leaves them set.
        this.listener = listener;
        this.context = context;
        if (listener == null) {
            throw new RuntimeException("FindPushManager init context is null");
        }
        // Registration runs off the caller's thread and always starts with the retry state reset.
        Scheduler2.postBackground(this::resetAndRegister);
    }

    /**
     * 执行消息通道注册操作。
     */
    private void doRegister() {
        // Returning here neither notifies the listener nor schedules a retry, so registration
        // stops until init is called again; the unavailable-channel case below behaves the same.
        if (context == null) {
            LogUtil2.logError(TAG, "doRegisterAndUpdateRegisterId mContext is null");
            recordError("doRegisterAndUpdateRegisterId mContext is null");
            return;
        }

        boolean isPushSupport = ChannelBridge.isChannelAvailable(context);
        if (!isPushSupport) {
            LogUtil2.logError(TAG, "doRegisterAndUpdateRegisterId not supportPush");
            recordError("doRegisterAndUpdateRegisterId not supportPush");
            return;
        }

        // A cached id, from an earlier success or from fetchRegisterId, returns early with code 0
        // and skips the registration call.
        if (hasRegisterId()) {
            LogUtil2.logWarn(TAG, "doRegisterAndUpdateRegisterId hasRegisterPush, registerId: " + registerId);
            notifyResult(0, registerId);
            return;
        }

        LogUtil2.logInfo(TAG, "doRegisterAndUpdateRegisterId, retry count: " + retryCount);

        // 读取 appKey 和 appSecret
        String appKey;
        String appSecret;
        // Test builds use fixed literal credentials; other builds read the metadata entries appKey
        // and appSecret.
        if (BuildType.isTestBuild()) {
            LogUtil2.logInfo(TAG, "doRegisterAndUpdateRegisterId,support test push");
            appKey = "YOUR_TEST_APP_KEY";
            appSecret = "YOUR_TEST_APP_SECRET";
        } else {
            appKey = MetaDataUtil.readMetaData(context, "appKey");
            appSecret = MetaDataUtil.readMetaData(context, "appSecret");
            LogUtil2.logInfo(TAG, "doRegisterAndUpdateRegisterId,support release push");
        }
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            LogUtil2.logInfo(TAG, "doRegisterAndUpdateRegisterId,register push, retry count: " + retryCount);
            // The outcome arrives later in pushCallback: onWarning handles the registration result
            // and onError schedules a retry.
            ChannelBridge.sendMessage(context, appKey, appSecret, pushCallback);
        } else {
            LogUtil2.logError(TAG, "doRegisterAndUpdateRegisterId appKey or appSecret is empty");
            recordError("doRegisterAndUpdateRegisterId appKey or appSecret is empty");
            // appKey/appSecret 为空时不重试
            notifyResult(-2, null);
        }
    }

    /**
     * 消息通道SDK注册回调。
     */
    private DownloadCallback pushCallback = new DownloadCallback() {
        // Any SDK error counts as a failed attempt and takes the same retry path as a bad
        // registration result.
        @Override
        public void onError(int errorCode, String errorStr) {
            String msg = "msp call onError code:" + errorCode + " msg:" + errorStr;
            LogUtil2.logInfo(TAG, msg);
            recordError(msg);
            scheduleRetry();
        }

        @Override
        public void onStateChanged(int responseCode) {
            LogUtil2.logInfo(TAG, "onUnRegister, code=" + responseCode);
        }

        @Override
        public void onCountChanged(int responseCode, int status) {
            LogUtil2.logInfo(TAG, "onGetNotificationStatus responseCode = " + responseCode + ",status = " + status);
        }

        @Override
        public void onProgress(int responseCode, int status) {
            LogUtil2.logInfo(TAG, "onGetPushStatus responseCode = " + responseCode + ",status = " + status);
        }

        @Override
        public void onMessage(int responseCode, String str) {
            LogUtil2.logInfo(TAG, "onSetPushTime responseCode = " + responseCode + ",pushTime = " + str);
        }

        @Override
        public void onWarning(int responseCode, String registerId) {
            // This callback carries the registration result; its id parameter shadows the field,
            // hence the explicit FindPushManager.this.
            LogUtil2.logInfo(TAG, "onRegister,code=" + responseCode + ",regId=" + registerId + ",retryCount=" + retryCount);
            // Success needs both code 0 and a non-empty id; code 0 with an empty id is treated as
            // a failure and retried.
            if (responseCode == 0 && !TextUtils.isEmpty(registerId)) {
                FindPushManager.this.registerId = registerId;
                LogUtil2.logInfo(TAG, "onRegister success, registerId: " + registerId + ", retry count: " + retryCount);
                notifyResult(responseCode, FindPushManager.this.registerId);
            } else {
                String msg = "onRegister code:" + responseCode + " registerId:" + registerId + " retryCount:" + retryCount;
                LogUtil2.logError(TAG, msg);
                recordError(msg);
                // Clearing the cache makes the next doRegister register again instead of returning
                // early.
                FindPushManager.this.registerId = null;
                scheduleRetry();
            }
        }
    };

    /**
     * 判断消息通道设备是否已注册。
     *
     * @return true 表示已注册
     */
    private boolean hasRegisterId() {
        return !TextUtils.isEmpty(registerId);
    }

    /**
     * 获取消息通道注册ID，优先返回缓存。
     *
     * @return 消息通道注册ID
     */
    public String fetchRegisterId() {
        LogUtil2.logInfo(TAG, "getRegisterID");
        if (hasRegisterId()) {
            LogUtil2.logInfo(TAG, "getRegisterID return form mRegisterCacheID");
            return registerId;
        }
        // Without a cached value, asks ChannelBridge for the remote node id and stores it. An
        // empty result is stored too, but hasRegisterId ignores it, so the next call asks again.
        registerId = ChannelBridge.getRemoteNodeId();
        return registerId;
    }

    /**
     * 注册消息通道指令分发执行实现类。
     *
     * @param dataHandler 消息通道指令分发执行实现类
     */
    public void registerExecutor(PushHandler dataHandler) {
        // Keyed by the handler's name, so a later handler with the same name replaces the earlier
        // one; handleMessage finds a handler by matching this name to the push type.
        pushExecutors.put(dataHandler.getName(), dataHandler);
    }

    /**
     * 处理消息通道下发的指令。
     *
     * @param pushEntity 消息通道指令数据实体
     */
    public void handleMessage(PushEntity pushEntity) {
        LogUtil2.logInfo(TAG, "handleMessage, pushEntity: " + JsonUtil2.toJsonString(pushEntity) + " executor size: " + pushExecutors.size());
        // An empty map or a message without a push type is dropped before the lookup.
        if (pushExecutors.isEmpty() || TextUtils.isEmpty(pushEntity.pushType)) {
            LogUtil2.logError(TAG, "handleMessage, mPushExecutors is empty");
            return;
        }
        final PushHandler dealExecutor = pushExecutors.get(pushEntity.pushType);
        if (dealExecutor == null) {
            LogUtil2.logError(TAG, "handleMessage, dealExecutor is null, pushType: " + pushEntity.pushType + " mPushExecutors: " + pushExecutors.keySet());
            return;
        }
        LogUtil2.logInfo(TAG, "handleMessage, dealExecutor: " + dealExecutor.getClass().getSimpleName());
        // The handler runs on a background thread, so handleMessage returns before the message is
        // processed.
        Scheduler2.postBackground(() -> dealExecutor.onMessage(pushEntity));
    }

    /**
     * 触发注册结果回调监听器。
     *
     * @param responseCode 消息通道注册返回码
     * @param registerId   消息通道注册返回ID
     */
    private void notifyResult(int responseCode, String registerId) {
        // The codes passed here are 0 on success and -2 when the credentials are missing or the
        // retries are exhausted.
        if (listener != null) {
            listener.onResult(responseCode, registerId);
        }
    }

    /**
     * 重置注册状态并开始注册流程。
     */
    private void resetAndRegister() {
        // Resetting both values lets a new init run a full set of retries, even if an earlier run
        // hit the limit.
        retryCount = 0;
        isRetrying = false;
        doRegister();
    }

    /**
     * 调度重试：在后台线程等待指数退避间隔后执行 doRegister()。
     */
    private void scheduleRetry() {
        // The flag stops a second retry from being scheduled while one is still waiting, for
        // example if two failure callbacks arrive for one attempt.
        if (isRetrying) {
            LogUtil2.logWarn(TAG, "retryRegister already retrying, skip");
            return;
        }
        // After five retries the listener gets -2 with no id, and the chain stops until init runs
        // again.
        if (retryCount >= MAX_RETRY_COUNT) {
            LogUtil2.logError(TAG, "retryRegister max retry count reached: " + MAX_RETRY_COUNT);
            notifyResult(-2, null);
            return;
        }
        isRetrying = true;
        // The counter is raised before the delay is computed, so the first retry waits with a
        // count of 1.
        retryCount++;
        long delay = computeRetryDelay(retryCount);
        LogUtil2.logWarn(TAG, "retryRegister, retry count: " + retryCount + "/" + MAX_RETRY_COUNT + ", retry interval: " + delay + "ms");
        Scheduler2.postBackground(() -> retryAfterDelay(delay));
    }

    /**
     * 计算指数退避延迟。
     */
    private long computeRetryDelay(int currentCount) {
        // Doubles with each attempt: counts 1 to 5 give 2000, 4000, 8000, 16000 and 32000 ms,
        // 62000 ms in all.
        return RETRY_INTERVAL_MS * (1L << (currentCount - 1));
    }

    /**
     * 在后台线程睡眠指定毫秒后重新执行注册。
     */
    private void retryAfterDelay(long delayMillis) {
        try {
            // The sleep holds the background worker that runs this task for the whole delay.
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            LogUtil2.logError(TAG, "retryRegister sleep interrupted: " + e.getMessage());
            Thread.currentThread().interrupt();
        } finally {
            // Runs even after an interrupt. The flag is cleared before doRegister, so a failure
            // reported for this attempt can schedule the next retry.
            isRetrying = false;
            doRegister();
        }
    }

    /**
     * 上报消息通道注册操作失败情况。
     *
     * @param errorDetail 错误详情
     */
    private void recordError(String errorDetail) {
        // The current retry count is sent as the try count, so errors within one registration run
        // can be told apart by attempt.
        FindTraceManager.Companion.getInstance()
                .upload(PushEventBuilder.buildPushErrorEvent(errorDetail, String.valueOf(retryCount)));
    }
}
