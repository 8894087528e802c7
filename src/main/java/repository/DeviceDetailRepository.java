/*
 * Builds a DeviceDetail for one device from the server response. queryDeviceDetail sends the
 * request, with a distance when both coordinate pairs are non-zero. On success it hands the
 * response to fillDeviceDetail. That method copies the plain fields, fills the extra info and
 * picture, parses coordinates, and derives the navigatable flag from the distance to the current
 * position. It then applies the instruction statuses. When the current device's response code is
 * 1, it registers an instruction client. getCarrierName turns an MCC+MNC code into a localized
 * carrier label for the extra info.
 */
package repository;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import app.util2.TypeUtils;
import app.net.body.DeviceDetailRequest;
import app.device.DeviceResponse;
import app.responsemodel.ItemInfo;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.oplus.FindMyPhoneApplication;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.HttpResult;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.util.FindDistanceUtils;
import com.oplus.findphone.client.util.StatusFlagUtils;

import find.instruction.FindInstructionClient;
import find.log.LogUtil2;
import instruction.TargetNameHolder;
import app.net.request.DeviceDeleteRequest;

import java.util.List;

public class DeviceDetailRepository {
    private static final String TAG = "DeviceDetailRepository";

    /**
     * Mutates the given detail in place. Fields missing from the response keep DeviceDetail's
     * defaults, except the int fields read through TypeUtils.intOrDefault, which fall back to -1.
     */
    public static void fillDeviceDetail(LatLng currentLatLng, DeviceResponse deviceResponse, DeviceDetail detail, boolean isCurrentDevice) {
        detail.deviceId = deviceResponse.data.getDeviceId();
        detail.deviceName = deviceResponse.data.getDeviceName();
        detail.isCurrentDevice = isCurrentDevice;
        detail.deviceType = deviceResponse.data.getDeviceType();
        detail.deviceModel = deviceResponse.data.getDeviceModel();
        detail.userDeviceStatus = deviceResponse.data.getUserDeviceStatus();
        detail.onlineRemindStatus = deviceResponse.data.getOnlineRemindStatus() == 1;
        if (isCurrentDevice) { // current device always online.
            detail.onlineStatus = 1;
        } else {
            detail.onlineStatus = deviceResponse.data.getOnlineStatus();
        }
        detail.poi = deviceResponse.data.getPoi();
        detail.screenLockPwdType = deviceResponse.data.getScreenLockPwdType();

        detail.lastOnlineTime = deviceResponse.data.getLastOnlineTime();
        detail.support = deviceResponse.data.getSupport();
        // supportRingFlash is 1 when flag 1024 is set in the support bitmask, else 0.
        detail.supportRingFlash = StatusFlagUtils.isFlag1024Set(deviceResponse.data.getSupport()) ? 1 : 0;
        detail.nearbyWifi = deviceResponse.data.getNearbyWifi();
        detail.confidentialMode = TypeUtils.intOrDefault(deviceResponse.data.getConfidentialMode(), -1);
        fillExtraDeviceInfo(deviceResponse, detail);
        fillDevicePicture(deviceResponse, detail);
        // Latitude and longitude are only overwritten when the parsed pair is valid, so an
        // unparseable value leaves the previous values in detail.
        double[] target = CommonUtilities.parseCoordinates(deviceResponse.data.getCoordinates());
        if (FindDistanceUtils.isValidCoordinatePair(target)) {
            detail.latitude = target[0];
            detail.longitude = target[1];
        }
        detail.locationStatus = TypeUtils.intOrDefault(deviceResponse.data.getLocationStatus(), -1);
        // Ring, lock and erase start at -1 so that a missing instruction entry reads as "no
        // status". The loop below overwrites them.
        detail.ringStatus = -1;
        detail.lockStatus = -1;
        detail.eraseStatus = -1;
        detail.phoneNumber1 = deviceResponse.data.getPhoneNumber1();
        detail.phoneNumber2 = deviceResponse.data.getPhoneNumber2();
        detail.nearFieldMode = deviceResponse.data.getNearFieldMode();
        detail.farOrNearFieldPrompt = deviceResponse.data.getFarOrNearFieldPrompt();

        detail.poiTime = deviceResponse.data.getPoiTime();
        detail.locationResult = TypeUtils.intOrDefault(deviceResponse.data.getLocationResult(), -1);
        detail.locationErrorCode = TypeUtils.intOrDefault(deviceResponse.data.getLocationErrorCode(), -1);
        detail.reportType = TypeUtils.intOrDefault(deviceResponse.data.getReportType(), -1);
        // The distance uses detail's coordinates after parsing and feeds updateNavigatable. That
        // is why this step must come after the coordinate block.
        double distance = AMapUtils.calculateLineDistance(currentLatLng, new LatLng(detail.latitude, detail.longitude));
        LogUtil2.logDebug(TAG, "currentLatLag=" + currentLatLng);
        LogUtil2.logDebug(TAG, "deviceDetail.latitude=" + detail.latitude + ", deviceDetail.longitude=" + detail.longitude
                + ", isCurrentDevice=" + isCurrentDevice + ", currentDeviceHasUnInstruct=" + deviceResponse.code);
        updateNavigatable(deviceResponse, detail, distance);

        List<ItemInfo.InstructionStatus> list = deviceResponse.data.getInstructionStatusList();
        if (list != null) {
            // When several entries share a type, the last one in the list wins.
            for (ItemInfo.InstructionStatus info : list) {
                InstructionType type = InstructionType.get(info.getType());
                if (type == InstructionType.RING) {
                    detail.ringStatus = info.getStatus();
                } else if (type == InstructionType.SET_LOST) {
                    detail.lockStatus = info.getStatus();
                } else if (type == InstructionType.ERASE_DATA) {
                    detail.eraseStatus = info.getStatus();
                } else {
                    LogUtil2.logWarn(TAG, "type = " + type.name());
                }
            }
        }
        detail.userDeviceSize = deviceResponse.data.getUserDeviceSize();

        // Registration only runs for the current device and only when the response code is 1.
        if (isCurrentDevice && 1 == deviceResponse.code) {
            reportDeviceDetailEvent();
        }
    }

