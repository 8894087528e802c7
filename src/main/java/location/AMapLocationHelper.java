/*
 * Wraps one AMap location client in a process-wide singleton that streams fixes to registered
 * callbacks. restartLocation creates the client through initLocationClient, applies a 1000 ms
 * interval with setLocationInterval and starts it. The inner listener counts fixes, asks for a
 * 24000 ms interval from the fifth fix on, and forwards each fix to handleLocationUpdate.
 * Successes go to every callback; failures go to handleLocationError, which either waits, rebuilds
 * the client, or notifies failure and calls closeLocation. Start and stop times are reported
 * through TraceReporter.
 */
package location;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import app.trace.TraceConfig;
import app.trace.TraceReporter;
import app.util2.AppUtils;
import app.util2.DateUtils;
import app.util2.ProcessUtil2;
import app.util2.SystemUtils;
import find.log.LogUtil2;
import find.provider.FindProviders;
import location.LocationControllerHolder.LocationCallback;
import location.LocationControllerHolder.LocationController;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AMapLocationHelper implements LocationController {
    private static final String TAG = "AMapLocationHelper";
    /**
     * Created lazily by getInstance; volatile so the double-checked lock there publishes a fully
     * constructed helper.
     */
    public volatile static AMapLocationHelper instance;
    // 定位客户端
    public volatile AMapLocationClient client;
    public Context context = null;
    public LocationChangeListener listener = new LocationChangeListener();
    /**
     * Fixes delivered since the last start, error ones included; reset by restartLocation and
     * closeLocation and compared against 5 in the listener.
     */
    public AtomicInteger locateCount;
    /**
     * Failures in a row: incremented in handleLocationError, compared against 7 there, and reset
     * on a successful fix and on a start that keeps the client.
     */
    public AtomicInteger failCount;
    // 设备id
    public String deviceId;
    /**
     * Wall-clock millis of the last client start, or 0 before any start and after closeLocation;
     * the stop paths subtract it to get the elapsed seconds they report.
     */
    public volatile long lastStartLocTime;
    /**
     * closeLocation and a releasing restart set this to null, which makes setLocationInterval
     * build a new option with the full settings.
     */
    public AMapLocationClientOption clientOption = new AMapLocationClientOption();

    /**
     * A null context is only logged and context stays null, so initLocationClient never creates a
     * client; restartLocation then throws on client.startLocation() and reports error code -101
     * through its catch.
     */
    public AMapLocationHelper(Context applicationContext) {
        if (applicationContext != null) {
            context = applicationContext;
        } else {
            LogUtil2.logError(TAG, "BaiduLocationHelper context = null");
        }
        locateCount = new AtomicInteger(0);
        failCount = new AtomicInteger(0);
        deviceId = AMapLocationClient.getDeviceId(applicationContext);
        lastStartLocTime = 0;
    }

    /**
     * Static bridges that let LocationChangeListener reach the outer helper's fix counter and
     * update handler.
     */
    public static AtomicInteger getLocateCount(AMapLocationHelper helper) {
        return helper.locateCount;
    }

    public static void forwardLocation(AMapLocationHelper helper, AMapLocation location) {
        helper.handleLocationUpdate(location);
    }

    /**
     * The unsynchronized first check keeps the common path free of locking; the second check
     * inside the lock stops two threads from both constructing a helper.
     */
    public static AMapLocationHelper getInstance() {
        if (instance == null) {
            synchronized (AMapLocationHelper.class) {
                if (instance == null) {
                    instance = new AMapLocationHelper(AppUtils.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each callback is its own key, so registering the same callback twice keeps one entry and it
     * receives each result only once.
     */
    public ConcurrentHashMap<Object, LocationCallback> callbacks = new ConcurrentHashMap<>();

    @Override
    public synchronized void registerCallback(@NonNull LocationCallback callback) {
        if (callbacks == null || callback == null) {
            LogUtil2.logError(TAG, "registerCallback mCallbackHashMap or callback is null");
            return;
        }
        LogUtil2.logDebug(TAG, "registerCallback callback:" + callback);
        callbacks.put(callback, callback);
    }

    @Override
    public synchronized void unregisterCallback(@NonNull LocationCallback callback) {
        if (callbacks == null || callback == null) {
            LogUtil2.logError(TAG, "unregisterCallback mCallbackHashMap or callback is null");
            return;
        }
        LogUtil2.logDebug(TAG, "unregisterCallback callback:" + callback);
        callbacks.remove(callback);
    }

    /**
     * While any callback is registered this only logs and returns. Otherwise it stops and destroys
     * the client, reports the session length, and resets the option, fix counter and callback map.
     * Exceptions are logged and swallowed.
     */
    @Override
    public synchronized void closeLocation() {
        try {
            String currentProcessName = ProcessUtil2.getCurrentProcessName();
            int callbackSize = callbacks == null ? 0 : callbacks.size();
            LogUtil2.logDebug(TAG, "closeLocation currentProcessName = " + currentProcessName + " callbackSize=" + callbackSize);
            if (callbackSize > 0) {
                return;
            }
            if (client != null) {
                client.unRegisterLocationListener(listener);
                client.stopLocation();
                client.onDestroy();
                client = null;
                String startDate = DateUtils.formatDateTimeMillis(lastStartLocTime);
                long currentTimeMillis = DateUtils.getCurrentTimeMillis();
                // Whole seconds, truncated: a start at 1,000,000 ms and a stop at 1,090,500 ms
                // gives 90.
                long cost = (currentTimeMillis - lastStartLocTime) / 1000;
                String endDate = DateUtils.formatDateTimeMillis(currentTimeMillis);
                LogUtil2.logDebug(TAG, "real stopLocation locTimeSec = " + cost + " lastStartLocTime:" + lastStartLocTime + " process:" + currentProcessName);
                TraceReporter.reportEvent(startDate, currentProcessName, endDate, String.valueOf(cost));
                lastStartLocTime = 0;
            }
            if (clientOption != null) {
                clientOption = null;
            }

            locateCount.getAndSet(0);

            if (callbacks != null) {
                callbacks.clear();
            }

        } catch (Exception iae) {
            LogUtil2.logError(TAG, "loc finish failure : " + iae.getMessage());
        }
    }

    @Override
    @WorkerThread
    public void startLocation() {
        restartLocation(false);
    }

    /**
     * 重新开始定位
     *
     * @param needReleaseLocClient 是否需要释放位置客户端
     */
    @WorkerThread
    public synchronized void restartLocation(boolean needReleaseLocClient) {
        // Stops a running client and reports its elapsed time, then either destroys it
        // (needReleaseLocClient true) or keeps it and clears failCount. initLocationClient creates
        // a client only if none exists. The fix counter and interval are reset before starting.
        // Any exception, including a null client after a failed init, becomes an AMapLocation with
        // code -101 sent to callbacks as a failure.
        try {
            String processName = ProcessUtil2.getCurrentProcessName();
            LogUtil2.logDebug(TAG, "startLocation mLocateCount = " + locateCount + " lastStartLocTime:"
                    + lastStartLocTime + " process:" + processName + " locDevId:" + deviceId);
            if (client != null) {
                client.stopLocation();
                String startDate = DateUtils.formatDateTimeMillis(lastStartLocTime);
                long currentTimeMillis = DateUtils.getCurrentTimeMillis();
                long cost = (currentTimeMillis - lastStartLocTime) / 1000;
                String endDate = DateUtils.formatDateTimeMillis(currentTimeMillis);
                LogUtil2.logDebug(TAG, "stopLocation locTimeSec = " + cost + " lastStartLocTime:" + lastStartLocTime + " process:" + processName);
                // A zero start time means no timed session, so no end event is sent.
                if (0 != lastStartLocTime) {
                    TraceReporter.reportEvent(startDate, processName, endDate, String.valueOf(cost));
                }
            }
            // The releasing path leaves failCount alone, so failures across restarts triggered by
            // handleLocationError keep adding up toward the limit of 7.
            if (needReleaseLocClient) {
                if (client != null) {
                    client.unRegisterLocationListener(listener);
                    client.onDestroy();
                }
                client = null;
                clientOption = null;
            } else {
                failCount.set(0);
            }
            initLocationClient();

            locateCount.getAndSet(0);
            // The listener may have raised the interval to 24000 ms; setting 1000 restores fast
            // updates, and the option must be applied before startLocation.
            setLocationInterval(1000);
            client.startLocation();
            lastStartLocTime = DateUtils.getCurrentTimeMillis();
            String startDate = DateUtils.formatDateTimeMillis(lastStartLocTime);
            TraceReporter.reportSimpleEvent(startDate, processName);
        } catch (Exception iae) {
            String msg = "startLocation error:" + iae.getMessage();
            LogUtil2.logError(TAG, msg);
            AMapLocation aMapLocation = new AMapLocation("locationFail");
            aMapLocation.setErrorCode(-101);
            aMapLocation.setLocationDetail(msg);
            notifyLocationFailure(aMapLocation);
        }
    }

    /**
     * Without a client the request is dropped. If the current option already has this interval,
     * nothing is re-applied, so the listener's repeated 24000 calls cost nothing after the first.
     * Otherwise every setting is written and pushed to the client.
     */
    @Override
    public synchronized void setLocationInterval(int interval) {
        if (client == null) {
            LogUtil2.logWarn(TAG, "setLocationOption mLocationClient = null");
            return;
        }

        if (clientOption != null) {
            if (clientOption.getInterval() == interval) {
                return;
            }
        } else {
            clientOption = new AMapLocationClientOption();
        }
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setHttpTimeOut(30000);
        clientOption.setInterval(interval);
        clientOption.setNeedAddress(false);
        clientOption.setOnceLocation(false);
        clientOption.setOnceLocationLatest(true);
        clientOption.setLocationCacheEnable(false);
        client.setLocationOption(clientOption);
    }

    /**
     * Returns at once if a client exists or context is null. The privacy flags are set before the
     * client is constructed. They are true when isCtaAgreed is true or isBootRegComplete2 is
     * false. A construction failure is logged and leaves client null.
     */
    public final synchronized void initLocationClient() {
        LogUtil2.logDebug(TAG, "initLocationClient mLocationClient = " + client + ", mContext = " + context);
        if (client != null || context == null) {
            return;
        }
        try {
            boolean alreadyAgree = FindProviders.isCtaAgreed(context) || !SystemUtils.isBootRegComplete2(context);
            AMapLocationClient.updatePrivacyShow(context, alreadyAgree, alreadyAgree);
            AMapLocationClient.updatePrivacyAgree(context, alreadyAgree);
            TraceConfig.INSTANCE.init(context);
            client = new AMapLocationClient(context);
            LogUtil2.logDebug(TAG, "initLocationClient real new mLocationClient = " + client);
            client.setLocationListener(listener);
        } catch (Exception e) {
            LogUtil2.logException(TAG, e);
        }
    }

    /**
     * Builds one failed LocationResult carrying the error code in its message and hands that same
     * object to each callback; with no callbacks it returns after logging.
     */
    public final void notifyLocationFailure(@NonNull AMapLocation aMapLocation) {
        LogUtil2.logDebug(TAG, "notifyLocationFail: callbackHashMap.size = " + callbacks.size());
        if (0 == callbacks.size()) {
            return;
        }
        LocationResult locationResult = new LocationResult();
        locationResult.setDeviceId(deviceId);
        locationResult.setResultType(LocationResult.TYPE_BAIDU);
        locationResult.setTimestamp(System.currentTimeMillis());
        locationResult.setSuccess(false);
        String errorMsg = "locate failed, errorCode:" + aMapLocation.getErrorCode();
        locationResult.setMessage(errorMsg);
        locationResult.setLocation(aMapLocation);
        callbacks.forEach((key, value) -> notifyFailure(locationResult, key, value));
    }

    /**
     * Counts every delivered fix and, from the fifth on, requests a 24000 ms interval before
     * passing the fix to handleLocationUpdate.
     */
    public class LocationChangeListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            getLocateCount(AMapLocationHelper.this).getAndIncrement();
            if (getLocateCount(AMapLocationHelper.this).get() >= 5) {
                setLocationInterval(24000);
            }

            forwardLocation(AMapLocationHelper.this, location);
        }
    }

    /**
     * A null update is treated as a failure. Otherwise the location is cloned, and a non-zero
     * error code goes to handleLocationError. A zero code resets failCount and sends a successful
     * result to every callback.
     */
    public final void handleLocationUpdate(AMapLocation aMapLocation) {
        LocationResult locationResult = new LocationResult();
        locationResult.setDeviceId(deviceId);
        locationResult.setResultType(LocationResult.TYPE_BAIDU);
        locationResult.setTimestamp(System.currentTimeMillis());

        if (aMapLocation == null) {
            handleLocationError(null);
            return;
        }

        aMapLocation = aMapLocation.clone();
        int errLocCode = aMapLocation.getErrorCode();
        String locDetail = aMapLocation.getLocationDetail();
        LogUtil2.logDebug(TAG, "onUpdateLocation locType:" + aMapLocation.getLocationType() + " errorCode:" + errLocCode + " locateCount:" + locateCount.get() + " detail:" + locDetail + " ,threadName:" + Thread.currentThread().getName());
        if (errLocCode != 0) {
            String msg = "locate failed, errorCode = " + errLocCode + ", location.getLatitude() = " + aMapLocation.getLatitude() + ", location.getLongitude() = " + aMapLocation.getLongitude();
            locationResult.setSuccess(false);
            locationResult.setMessage(msg);
            locationResult.setLocation(aMapLocation);
            handleLocationError(aMapLocation);
            return;
        }
        failCount.set(0);
        locationResult.setSuccess(true);
        locationResult.setLocation(aMapLocation);
        callbacks.forEach((key, value) -> notifySuccess(locationResult, key, value));
    }

    /**
     * Code 12 or 20, or a seventh failure in a row, notifies callbacks and then calls
     * closeLocation, which stops only if no callback remains. Code 9 rebuilds the client through
     * restartLocation(true). Other codes only log and wait for the next fix. Example: six updates
     * with code 4 just log; the seventh reaches failCnt 7 and sends the failure notice.
     */
    public final void handleLocationError(AMapLocation aMapLocation) {
        int failCnt = failCount.incrementAndGet();
        LogUtil2.logDebug(TAG, "tryCloseLocation: failCnt:" + failCnt);
        if (aMapLocation == null) {
            // A missing update gets a placeholder with code -100, so the checks below and the
            // callbacks always have an error code to read.
            aMapLocation = new AMapLocation("locationFail");
            aMapLocation.setErrorCode(-100);
            aMapLocation.setLocationDetail("aMapLocation is null");
        }
        int errLocCode = aMapLocation.getErrorCode();

        if ((12 == errLocCode || 20 == errLocCode || failCnt >= 7)) {
            notifyLocationFailure(aMapLocation);
            closeLocation();
            return;
        } else if (errLocCode == 9) {
            LogUtil2.logWarn(TAG, "onUpdateLocation, init location failure");
            restartLocation(true);
        }

        LogUtil2.logDebug(TAG, "onUpdateLocation try again");
    }

    /**
     * Both hooks pass the result straight to the callback; since each callback is stored under
     * itself, key and value are the same object.
     */
    public static void notifyFailure(LocationResult locationResult, Object key, LocationCallback value) {
        value.onLocationResult(locationResult);
    }

    public static void notifySuccess(LocationResult locationResult, Object key, LocationCallback value) {
        value.onLocationResult(locationResult);
    }
}
