/*
 * Central location dispatcher: callers register a callback together with a DeviceRequest, and each
 * result from the shared locator is handed to every registered callback. On registration it
 * dispatches a GPS switch request and, for some codes, a data-network switch request, both chosen
 * by request code and stored on the request; finishRequest releases them when the request ends.
 * Each result is copied per callback and then, depending on type, returned directly, uploaded
 * through LocationReporter, or, for type 12, uploaded while the callback stays registered. Locator
 * start and stop run on the background scheduler under the class lock, and the locator closes once
 * the map is empty after a result.
 */
package app.location;

import android.content.Context;

import androidx.annotation.NonNull;

import location.DeviceRequest;
import location.LocationControllerHolder;
import location.LocationResult;
import location.LocationResultCallback;

import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;
import com.oplus.FindMyPhoneApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.thread.Scheduler2;
import tracking.TrackIds;
import dispatch.EventDispatcher;
import find.log.LogUtil2;
import systemswitch.SystemSwitchRequest;
import trace.report.TraceReporter;

public class LocationHelper implements LocationControllerHolder.LocationCallback {

    /**
     * Set lazily by getInstance with double-checked locking; volatile so other threads see the
     * fully built object.
     */
    public static volatile LocationHelper INSTANCE = null;

    public Context context;
    /**
     * Keyed by callback, so one callback holds at most one request at a time. Entries leave on a
     * final result or through stopRequestLocation.
     */
    public ConcurrentHashMap<LocationResultCallback, DeviceRequest> listenerRequests; //保持这个请求信息，请求结束后释放资源
    /**
     * Created in startLocating and set to null in stopLocating, both under the class lock on the
     * background thread.
     */
    public volatile LocationControllerHolder.LocationController locator;
    /**
     * Maps a request code to a GPS scene. A missing code, or code 1 (mapped to UNSUPPORTED),
     * dispatches no GPS switch.
     */
    public HashMap<Integer, SystemSwitchSceneType> sceneByLocType;
    public HashMap<Integer, SystemSwitchSceneType> dataNetSceneByLocType;

    public LocationHelper(Context context) {
        this.context = context;
        listenerRequests = new ConcurrentHashMap<>();
        initSceneMaps();
    }