    /**
     * Registers an instruction client with the application context, tagged with the source name
     * "deviceDetail".
     */
    public static void reportDeviceDetailEvent() {
        Application context = FindMyPhoneApplication.getInstance();
        TargetNameHolder targetNameHolder = new TargetNameHolder();
        targetNameHolder.setSourceName("deviceDetail");
        FindInstructionClient.register(context, targetNameHolder);
    }

    /**
     * Distance stays null unless the current position is non-null and all four coordinates are
     * non-zero. On any non-SUCCESS result the pair carries that result and a null detail.
     * Otherwise it carries SUCCESS and the filled detail.
     */
    public static Pair<HttpResult.ResultType, DeviceDetail> queryDeviceDetail(LatLng currentLatLng, DeviceDetailRequest deviceDetailRequest) {
        DeviceDetail detail = new DeviceDetail();
        Double distance = null;
        if (currentLatLng != null
                && currentLatLng.longitude != 0 && currentLatLng.latitude != 0
                && deviceDetailRequest.latitude != 0 && deviceDetailRequest.longitude != 0) {
            distance = (double) AMapUtils.calculateLineDistance(currentLatLng, new LatLng(deviceDetailRequest.latitude, deviceDetailRequest.longitude));
        }
        DeviceResponse deviceResponse = new app.net.request.DeviceDetailRequest().getSingleDevice(FindMyPhoneApplication.getInstance(), deviceDetailRequest, distance);
        if (deviceResponse.resultType != HttpResult.ResultType.SUCCESS) {
            return new Pair<>(deviceResponse.resultType, null);
        }
        fillDeviceDetail(currentLatLng, deviceResponse, detail, deviceDetailRequest.isCurrentDevice);
        return new Pair<>(HttpResult.ResultType.SUCCESS, detail);
    }

