/*
 * Turns server device-list responses into DeviceInfoNew objects and reports the outcome through an
 * UnFlowLiveData of ResultState. fetchDeviceList and requestAllDeviceLocation each issue a request
 * and map failed result types to a state, or to none. Successful results go to convertDevices. It
 * copies fields, applies coordinates through applyDeviceLocation, reconciles the current device
 * with the local find switch, and sets navigability through updateNavigationStatus. When the
 * server's unInstructCount is 1, notifyDeviceListChanged registers a holder with the instruction
 * client. All methods are static and hold no state of their own.
 */
package repository;

import android.app.Application;
import android.text.TextUtils;

import app.net.request.DeviceListRequest;
import app.net.request.DeviceLocationRequest;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.find.instruct.common.UserDeviceStatus;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.DeviceResult;
import com.oplus.findphone.client.device.HttpResult;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.util.FindDistanceUtils;
import com.oplus.findphone.client.util.StatusFlagUtils;
import com.oplus.findphone.client.util.UnFlowLiveData;
import com.oplus.findphone.client.view.ResultState;

import app.device.ExtraDeviceInfo;
import app.device.UserDevice;
import tracking.TrackIds;
import app.util2.Md5Util;
import app.util2.TypeUtils;
import find.instruction.FindInstructionClient;
import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;
import instruction.TargetNameHolder;
import trace.report.TraceReporter;
import app.network.check.DefaultNameProvider;

import java.util.ArrayList;
import java.util.List;

public class DeviceRepository {
    /**
     * Log lines from this class appear under this tag, not under the class name.
     */
    private static final String TAG = "DataRepository";

