/*
 * Drives a device-finding screen. It fetches the device list through DeviceRepository, polls one
 * device's detail through DeviceDetailRepository, runs a wait timeout on a java.util.Timer, and
 * sends instructions through EventDispatchRouter. Each list fetched by requestAllLocation or
 * fetchDeviceList is reconciled with cached watch states in checkWatchSwitchStatus, stored in
 * deviceList, and turned by updateDeviceViewData into rows for viewDataLiveData. Local switch
 * changes and removals edit deviceList at once, stamp lastModifyTime and trigger a refetch; a
 * fetch that began before that stamp is discarded, so it cannot undo the local edit. The
 * constructor registers the switch listener, and onCleared unregisters it and cancels the timer
 * and both Handler tasks.
 */
package com.oplus.findphone.client.ViewModel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.event.EventType;
import app.event.InstructionEvents;
import app.event.KeyedValue;
import app.eventdispatch.DispatchCallback;
import app.eventdispatch.EventDispatchRouter;
import app.instruction2.TraceLogger;
import app.model2.SendMsgResult;
import app.net.body.DeviceDetailRequest;
import app.prefs.KvUtil;
import app.result.Result2;
import app.thread.Scheduler2;
import app.util2.SystemUtils;
import app.util2.ToastUtil;
import app.watch.WatchManager;

import com.amap.api.maps.model.LatLng;
import com.coloros.findmyphone.R;
import com.coloros.galvetro.basecommon.biz.entity.FindDeviceInfo;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;
import com.coloros.findmyphone.net.constant.RespCode;
import com.oplus.FindMyPhoneApplication;
import com.oplus.find.instruct.common.UserDeviceStatus;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.HttpResult;
import com.oplus.findphone.client.util.UnFlowLiveData;
import com.oplus.findphone.client.view.ResultState;

import errors.ChannelErrorCodes;

import find.log.LogUtil2;

import findswitch.api.FindSwitchApi;
import findswitch.api.SwitchListener;

import instruction.SendInstructResult;