    /**
     * A failure while reading the picture is logged and leaves devicePicture unchanged, so the
     * rest of the fill still runs.
     */
    public static void fillDevicePicture(DeviceResponse deviceResponse, DeviceDetail detail) {
        try {
            detail.devicePicture = deviceResponse.data.getDevicePicture();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getDevicePictureInfo happen an e = " + e);
        }
    }

    /**
     * Only when networkType is 3 and the operator code is non-empty is the operator replaced with
     * the carrier label plus the generation suffix. Any exception is logged and swallowed.
     */
    public static void fillExtraDeviceInfo(DeviceResponse deviceResponse, DeviceDetail detail) {
        try {
            detail.extraDeviceInfo = deviceResponse.data.getExtraDeviceInfo();
            String mccAndMnc = deviceResponse.data.getExtraDeviceInfo().operator;
            if (detail.extraDeviceInfo.networkType == 3 && !TextUtils.isEmpty(mccAndMnc)) {
                String carrierPhoneNumberSuffix = deviceResponse.data.getExtraDeviceInfo().generation;
                detail.extraDeviceInfo.operator = getCarrierName(mccAndMnc, carrierPhoneNumberSuffix);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getExtraDeviceInfo happen an e = " + e);
        }
    }

    /**
     * 描述: 获取运营商名称
     */
    public static String getCarrierName(String mccAndMnc, String carrierPhoneNumberSuffix) {
        String mccAndMncName;
        switch (mccAndMnc) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                mccAndMncName = FindMyPhoneApplication.getInstance().getString(R.string.china_mobile);
                break;
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                mccAndMncName = FindMyPhoneApplication.getInstance().getString(R.string.china_unicom);
                break;
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                mccAndMncName = FindMyPhoneApplication.getInstance().getString(R.string.china_telecom);
                break;
            default:
                mccAndMncName = FindMyPhoneApplication.getInstance().getString(R.string.oplus_unknown);
                break;
        }
        // The check is against the same localized unknown string, so only recognized codes get the
        // suffix.
        if (!TextUtils.equals(FindMyPhoneApplication.getInstance().getString(R.string.oplus_unknown), mccAndMncName)) {
            mccAndMncName = mccAndMncName + "-" + carrierPhoneNumberSuffix;
        }
        return mccAndMncName;
    }

    /**
     * Sends a DeviceDeleteRequest for the given ids and token and returns its HttpResult directly.
     */
    public static HttpResult fetchDeviceDetail(String requestId, String deviceId, String deviceVersion, String ackToken) {
        return new DeviceDeleteRequest().deleteDevice(FindMyPhoneApplication.getInstance(), requestId, deviceId, deviceVersion, ackToken);
    }

    /**
     * update navigate (1.should not confidential 2.one devices must online,3.the devices must exceed the distance, 4.device should have a poi)
     *
     * @param deviceResponse device response
     * @param detail         device detail
     * @param distance       distance
     */
    public static void updateNavigatable(DeviceResponse deviceResponse, DeviceDetail detail, double distance) {
        // The flag is true only when confidentialMode is not 1, the response reports online status
        // 1, and the distance is strictly greater than the nearby threshold. A distance exactly
        // equal to the threshold gives false.
        if (detail.confidentialMode != 1) {
            if (deviceResponse.data.getOnlineStatus() == 1) {
                if (distance > FindDistanceUtils.getNearbyDistance()) {
                    detail.navigatable = true;
                } else {
                    detail.navigatable = false;
                }
            } else {
                detail.navigatable = false;
            }
        } else {
            detail.navigatable = false;
        }
        // An empty or null poi forces false regardless of the checks above.
        if (TextUtils.isEmpty(detail.poi)) {
            detail.navigatable = false;
        }
    }
}