    /**
     * Appends to the caller's list rather than clearing it, and returns that same list.
     * deviceResult must be non-null, and a null result list counts as empty.
     */
    public static ArrayList<DeviceInfoNew> convertDevices(LatLng currentLatLng, DeviceResult deviceResult,
                                                           ArrayList<DeviceInfoNew> devices, UnFlowLiveData<ResultState> flowLiveData) {
        // Read before the loop so the notification decision depends only on the server's count:
        // exactly 1 triggers it, and 0 or 2 do not.
        boolean isPushStatusChanged = 1 == deviceResult.unInstructCount;
        List<UserDevice> results = deviceResult.result;
        LogUtil2.logDebug(TAG, "convertDevice server return size:"
                + (results != null ? results.size() : 0));
        for (UserDevice userDevice : results != null ? results : new ArrayList<UserDevice>()) {
            // Entries without a deviceId are dropped, so the returned list can be shorter than the
            // server's list.
            if (TextUtils.isEmpty(userDevice.deviceId)) {
                continue;
            }
            DeviceInfoNew info = new DeviceInfoNew();
            info.deviceId = userDevice.deviceId;
            info.deviceName = userDevice.deviceName;
            info.deviceModel = userDevice.deviceModel;
            // A missing status becomes -1, which matches neither OPEN nor CLOSE, so the switch
            // reconciliation below leaves it alone.
            info.userDeviceStatus = TypeUtils.intOrDefault(userDevice.deviceStatus, -1);
            info.locationStatus = TypeUtils.intOrDefault(userDevice.locationStatus, -1);
            // The whole support bitmask is cast once. The two flag checks derive 0/1 fields from
            // it, and watchSupport keeps the full mask.
            final int flag = (int) userDevice.support;
            info.supportOtaRemoteClose = StatusFlagUtils.isFlag64Set(flag) ? 1 : 0;
            info.supportRingFlash = StatusFlagUtils.isFlag1024Set(flag) ? 1 : 0;
            info.deviceType = userDevice.deviceType;
            info.watchSupport = (int) userDevice.support;
            info.lastOnlineTime = TypeUtils.stringOrDefault(userDevice.formatOnlineTime, "");
            info.poi = TypeUtils.stringOrDefault(userDevice.poi, "");
            info.simplePoi = TypeUtils.stringOrDefault(userDevice.simplePoi, "");
            // Comparing against the local device ID is the only way a row is marked as this phone.
            String currentDeviceId = ClientIdUtils.getDeviceId2(FindMyPhoneApplication.getInstance());
            info.isCurrentDevice = TextUtils.equals(userDevice.deviceId, currentDeviceId);
            // Coordinates must be applied before isCoordinateValid and updateNavigationStatus,
            // which both read latitude and longitude.
            applyDeviceLocation(userDevice, info);
            info.isCoordinateValid = FindDistanceUtils.isNonZeroCoordinate(info.latitude, info.longitude);

            // The current device is always shown as online and gets a default name if the server
            // sent none.
            if (info.isCurrentDevice) {
                info.onlineStatus = 1;
                if (TextUtils.isEmpty(info.deviceName)) {
                    info.deviceName = DefaultNameProvider.getDefaultDeviceName(FindMyPhoneApplication.getInstance());
                }
                // Only OPEN or CLOSE from the server is trusted less than the local switch. For
                // example, if the server says OPEN but the switch is off, the status becomes CLOSE
                // and a warning is logged.
                if (info.userDeviceStatus == UserDeviceStatus.OPEN.getCode()
                        || info.userDeviceStatus == UserDeviceStatus.CLOSE.getCode()) {
                    var currentSwitchStatus = FindSwitchApi.queryState(FindMyPhoneApplication.getInstance().getApplicationContext());
                    int currentDeviceStatus = FindSwitchApi.isOn(currentSwitchStatus)
                            ? UserDeviceStatus.OPEN.getCode() : UserDeviceStatus.CLOSE.getCode();
                    if (currentDeviceStatus != info.userDeviceStatus) {
                        LogUtil2.logWarn(TAG, "device status error, currentDeviceStatus:"
                                + currentDeviceStatus + ", userDeviceStatus:" + info.userDeviceStatus);
                        info.userDeviceStatus = currentDeviceStatus;
                    }
                }
            } else {
                // Other devices keep the server's online status, with -1 when it is missing.
                info.onlineStatus = TypeUtils.intOrDefault(userDevice.onlineStatus, -1);
            }

            // Must run after onlineStatus and poi are set, because navigability depends on both.
            updateNavigationStatus(info, currentLatLng);

            info.devicePicture = userDevice.devicePicture;
            info.confidentialMode = TypeUtils.intOrDefault(userDevice.confidentialMode, -1);
            info.poiTime = userDevice.poiTime;
            info.locationResult = userDevice.locationResult;
            info.locationErrorCode = userDevice.locationErrorCode;
            info.reportType = userDevice.reportType;
            // The Bluetooth ID is stored only as its MD5 hash; if the ID is empty, deviceAddress
            // stays unset.
            if (!TextUtils.isEmpty(userDevice.bluetoothId)) {
                info.deviceAddress = Md5Util.md5(userDevice.bluetoothId);
            }
            info.supportRemoteOpenDevice = userDevice.supportRemoteOpenDevice;

            ExtraDeviceInfo extraDeviceInfo = userDevice.extraDeviceInfo;
            info.extraDeviceInfo = extraDeviceInfo;
            // info.extraDeviceInfo and userDevice.extraDeviceInfo are the same object, so
            // rewriting operator also changes the server object.
            if (null != extraDeviceInfo && extraDeviceInfo.networkType == 3) {
                String operater = extraDeviceInfo.operator;
                String generation = extraDeviceInfo.generation;
                if (!TextUtils.isEmpty(operater)) {
                    info.extraDeviceInfo.operator = DeviceDetailRepository.getCarrierName(operater, generation);
                }
            }

            devices.add(info);
        }
        // SUCCESS is posted even when no device survived the loop.
        flowLiveData.setData(ResultState.SUCCESS);

        if (isPushStatusChanged) {
            notifyDeviceListChanged();
        }
        return devices;
    }

    /**
     * Returns an empty list on any failure; only a token failure is reported, as a logout state. A
     * successful but empty response still goes through convertDevices and posts SUCCESS, unlike
     * requestAllDeviceLocation.
     */
    public static ArrayList<DeviceInfoNew> fetchDeviceList(LatLng currentLatLng, UnFlowLiveData<ResultState> flowLiveData) {
        ArrayList<DeviceInfoNew> devices = new ArrayList<>();
        DeviceListRequest deviceListRequest = new DeviceListRequest();
        DeviceResult deviceResult = deviceListRequest.getAllDeviceList(FindMyPhoneApplication.getInstance());
        // No network posts no state, so the observer sees nothing change.
        if (deviceResult.resultType == HttpResult.ResultType.NO_NETWORK) {
            return devices;
        } else if (deviceResult.resultType == HttpResult.ResultType.TOKEN_FAIL) {
            flowLiveData.setData(ResultState.LOGOUT_BY_NEW_TOKEN);
            return devices;
        }
        // Any other result type that is not SUCCESS also ends silently with an empty list.
        if (deviceResult.resultType != HttpResult.ResultType.SUCCESS) {
            return devices;
        }

        return convertDevices(currentLatLng, deviceResult, devices, flowLiveData);
    }