import repository.DeviceDetailRepository;
import repository.DeviceRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class DeviceViewModel extends ViewModel implements SwitchListener {

    /**
     * Default list refresh interval in milliseconds; the constructor replaces it with the stored
     * value. This class never schedules with it directly; it is only posted to
     * listIntervalLiveData after each fetch.
     */
    public long listIntervalMillis = 10000;
    //  获取设备状态间隔时间，单位毫秒
    public long detailIntervalMillis = 3000;

    /**
     * Wall-clock time from System.currentTimeMillis. It is compared with the start time of each
     * fetchDeviceList call.
     */
    public volatile long lastModifyTime;//最近一次本地修改设备列表的时间
    /**
     * Replaced as a whole by fetches and removals, but entries are also edited in place by the
     * status-update methods.
     */
    public volatile ArrayList<DeviceInfoNew> deviceList;//总设备列表
    /**
     * Token passed to Handler.postAtTime and removeCallbacksAndMessages, so at most one list task
     * is pending and it can be cancelled without touching detail tasks.
     */
    public Object listTaskToken = new Object();
    /**
     * Token for the detail polling task, kept separate from listTaskToken so each kind of task can
     * be replaced or cancelled on its own.
     */
    public Object detailTaskToken = new Object();
    public UnFlowLiveData<Long> listIntervalLiveData = new UnFlowLiveData<>();
    /**
     * Starts with an explicit null value until the first non-empty list is posted.
     */
    public MutableLiveData<ArrayList<DeviceInfoNew>> deviceListLiveData = new MutableLiveData<>(null);
    public UnFlowLiveData<List<ListItem>> viewDataLiveData = new UnFlowLiveData<>();
    /**
     * Bound to the main looper, so the scheduled list and detail runnables start on the main
     * thread and then hand the network work to Scheduler2.
     */
    public Handler handler;

    public UnFlowLiveData<Long> detailUpdateTimeLiveData = new UnFlowLiveData<>();
    public UnFlowLiveData<DeviceDetail> deviceDetailLiveData = new UnFlowLiveData<>();

    public UnFlowLiveData<ResultState> resultStateLiveData = new UnFlowLiveData<>();
    public UnFlowLiveData<RequestTimeoutState> timeoutStateLiveData = new UnFlowLiveData<>();
    public UnFlowLiveData<SendMsgResult> locationDataLiveData = new UnFlowLiveData<>();
    /**
     * Recreated by each startWaitTimeout call and set back to null by cancelWaitTimeout.
     */
    public TimerTask timerTask;//用于记录计时器状态
    public Timer timer;
    public LatLng location;

    /**
     * Copied into the row of the current device on each rebuild of the view data.
     */
    public int switchLoadingStatus;//当前设备远程开关的加载状态
    public boolean hasLoaded = false;

    public WatchManager watchSwitchListener;
    /**
     * Keyed by device address. Addresses with no entry are shown with status 0.
     */
    public ConcurrentHashMap<String, Integer> switchStatusMap = new ConcurrentHashMap<>();

    public DeviceViewModel() {
        super();
        // Registers this object for switch state callbacks; the matching unregister happens in
        // onCleared.
        FindSwitchApi.registerListener(FindMyPhoneApplication.getAppContext(), this);//注册开关状态监听
        handler = new Handler(Looper.getMainLooper());
        // Reads the stored intervals with the field defaults as fallbacks: 10 * 1000 gives 10000
        // ms for the list and 3 * 1000 gives 3000 ms for detail.
        listIntervalMillis = KvUtil.getInt("key_device_list_interval_time", 10 * 1000);
        detailIntervalMillis = KvUtil.getInt("key_device_detail_interval_time", 3 * 1000);
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setResultState(ResultState resultState) {
        resultStateLiveData.postData(resultState);
    }

    public void setWatchSwitchListener(WatchManager listener) {
        this.watchSwitchListener = listener;
    }

    /**
     * One device row. switchStatus and switchOn are filled only for devices that do not support
     * remote open.
     */
    public static class DeviceItem implements ListItem {
        public int switchStatus;
        public boolean switchOn;// 手表远程开关
        public DeviceInfoNew deviceInfo;
    }

    /**
     * Row placed before the devices that support remote open; count is the number of those
     * devices.
     */
    public static class DeviceCountHeader implements ListItem {
        public int count = 0;
    }

    public interface ResultCallback {
        void onResult(Result2<SendInstructResult> data);
    }

    public interface ListItem {

    }

    public enum RequestTimeoutState {
        NORMAL, TIMEOUT
    }

    /**
     * Complement of isRemoteOpenSupported. Together the two split deviceList into the two row
     * groups.
     */
    public static boolean isRemoteOpenUnsupported(DeviceInfoNew din) {
        return !din.supportRemoteOpenDevice;
    }

    public static boolean isRemoteOpenSupported(DeviceInfoNew din) {
        return din.supportRemoteOpenDevice;
    }

    public LiveData<Boolean> queryAccountInfoLiveData() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        // The stealth-mode check runs in a queued task and the result arrives through the returned
        // LiveData, which is new for each call.
        Scheduler2.postBackground(()->postAccountInfo(liveData));
        return liveData;
    }

    public static void postAccountInfo(MutableLiveData<Boolean> liveData) {
        boolean isStealthOn = SystemUtils.isStealthModeOn(FindMyPhoneApplication.getAppContext());
        liveData.postValue(isStealthOn);
    }

    public void requestAllLocationAsync() {
        Scheduler2.postBackground(()->requestAllLocation());
    }

    /**
     * Full load used by requestAllLocationAsync. It loads every device's location, installs the
     * list and then starts an immediate list fetch.
     */
    private void requestAllLocation() {
        // 查找功能关闭时不请求
        if (!KvUtil.getBoolean("", "pref_key_find_function", true)) {
            LogUtil2.logWarn("DeviceViewModel", "requestAllLocation isFindFunctionOpen:false");
            return;
        }
        // LOADING is posted only when there is nothing to show yet or the last state was not
        // SUCCESS, so refreshing a visible list does not replace it with a loading state.
        if (deviceList == null || deviceList.isEmpty() || resultStateLiveData.getData() != ResultState.SUCCESS) {
            resultStateLiveData.postData(ResultState.LOADING);
        }
        boolean firstLoad = deviceList == null || deviceList.isEmpty();
        // firstLoad is true only when no device list is held yet. The repository also receives
        // resultStateLiveData and may post states to it itself.
        ArrayList<DeviceInfoNew> deviceInfoNews = DeviceRepository.requestAllDeviceLocation(location, resultStateLiveData, firstLoad);
        // An empty result keeps the current list and starts no list task.
        if (deviceInfoNews.size() > 0) {
            checkWatchSwitchStatus(deviceInfoNews);
            deviceList = deviceInfoNews;
            deviceListLiveData.postValue(deviceList);
            updateDeviceViewData();
            // A delay of 0 replaces any pending list task with one that runs as soon as the main
            // looper gets to it.
            startDeviceListTask(0);
        }
    }

    /**
     * Maps the detail query outcome to a screen state. NO_NETWORK and SERVER_ERROR are reported
     * only when no detail is shown yet, so a brief failure keeps the last detail on screen. A
     * result type not listed here posts no state.
     */
    private void handleDetailResult(DeviceDetailRequest request) {
        Pair<HttpResult.ResultType, DeviceDetail> deviceDetailPair =
                DeviceDetailRepository.queryDeviceDetail(location, request);
        HttpResult.ResultType resultType = deviceDetailPair.first;
        DeviceDetail httpResult = deviceDetailPair.second;
        boolean hasCurrentDetail = deviceDetailLiveData.getData() != null;
        if (resultType == HttpResult.ResultType.SUCCESS) {
            resultStateLiveData.postData(ResultState.SUCCESS);
        } else if (resultType == HttpResult.ResultType.NOT_FOUND) {
            resultStateLiveData.postData(ResultState.NOT_FOUND);
        } else if (resultType == HttpResult.ResultType.NO_NETWORK) {
            if (!hasCurrentDetail) {
                resultStateLiveData.postData(ResultState.NETWORK_ERROR);
            }
        } else if (resultType == HttpResult.ResultType.TOKEN_FAIL) {
            resultStateLiveData.postData(ResultState.LOGOUT_BY_NEW_TOKEN);
        } else if (resultType == HttpResult.ResultType.SERVER_ERROR && !hasCurrentDetail) {
            resultStateLiveData.postData(ResultState.SERVER_ERROR);
        }
        // A null detail does not clear the one on screen.
        if(httpResult != null){
            deviceDetailLiveData.postData(httpResult);
        }
        // Posted after every query, whatever the outcome.
        detailUpdateTimeLiveData.postData(detailIntervalMillis);

    }

    public final void requestDeviceDetailAsync(DeviceDetailRequest request) {
        Scheduler2.postBackground(() -> handleDetailResult(request));
    }

    /**
     * Reschedules polling from the last shown detail, using the stored interval (3000 ms by
     * default). It does nothing when no detail has been received yet or after clearLiveData.
     */
    public void startCommandTaskForLastDetail() {
        DeviceDetail lastDeviceDetail = deviceDetailLiveData.getData();
        if (lastDeviceDetail == null) {
            LogUtil2.logDebug("DeviceViewModel", "startCommandTask lastDeviceDetail==null");
            return;
        }
        DeviceDetailRequest request = new DeviceDetailRequest();
        request.deviceId = lastDeviceDetail.deviceId;
        request.deviceType = lastDeviceDetail.deviceType;
        request.isCurrentDevice = lastDeviceDetail.isCurrentDevice;
        request.latitude = lastDeviceDetail.latitude;
        request.longitude = lastDeviceDetail.longitude;
        startDeviceDetailTask(request, detailIntervalMillis);
    }

    /**
     * Same as startCommandTaskForLastDetail, but takes the detail and the delay from the caller. A
     * null detail only logs and returns.
     */
    public void startCommandTask(DeviceDetail deviceInfoNew, long delayMills) {
        if (deviceInfoNew == null) {
            LogUtil2.logDebug("DeviceViewModel", "startCommandTask deviceInfoNew==null");
            return;
        }
        DeviceDetailRequest request = new DeviceDetailRequest();
        request.deviceId = deviceInfoNew.deviceId;
        request.deviceType = deviceInfoNew.deviceType;
        request.isCurrentDevice = deviceInfoNew.isCurrentDevice;
        request.latitude = deviceInfoNew.latitude;
        request.longitude = deviceInfoNew.longitude;
        startDeviceDetailTask(request, delayMills);
    }

    public final void startDeviceDetailTask(final DeviceDetailRequest request, long delayMills) {
        LogUtil2.logDebug("DeviceViewModel", "startDeviceDetailTask delayMills:" + delayMills);
        // Removes the pending detail task first, so repeated calls move the single scheduled query
        // instead of adding more.
        handler.removeCallbacksAndMessages(detailTaskToken);
        // The time is based on uptimeMillis, as postAtTime requires. For example, a delay of 3000
        // runs the query 3 s from now, not counting deep sleep.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                requestDeviceDetailAsync(request);
            }
        }, detailTaskToken, SystemClock.uptimeMillis() + delayMills);
    }

    public void startDeviceListTask(long delayMills) {
        LogUtil2.logDebug("DeviceViewModel", "startDeviceListTask delayMills:" + delayMills);
        // Drops the pending list task, so at most one list task is waiting.
        handler.removeCallbacksAndMessages(listTaskToken);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                fetchDeviceList();
            }
        }, listTaskToken, SystemClock.uptimeMillis() + delayMills);
    }

    public final void fetchDeviceList() {
        // Captured before the task is queued. If a local edit sets lastModifyTime later, this
        // result counts as stale. Example: fetch starts at 1000, a watch switch edit stamps 1500,
        // and the result arriving at 2000 is dropped because 1000 < 1500.
        long startTime = System.currentTimeMillis();
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<DeviceInfoNew> newList = DeviceRepository.fetchDeviceList(location, resultStateLiveData);
                // Posted even when the fetch returns nothing or is discarded, so observers hear
                // about every finished fetch.
                listIntervalLiveData.postData(listIntervalMillis);
                // An empty result keeps the existing list rather than clearing it.
                if (newList.isEmpty()) {
                    return;
                }
                if (startTime < lastModifyTime) {
                    LogUtil2.logWarn("DeviceViewModel", "startDeviceTask cancel: startTime < laseModifyTime");
                    return;
                }
                checkWatchSwitchStatus(newList);
                deviceList = newList;
                deviceListLiveData.postValue(newList);

                updateDeviceViewData();
            }
        });
    }

    /**
     * 开启定时器
     */
    public void startWaitTimeout() {
        // Cancels any earlier timer first, so only one timeout is pending. NORMAL is posted before
        // the new countdown starts.
        cancelWaitTimeout();
        timeoutStateLiveData.postData(RequestTimeoutState.NORMAL);
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil2.logDebug("DeviceViewModel", "req timeout");
                timeoutStateLiveData.postData(RequestTimeoutState.TIMEOUT);
            }
        };
        // The stored value is in seconds and defaults to 30, which gives 30000 ms. A value of 0 is
        // treated as 2 * 60 * 1000 = 120000 ms.
        int timeout = KvUtil.getInt("", "pref_wait_location_timeout", 30);
        if (timeout == 0) {
            timer.schedule(timerTask, 2 * 60 * 1000);
        } else {
            timer.schedule(timerTask, timeout * 1000L);
        }
    }

    public void cancelDeviceDetailTask() {
        handler.removeCallbacksAndMessages(detailTaskToken);
    }

    public void cancelDeviceListTask() {
        handler.removeCallbacksAndMessages(listTaskToken);
    }

    /**
     * Cancels both the task and the timer thread and sets them to null, so calling this again, or
     * with nothing started, does nothing.
     */
    public void cancelWaitTimeout() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Does nothing until setWatchSwitchListener has supplied a WatchManager.
     */
    public void notifyWatchSwitch(DeviceInfoNew deviceInfo, boolean keepRetrying) {
        if (watchSwitchListener != null) {
            watchSwitchListener.switchDeviceStatus(deviceInfo, keepRetrying);
        }
    }


    public LiveData<HttpResult.ResultType> requestLocationResult(String deviceId, String requestId,
                                                                 String findDeviceType,String entrance) {
        MutableLiveData<HttpResult.ResultType> liveData = new MutableLiveData<>();
        Scheduler2.postBackground(() -> postLocationResult(deviceId,requestId,findDeviceType,entrance,liveData));
        return liveData;
    }

    public static void postLocationResult(String deviceId, String requestId, String findDeviceType,
                                           String entrance,
                                           MutableLiveData<HttpResult.ResultType> liveData) {
        // Blocking call on the calling thread. Only the result type reaches the LiveData; the rest
        // of the HttpResult is dropped.
        HttpResult result = DeviceDetailRepository.fetchDeviceDetail(
                deviceId, requestId, findDeviceType,entrance
        );
        liveData.postValue(result.resultType);
    }

    public void updateCurrentDeviceSwitchLoadingStatus(int status) {
        LogUtil2.logDebug("DeviceViewModel", "updateCurrentDeviceSwitchLoadingStatus:" + status);
        // The new status shows up in the current device's row through the rebuild below.
        switchLoadingStatus = status;
        updateDeviceViewData();
    }

    @Override
    public void onStateChanged(SwitchState oldState, SwitchState newState, SwitchExtraData extraData) {
        LogUtil2.logDebug("DeviceViewModel", "onSwitchStateChangedASync oldState:" + oldState + " newState:" + newState);
        // Only the ON-to-OFF and OFF-to-ON transitions update the list. Any other pair of states
        // is just logged.
        if (oldState == SwitchState.ON && newState == SwitchState.OFF) {
            updateCurrentDeviceSwitchStatus(false);
        } else if (oldState == SwitchState.OFF && newState == SwitchState.ON) {
            updateCurrentDeviceSwitchStatus(true);
        }
    }

    /***
     * 开关状态变化后刷新
     * @param isOpen 开关是否打开
     */
    public void updateCurrentDeviceSwitchStatus(boolean isOpen) {
        // With no list loaded yet, the change is not recorded anywhere.
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }
        // 判断本设备是否有变化
        LogUtil2.logDebug("DeviceViewModel", "updateCurrentDeviceSwitchStatus, isOpen:" + isOpen);
        // Takes the first entry marked isCurrentDevice. If none is marked, nothing changes.
        DeviceInfoNew deviceInfo = null;
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfoNew device = deviceList.get(i);
            if (device.isCurrentDevice) {
                deviceInfo = device;
                break;
            }
        }
        if (deviceInfo != null) {
            int userDeviceStatus = isOpen
                    ? UserDeviceStatus.OPEN.getCode()
                    : UserDeviceStatus.CLOSE.getCode();
            // Returning when the status already matches avoids reposting the list and repeating
            // the toast for the same state.
            if (userDeviceStatus == deviceInfo.userDeviceStatus) {
                return;
            }
            // Edits the shared entry in place and then reposts the same list object.
            deviceInfo.userDeviceStatus = userDeviceStatus;
            deviceListLiveData.postValue(deviceList);
            updateDeviceViewData();
            if (isOpen) {
                Context context = FindMyPhoneApplication.getAppContext().getApplicationContext();
                ToastUtil.showShortToast(context, context.getString(R.string.toast_device_opened, deviceInfo.deviceName));
            }
        }
    }

    /**
     * 整理显示信息
     */
    public final void updateDeviceViewData() {
        // Reads the volatile list once into a local, so a list swapped in by another thread cannot
        // change it halfway through the build.
        ArrayList<DeviceInfoNew> deviceInfoList = this.deviceList;
        if (deviceInfoList == null || deviceInfoList.size() == 0) {
            LogUtil2.logWarn("DeviceViewModel", "updateDeviceViewData mDeviceInfoList size null or empty");
            return;
        }
        ArrayList<ListItem> viewDataArray = new ArrayList<>();
        DeviceCountHeader deviceCountHeader = null;
        // Splits the list into devices without remote-open support, shown first with no header,
        // and devices with it, shown after a count header. Example: [phone(no), watch(no),
        // tablet(yes)] gives [phone, watch, header count 1, tablet].
        List<DeviceInfoNew> debindItemList = deviceInfoList.stream()
                .filter(device -> DeviceViewModel.isRemoteOpenUnsupported(device)).collect(Collectors.toList());
        List<DeviceInfoNew> bindItemList = deviceInfoList.stream()
                .filter(device -> DeviceViewModel.isRemoteOpenSupported(device)).collect(Collectors.toList());
        for (int i = 0; i < debindItemList.size(); i++) {
            DeviceItem deviceItem = new DeviceItem();
            // Each row takes the result of copy() on its list entry.
            deviceItem.deviceInfo = debindItemList.get(i).copy();
            // 本设备开关添加加载状态
            if (deviceItem.deviceInfo.isCurrentDevice) {
                // If the current device also has an address and a watch listener is set, this
                // value is replaced below by the switchStatusMap entry.
                deviceItem.switchStatus = switchLoadingStatus;
            }

            // 是否绑定了手表
            String deviceAddress = deviceItem.deviceInfo.deviceAddress;
            if (!TextUtils.isEmpty(deviceAddress) && watchSwitchListener != null) {
                // switchOn is true only when stateMap holds Boolean.TRUE for the address. A
                // missing entry gives false.
                deviceItem.switchOn = Boolean.TRUE.equals(watchSwitchListener.stateMap.get(deviceAddress));
                // Devices with no recorded status get 0.
                Integer switchStatus = switchStatusMap.getOrDefault(deviceAddress, 0);
                deviceItem.switchStatus = switchStatus;
            }
            viewDataArray.add(deviceItem);
            LogUtil2.logDebug("DeviceViewModel", "updateDeviceViewData Not SupportRemoteOpen item:" + deviceItem.deviceInfo);
        }
        // Only devices without remote-open support feed the bound-watch preference.
        updateBindWatchPref(debindItemList);
        if(bindItemList.size() >0 ){
            deviceCountHeader = new DeviceCountHeader();
            deviceCountHeader.count = bindItemList.size();
            viewDataArray.add(deviceCountHeader);
            for (int i = 0; i < bindItemList.size(); i++) {
                DeviceItem deviceItem = new DeviceItem();
                deviceItem.deviceInfo = bindItemList.get(i).copy();
                viewDataArray.add(deviceItem);
                LogUtil2.logDebug("DeviceViewModel", "updateDeviceViewData SupportRemoteOpen item:" + deviceItem.deviceInfo);
            }
        }
        viewDataLiveData.postData(viewDataArray);
    }

    public void refreshViewData() {
        updateDeviceViewData();
    }

    public void putSwitchStatus(String deviceAddress, int switchState) {
        // Recording the status triggers an immediate rebuild, so the row reflects it without
        // waiting for a fetch.
        switchStatusMap.put(deviceAddress, switchState);
        updateDeviceViewData();
    }

    /**
     * Matches the first list entry whose deviceAddress equals the given address. An empty address
     * or an empty list does nothing.
     */
    public void updateWatchSwitchStatus(String deviceAddress, boolean isOpen) {
        if (TextUtils.isEmpty(deviceAddress) || deviceList == null || deviceList.size() == 0) {
            return;
        }
        // 判断远程设备是否有变化
        LogUtil2.logDebug("DeviceViewModel", "updateWatchSwitchStatus, address:" + deviceAddress + ", isOpen:" + isOpen);
        DeviceInfoNew deviceInfo = null;
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfoNew device = deviceList.get(i);
            if (deviceAddress.equals(device.deviceAddress)) {
                deviceInfo = device;
                break;
            }
        }
        if (deviceInfo != null) {
            int userDeviceStatus = isOpen
                    ? UserDeviceStatus.OPEN.getCode()
                    : UserDeviceStatus.CLOSE.getCode();
            if (userDeviceStatus == deviceInfo.userDeviceStatus) {
                return;
            }
            LogUtil2.logDebug("DeviceViewModel", "updateWatchSwitchStatus success, deviceName:" + deviceInfo.deviceName);
            // 记录修改时间，更新状态后重新查询一次设备列表
            lastModifyTime = System.currentTimeMillis();
            deviceInfo.userDeviceStatus = userDeviceStatus;
            deviceListLiveData.postValue(deviceList);
            updateDeviceViewData();
            startDeviceListTask(0);
        }
    }

    /**
     * Stamps lastModifyTime and then updates the list. A current device, or a type 1 device with
     * an address, stays in the list marked CLOSE; any other device is removed. A list refetch is
     * then started at once.
     */
    public void removeDevice(DeviceInfoNew din){
        if(deviceList == null){
            return;
        }
        if(din == null){
            LogUtil2.logDebug("DeviceViewModel","removeDevice==null");
            return;
        }
        LogUtil2.logDebug("DeviceViewModel","removeDevice:" + din);
        lastModifyTime = System.currentTimeMillis();
        if (din.isCurrentDevice || (din.deviceType == 1 && !TextUtils.isEmpty(din.deviceAddress))) {
            din.userDeviceStatus = UserDeviceStatus.CLOSE.getCode();
        } else {
            // Removal works on a new list and swaps it in, so the list object posted earlier is
            // not changed. remove matches by equals and drops only the first match.
            ArrayList<DeviceInfoNew> newList = new ArrayList<>(deviceList);
            newList.remove(din);
            deviceList = newList;
        }
        deviceListLiveData.postValue(deviceList);
        updateDeviceViewData();
        startDeviceListTask(0);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Must pair with the registration in the constructor. The three cancel calls stop the
        // timer and any pending Handler tasks once the view model is discarded.
        FindSwitchApi.unregisterListener(FindMyPhoneApplication.getAppContext(), this);
        cancelWaitTimeout();
        cancelDeviceListTask();
        cancelDeviceDetailTask();
    }

    /**
     * The parameter hides the field of the same name, so this checks the list passed in, before it
     * is stored.
     */
    public final void checkWatchSwitchStatus(@NonNull List<DeviceInfoNew> deviceList) {
        if (watchSwitchListener == null || deviceList.isEmpty()) {
            return;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfoNew deviceInfo = deviceList.get(i);
            // Only type 1 devices with an address whose server status is exactly CLOSE or OPEN are
            // checked against the cached state.
            if (deviceInfo.deviceType == 1 && !TextUtils.isEmpty(deviceInfo.deviceAddress)
                    && (deviceInfo.userDeviceStatus == UserDeviceStatus.CLOSE.getCode()
                    || deviceInfo.userDeviceStatus == UserDeviceStatus.OPEN.getCode())) {
                int cacheStatus = watchSwitchListener.getOpenState(deviceInfo.deviceAddress);
                // -1 means no cached state. Any other cached value that differs wins; for example,
                // a server OPEN with a cached CLOSE is stored as CLOSE.
                if (cacheStatus != -1 && cacheStatus != deviceInfo.userDeviceStatus) {
                    LogUtil2.logWarn("DeviceViewModel", "checkWatchSwitchStatus, deviceName:" + deviceInfo.deviceName
                        + ", userDeviceStatus:" + deviceInfo.userDeviceStatus + ", cacheStatus:" + cacheStatus);
                    deviceInfo.userDeviceStatus = cacheStatus;
                }
            }
        }
    }

    /**
     * After this, startCommandTaskForLastDetail does nothing, and handleDetailResult reports
     * NO_NETWORK and SERVER_ERROR again because no detail is held.
     */
    public void clearLiveData() {
        deviceDetailLiveData.setData(null);
        detailUpdateTimeLiveData.setData(null);
    }

    /**
     * Returns the name of the first device with a matching address, or "" when the address is
     * empty, no list is loaded, or nothing matches.
     */
    public String getDeviceName(String deviceAddress) {
        if (TextUtils.isEmpty(deviceAddress) || deviceList == null || deviceList.size() == 0) {
            return "";
        }
        for (DeviceInfoNew deviceInfo : deviceList) {
            if (deviceAddress.equals(deviceInfo.deviceAddress)) {
                return deviceInfo.deviceName;
            }
        }
        return "";
    }

    public WatchManager getWatchSwitchListener() {
        return watchSwitchListener;
    }

    public LiveData<Result2<SendInstructResult>> sendInstruction(Context context, SendInstructionRequest request) {
        FindDeviceInfo receiver = request.getReceiver();
        // The device type code is turned into a string by concatenating it with "" before tracing.
        TraceLogger.traceInstructionSimple(request.getInstructionType(), request.getContent(),
                "" + receiver.getDeviceType().getCode(), receiver.getDeviceId(), request.getTraceId());
        MutableLiveData<Result2<SendInstructResult>> liveData = new MutableLiveData<>();
        EventType eventType = InstructionEvents.sendInstruction;
        // The returned LiveData is filled only from onSuccess. Before that, processState runs so
        // that channel errors can show a toast or a logout state.
        EventDispatchRouter.dispatch(context, new KeyedValue<>(eventType, request),
                new DispatchCallback<SendInstructResult>() {
                    @Override
                    public void onSuccess(@NonNull EventType type, @NonNull Result2<SendInstructResult> result) {
                        LogUtil2.logDebug("DeviceViewModel", "sendInstruct complete result = " + result);
                        processState(context, result);
                        TraceLogger.traceInstructionResultSimple(request.getInstructionType(), request.getContent(),
                                "" + receiver.getDeviceType().getCode(), receiver.getDeviceId(), result,
                                request.getTraceId());
                        liveData.postValue(result);
                    }

                    @Override
                    public void onFailure(@NonNull EventType type) {
                    }
                });
        return liveData;
    }

    /**
     * A successful result needs no handling. Otherwise every channel result is passed to
     * handleSendResult. A result with no data or no channel results is only logged.
     */
    public final void processState(Context context, Result2<SendInstructResult> data) {
        if (Result2.isSuccess(data)) {
            return;
        } else {
            if (data.getData() == null || data.getData().getChannelSendResult() == null) {
                LogUtil2.logError("DeviceViewModel", "processState error, data is null.");
                return;
            }
            data.getData().getChannelSendResult().getChannelSendResult().forEach(
                    (channelType, channelResult) -> handleSendResult(context, channelType, channelResult)
            );
        }
    }

    private void handleSendResult(Context context, FindChannelType channelType, Result2<?> channelResult) {
        // Only the CHANNEL_NET_REQUEST_FAILED code is examined. Its sub-code is mapped through
        // RespCode.fromCode, and an unmapped sub-code is logged and ignored.
        boolean isChannelErrorResp = channelResult.getCode() == ChannelErrorCodes.CHANNEL_NET_REQUEST_FAILED.getCode();
        if (isChannelErrorResp) {
            RespCode respCode = RespCode.fromCode(channelResult.getSubCode());
            if (respCode == null) {
                LogUtil2.logError("DeviceViewModel", "respCode is null.");
                return;
            }
            switch (respCode) {
                case SERVER_ERROR:
                    ToastUtil.showShortToast(context, context.getString(R.string.server_error));
                    break;
                case TOKEN_AUTH_FAIL:
                    // An auth failure is reported through the same state as a token failure in
                    // handleDetailResult, so both lead the screen to the same logout state.
                    resultStateLiveData.postData(ResultState.LOGOUT_BY_NEW_TOKEN);
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean hasDeviceAddress(DeviceInfoNew deviceInfoNew) {
        return !TextUtils.isEmpty(deviceInfoNew.deviceAddress);
    }

    /**
     * Stores true when any device in the given list has a non-empty address, and false otherwise,
     * including when the list is empty.
     */
    public static void updateBindWatchPref(List<DeviceInfoNew> itemList) {
        List<DeviceInfoNew> bindItemList = itemList.stream()
                .filter(device -> hasDeviceAddress(device)).collect(Collectors.toList());
        KvUtil.putBoolean("pref_key_has_bind_watch", bindItemList != null && !bindItemList.isEmpty());
    }
}