    public static LocationHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (LocationHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationHelper(FindMyPhoneApplication.getContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 将定位结果分发给各个请求
     */
    @Override
    public void onLocationResult(@NonNull LocationResult location) {
        LogUtil2.logInfo("LocationHelper", "onLocationUpdate size:" + listenerRequests.size());

        // One end time stamps every request that this result serves.
        long endTime = System.currentTimeMillis();
        Iterator<Map.Entry<LocationResultCallback, DeviceRequest>> iterator = listenerRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LocationResultCallback, DeviceRequest> entry = iterator.next();
            LocationResultCallback listener = entry.getKey();
            DeviceRequest request = entry.getValue();
            request.endTime = endTime;
            int locType = request.code;
            LocationResult resultCopy = location.copy();//每个请求使用副本

            // Type 14 stays registered across results, so every later result reaches it too. Its
            // fromCache simply mirrors success.
            if (14 == locType) {
                resultCopy.setFromCache(resultCopy.isSuccess());
                listener.onLocationResult(resultCopy);
                continue;
            }//地图定位不请求服务器

            // Type 11 is answered once, then removed with its switches released. fromCache is true
            // only for a success that carries a location; for example, a success with a null
            // location gives false.
            if (11 == locType) {

                resultCopy.setFromCache(resultCopy.isSuccess() && (resultCopy.getLocation() != null));
                listener.onLocationResult(resultCopy);
                iterator.remove();
                finishRequest(request);
                continue;
            }//不请求服务器，直接回调

            // A success with a location goes to the reporter, which calls the listener later on
            // the background thread. Otherwise the listener is called now with fromCache false,
            // except type 12, whose failed result still goes to the reporter.
            if (resultCopy.isSuccess() && (resultCopy.getLocation() != null)) {
                LocationReporter.getInstance().reportLocation(resultCopy, request, listener);
            } else {
                resultCopy.setFromCache(false);// set default value
                if (12 == locType)
                {
                    LocationReporter.getInstance().reportLocation(resultCopy, request, listener);
                } else {
                    listener.onLocationResult(resultCopy);
                }

                // A failure trace is posted for every failed result, but the reporter records only
                // some types.
                LocationReporter.getInstance().reportFailure(resultCopy, request);
            }

            // 持续定位保持位置监听功能，以便持续获取定位信息
            if (12 == locType) {
                continue;
            }

            // The concurrent map's entry-set iterator allows removal during the loop; the switches
            // are released right after.
            iterator.remove();// 移除监听，全部移除后停止定位
            finishRequest(request);
        }

        // Checked after each result, so the locator closes only when no request remains
        // registered.
        if (listenerRequests.size() == 0) {
            LogUtil2.logDebug("LocationHelper", "onLocationUpdate stopLocation");
            stopLocating();
        }
    }

    private void initSceneMaps() {
        sceneByLocType = new HashMap<>(5);
        sceneByLocType.put(1, SystemSwitchSceneType.UNSUPPORTED);
        sceneByLocType.put(3, SystemSwitchSceneType.GPS_LOW_POWER);
        sceneByLocType.put(4, SystemSwitchSceneType.GPS_POWER_OFF);
        sceneByLocType.put(5, SystemSwitchSceneType.GPS_POWER_ON);
        sceneByLocType.put(6, SystemSwitchSceneType.GPS_BLE);
        sceneByLocType.put(7, SystemSwitchSceneType.GPS_BOOT_GUIDE);
        sceneByLocType.put(8, SystemSwitchSceneType.GPS_RING_INSTRUCTION);
        sceneByLocType.put(9, SystemSwitchSceneType.GPS_LOCK_INSTRUCTION);
        sceneByLocType.put(10, SystemSwitchSceneType.GPS_ERASE_INSTRUCTION);
        sceneByLocType.put(11, SystemSwitchSceneType.GPS_LOCATION_INSTRUCTION);
        sceneByLocType.put(12, SystemSwitchSceneType.GPS_CONTINUE_LOCATION);
        sceneByLocType.put(13, SystemSwitchSceneType.GPS_PROCESS_START);
        sceneByLocType.put(14, SystemSwitchSceneType.GPS_MAP);
        sceneByLocType.put(15, SystemSwitchSceneType.GPS_LOST);
        // 数据网络场景
        dataNetSceneByLocType = new HashMap<>(2);
        dataNetSceneByLocType.put(11, SystemSwitchSceneType.DATA_NET_LOCATION_INSTRUCTION);
    }


    private void dispatchSwitch(SystemSwitchRequest switchRequest) {
        // Undoes a switch request made in requestLocation by passing it to
        // EventDispatcher.release.
        EventDispatcher.release(context, switchRequest);
    }

    /**
     * 上报定位类型的trace
     *
     */
    public final void reportUnknownType(int locType) {
        // Codes 11, 12 and 14 skip the trace. Every other code, including unknown ones, is traced
        // with its number as text.
        if (11 == locType) {
            return;
        }
        if (12 == locType) {
            return;
        }
        if (14 == locType) {
            return;
        }
        TraceReporter.reportTrace(TrackIds.buildLocReportRequest(String.valueOf(locType)));
    }

    public void requestLocation(@NonNull DeviceRequest request, @NonNull LocationResultCallback listener) {

        int locType = request.code;
        LogUtil2.logDebug("LocationHelper", "requestAndReportLocation locType:" + locType + ",listener:" + listener);

        reportUnknownType(locType);
        request.startTime = System.currentTimeMillis();

        // If the callback is already registered, the new request is not stored and no switches are
        // dispatched; the existing entry stays as it is.
        if (!listenerRequests.containsKey(listener)) {
            listenerRequests.put(listener, request);
            //保存定位模式开关
            SystemSwitchSceneType sceneType = sceneByLocType.get(locType);
            if (sceneType != null && sceneType != SystemSwitchSceneType.UNSUPPORTED) {
                SystemSwitchRequest switchRequest = new SystemSwitchRequest(SystemSwitchType.GPS, sceneType, request.tag);
                // The switch request is attached before dispatch so that finishRequest can release
                // it later.
                request.addParam(switchRequest);
                EventDispatcher.dispatch(context, switchRequest, true);
            }

            //保存数据网络的打开标识
            SystemSwitchSceneType netSceneType = dataNetSceneByLocType.get(locType);
            if (netSceneType != null && netSceneType != SystemSwitchSceneType.UNSUPPORTED) {
                SystemSwitchRequest switchRequest = new SystemSwitchRequest(SystemSwitchType.DATA_NET, netSceneType, request.tag);
                request.addParam(switchRequest);
                EventDispatcher.dispatch(context, switchRequest, true);
            }
        }

        // Runs even for a duplicate registration, so the locator is started again each time.
        startLocating();
    }

    public void requestLocationSilently(@NonNull DeviceRequest request, @NonNull LocationResultCallback listener) {
        // Same path as requestLocation, with no separate behavior.
        requestLocation(request, listener);
    }

    /**
     * 请求完全结束，才做释放操作：
     * 释放请求时打开的开关
     *
     */
    public final void finishRequest(DeviceRequest request) {
        // A null request is tolerated, for example from stopRequestLocation with an unknown
        // callback. Params are cleared after release, so a second call releases nothing.
        if (request != null) {
            List<SystemSwitchRequest> switchRequests = request.params;
            if (switchRequests != null) {
                switchRequests.forEach(switchRequest -> dispatchSwitch(switchRequest));
                request.clearParams();
            }
        }
    }

    public final void startLocating() {
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                // The class lock pairs with stopLocating so that creating, registering and closing
                // the locator do not interleave. An existing locator is reused and simply
                // restarted.
                synchronized (LocationHelper.class) {
                    if (locator == null) {
                        locator = LocationControllerHolder.getInstance();
                        locator.registerCallback(LocationHelper.this);
                    }
                    locator.startLocation();
                }
            }
        });
    }

    public final void stopLocating() {
        LogUtil2.logInfo("LocationHelper", "stopLocation");
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationHelper.class) {
                    // The null check makes a repeated stop do nothing.
                    if (locator != null) {
                        locator.unregisterCallback(LocationHelper.this);
                        locator.closeLocation();
                        locator = null;
                    }
                }
            }
        });
    }

    public void stopRequestLocation(LocationResultCallback listener) {
        LogUtil2.logDebug("LocationHelper", "stopRequestLocation listener:" + listener);
        if (listener == null) {
            return;
        }

        DeviceRequest request = listenerRequests.get(listener);
        finishRequest(request);//为空时由finishRequest判断
        // Removal comes after the release; removing an absent callback does nothing.
        listenerRequests.remove(listener);
    }

}