    /**
     * Registers a holder named by the "deviceList" source with the instruction client, using the
     * application instance.
     */
    public static void notifyDeviceListChanged() {
        Application app = FindMyPhoneApplication.getInstance();
        TargetNameHolder holder = new TargetNameHolder();
        holder.setSourceName("deviceList");
        FindInstructionClient.register(app, holder);
    }

    public static void applyDeviceLocation(UserDevice userDevice, DeviceInfoNew info) {
        // Index 0 is latitude and index 1 is longitude. If the parsed pair is not valid, info
        // keeps whatever coordinates it already had.
        double[] location = CommonUtilities.parseCoordinates(userDevice.coordinate);
        if (FindDistanceUtils.isValidCoordinatePair(location)) {
            info.latitude = location[0];
            info.longitude = location[1];
        }
    }

    /**
     * showLocationFailedMsg gates only the network and server error states. Send-limit, token and
     * no-device states are always posted, and every branch reports a location-click trace with its
     * reason.
     */
    public static ArrayList<DeviceInfoNew> requestAllDeviceLocation(LatLng currentLatLng, UnFlowLiveData<ResultState> flowLiveData, boolean showLocationFailedMsg) {
        ArrayList<DeviceInfoNew> devices = new ArrayList<>();
        DeviceLocationRequest request = new DeviceLocationRequest();
        DeviceResult deviceResult = request.requestAllDeviceLocation(FindMyPhoneApplication.getInstance());

        if (deviceResult.resultType == HttpResult.ResultType.NO_NETWORK) {
            if (showLocationFailedMsg) {
                flowLiveData.setData(ResultState.NETWORK_ERROR);
            }
            TraceReporter.reportTrace(TrackIds.buildLocationClick("2", "fail no network"));
            return devices;
        } else if (deviceResult.resultType == HttpResult.ResultType.SEND_LIMIT) {
            flowLiveData.setData(ResultState.SEND_COUNT_LIMIT);
            TraceReporter.reportTrace(TrackIds.buildLocationClick("2", "fail by send limit"));
            return devices;
        } else if (deviceResult.resultType == HttpResult.ResultType.TOKEN_FAIL) {
            flowLiveData.setData(ResultState.LOGOUT_BY_NEW_TOKEN);
            TraceReporter.reportTrace(TrackIds.buildLocationClick("2", "fail by token"));
            return devices;
        }

        // This catches any result type that is not SUCCESS and was not handled above.
        if (deviceResult.resultType != HttpResult.ResultType.SUCCESS) {
            if (showLocationFailedMsg) {
                flowLiveData.setData(ResultState.SERVER_ERROR);
            }
            TraceReporter.reportTrace(TrackIds.buildLocationClick("2", "fail by server error"));
            return devices;
        }

        // An empty success posts NO_DEVICE instead of going through convertDevices, so the
        // notification check must be repeated here.
        if (deviceResult.result == null || deviceResult.result.size() == 0) {
            flowLiveData.setData(ResultState.NO_DEVICE);
            TraceReporter.reportTrace(TrackIds.buildLocationClick("2", "fail by no  devices"));
            LogUtil2.logError(TAG, "requestAllDeviceLocation currentDeviceHasUnInstruct:" + deviceResult.unInstructCount);
            if (1 == deviceResult.unInstructCount) {
                notifyDeviceListChanged();
            }
        } else {
            TraceReporter.reportTrace(TrackIds.buildLocationClick("2", "success"));
            // convertDevices does its own unInstructCount check on this path, so the device list
            // is notified once, not twice.
            return convertDevices(currentLatLng, deviceResult, devices, flowLiveData);
        }
        return devices;
    }

    /**
     * With no current position, navigation is always off. Otherwise a device is navigable only if
     * it is online, farther than the nearby distance, and has both poi and simplePoi.
     */
    public static void updateNavigationStatus(DeviceInfoNew info, LatLng currentLatLng) {
        if (null == currentLatLng) {
            LogUtil2.logDebug(TAG, "setMapNavigationStatus ==null");
            info.navigatable = false;
            return;
        }
        // Measures the straight-line distance from the user to the device's stored coordinates.
        double distance = AMapUtils.calculateLineDistance(currentLatLng, new LatLng(info.latitude, info.longitude));
        if (info.onlineStatus == 1 && distance > FindDistanceUtils.getNearbyDistance()) {
            info.navigatable = true;
        } else {
            info.navigatable = false;
        }
        // Missing poi text overrides the distance check, so an online device far away without a
        // poi is still not navigable.
        if (TextUtils.isEmpty(info.poi) || TextUtils.isEmpty(info.simplePoi)) {
            info.navigatable = false;
        }
    }
}
