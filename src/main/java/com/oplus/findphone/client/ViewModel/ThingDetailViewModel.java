/*
 * Holds the LiveData state behind one thing's detail screen and runs its slow work on Scheduler2
 * background tasks, which publish back with postValue. requestThingInfo loads the thing through
 * ThingInfoRepository, attaches resolved DeviceInfo and publishes both a ResultState and the
 * ThingInfo. updateThingNavigable and updateTopTips both read the ThingInfo already held in
 * thingInfoData, so they do nothing until a thing has been set or loaded. Removal runs in two
 * steps: a server request first, then a Bluetooth bond removal that waits at most 10 seconds. Name
 * audits and removals each hand back their own new LiveData.
 */
package com.oplus.findphone.client.ViewModel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.net.request.UpdateDeviceInfoRequest;

import com.amap.api.maps.model.LatLng;
import com.coloros.findmyphone.R;
import com.coloros.galvetro.basecommon.error.FindError;
import com.heytap.finding.base.info.DeviceInfo;
import com.oplus.findphone.client.device.NameAuditResultData;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.util.FindDistanceUtils;
import com.oplus.findphone.client.view.ResultState;

import syberix.DeviceLogReporter;
import syberix.SybeRixManager;

import find.log.LogUtil2;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.garrorel.ThingRemoveRequest;

import kotlin.Pair;

import errors.ThingErrorCodes;

import app.model2.ThingTopTipsBean;

import repository.ThingInfoRepository;

import app.thread.Scheduler2;

public class ThingDetailViewModel extends ViewModel {
    private static final String TAG = "ThingDetailViewModel";

    /**
     * Passed unchanged as the second argument of ThingInfoRepository.loadThingInfo on every load.
     */
    private final static int CLIENT_DEVICE_REMOVE_PARAM = 6;

    public final MutableLiveData<ThingInfo> thingInfoData = new MutableLiveData<>();

    public final MutableLiveData<Boolean> navigableData = new MutableLiveData<>();

    public final MutableLiveData<ThingTopTipsBean> topTipsData = new MutableLiveData<>();

    public final MutableLiveData<ResultState> resultStateData = new MutableLiveData<>();

    /**
     * Uses setValue, so it must be called on the main thread; the background paths in this class
     * use postValue instead.
     */
    public void setThingInfo(ThingInfo thing) {
        thingInfoData.setValue(thing);
    }

    public LiveData<ThingInfo> getThingInfo() {
        return thingInfoData;
    }

    public MutableLiveData<ThingTopTipsBean> getTopTips() {
        return topTipsData;
    }

    public MutableLiveData<Boolean> getNavigable() {
        return navigableData;
    }

    public LiveData<ResultState> getResultState() {
        return resultStateData;
    }

    /**
     * Each call returns a new LiveData that receives exactly one value: false if the server
     * removal failed, otherwise true.
     */
    public MutableLiveData<Boolean> removeThingAsync(Context context, ThingInfo thingInfo, String udid) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Scheduler2.postBackground(() -> removeThing(thingInfo, udid, result, context));
        return result;
    }

    /**
     * Runs on a background thread, and the steps are ordered. A server failure stops here, before
     * any bond work. A bond failure is only recorded and still ends in true, so callers cannot
     * tell a partial removal from a full one.
     */
    private void removeThing(ThingInfo thingInfo, String udid, MutableLiveData<Boolean> hasResultData, Context context) {
        DeviceLogReporter.reportRemoveStart(thingInfo.getDeviceType(), udid);
        ThingRemoveRequest thingRemoveRequest = new ThingRemoveRequest();
        FindError removeResult = thingRemoveRequest.removeThing(thingInfo);
        LogUtil2.logDebug(TAG, "removeThing request, result = " + removeResult);
        DeviceLogReporter.reportRemoveResult(thingInfo, removeResult, udid);

        if (FindError.isError(removeResult)) {
            hasResultData.postValue(false);
            return;
        }
        DeviceLogReporter.reportRemoveBondStart(thingInfo.getDeviceType(), udid);
        FindError removeBondResult = removeThingBond(context, thingInfo);
        LogUtil2.logDebug(TAG, "removeThingBond, result = " + removeBondResult);
        if (FindError.isError(removeBondResult)) {
            // The failure record is keyed by the thing's public address, not by the udid used in
            // the reports.
            SybeRixManager.getInstance().saveThingRemoveFailRecord(thingInfo.getPublicAddress());
        }
        DeviceInfo deviceInfo = new DeviceInfo(thingInfo.getBluetoothId(), thingInfo.getVendorId(), thingInfo.getProductId());
        // disConnectThing is called as part of building the log string, so the disconnect happens
        // on every path that reaches here.
        LogUtil2.logDebug(TAG, "removeThingBond disConnectThing:" + SybeRixManager.getInstance().disConnectThing(context, deviceInfo));
        DeviceLogReporter.reportRemoveBondResult(thingInfo, removeBondResult, udid);
        hasResultData.postValue(true);
    }

    /**
     * Blocks the calling thread until the background connect-and-remove finishes, for at most
     * 10,000 ms. If it times out, is interrupted, or get throws any other exception, the preset
     * timeout FindError is returned.
     */
    public final FindError removeThingBond(Context context, ThingInfo thingInfo) {
        CompletableFuture<FindError> hasResult = new CompletableFuture<>();
        Scheduler2.postBackground(() -> connectAndRemoveThingBond(thingInfo, context, hasResult));
        FindError defaultResult = new FindError(ThingErrorCodes.REMOVE_THING_BOND_FAILED,
                -509010001,
                "removeThingBond timeout");
        try {
            // On success this replaces the timeout error with the result completed by
            // connectAndRemoveThingBond.
            defaultResult = hasResult.get(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // ignore
        }
        return defaultResult;
    }

    /**
     * Connects first and removes the bond only after a non-error connect result; a failed connect
     * becomes the result itself. If either call throws, the future is never completed, and
     * removeThingBond falls back to its timeout error.
     */
    public static void connectAndRemoveThingBond(ThingInfo thingInfo, Context context,
            CompletableFuture<FindError> hasResult) {
        DeviceInfo deviceInfo = new DeviceInfo(thingInfo.getBluetoothId(), thingInfo.getVendorId(),
                thingInfo.getProductId());
        SybeRixManager sybeRixManager = SybeRixManager.getInstance();
        FindError connectResult = sybeRixManager.connectThing(context, deviceInfo);
        LogUtil2.logDebug(TAG, "connectAndRemoveThingBond connectResult = " + connectResult);
        FindError result = FindError.isError(connectResult) ? connectResult :
                sybeRixManager.removeThingBond(context, deviceInfo, thingInfo.getDeviceId());

        hasResult.complete(result);
    }

    /**
     * Each call returns a new LiveData; it later receives whatever updateDeviceInfo returned for
     * this audit.
     */
    public MutableLiveData<NameAuditResultData> requestNameAudit(String attrId, int thingGroup, String newValue) {
        MutableLiveData<NameAuditResultData> hasResultData = new MutableLiveData<>();
        Scheduler2.postBackground(() -> postNameAuditResult(hasResultData, attrId, thingGroup, newValue));
        return hasResultData;
    }

    public static void postNameAuditResult(MutableLiveData<NameAuditResultData> hasResultData, String attrId,
            int thingGroup, String newValue) {
        UpdateDeviceInfoRequest updateDeviceInfoRequest = new UpdateDeviceInfoRequest();
        NameAuditResultData nameAuditResultData = updateDeviceInfoRequest.updateDeviceInfo(attrId, thingGroup, newValue);
        hasResultData.postValue(nameAuditResultData);
    }

    /**
     * Results arrive on resultStateData and thingInfoData through handleThingInfoResult.
     */
    public void requestThingInfo(String deviceId) {
        Scheduler2.postBackground(() -> handleThingInfoResult(deviceId));
    }

    /**
     * Example: the state is SUCCESS and a reload returns NETWORK_ERROR. The state stays SUCCESS
     * and the current ThingInfo is posted again, so thingInfo observers run once more with the
     * same object.
     */
    private void handleThingInfoResult(String deviceId) {
        Pair<ResultState, ThingInfo> queryResult = ThingInfoRepository.loadThingInfo(deviceId, CLIENT_DEVICE_REMOVE_PARAM);
        ResultState resultState = queryResult.getFirst();
        ThingInfo thingInfo = queryResult.getSecond();
        // A server or network error does not replace an earlier successful result
        ResultState currentResultState = resultStateData.getValue();
        if ((resultState == ResultState.SERVER_ERROR || resultState == ResultState.NETWORK_ERROR)
                && currentResultState == ResultState.SUCCESS) {
            LogUtil2.logWarn(TAG, "currentResultState is success， ignore this result");
            thingInfoData.postValue(thingInfoData.getValue());
            return;
        }
        // The state is posted before the null check, so an error state with no ThingInfo still
        // reaches observers while thingInfoData keeps its old value.
        resultStateData.postValue(resultState);
        if (thingInfo == null) {
            LogUtil2.logWarn(TAG, "reqThingInfo thingInfo==null");
            return;
        }
        LogUtil2.logDebug(TAG, "getThingInfoList result，resultState = " + resultState + ", thingInfo = "
                + thingInfo.toString());
        DeviceInfo deviceInfo = new DeviceInfo(thingInfo.getBluetoothId(), thingInfo.getVendorId(),
            thingInfo.getProductId());
        // The resolved DeviceInfo is stored on the ThingInfo before it is published, so observers
        // see it already filled in.
        DeviceInfo resolveDeviceInfo = SybeRixManager.getInstance().resolveDeviceInfo(deviceInfo);
        thingInfo.setDeviceInfo(resolveDeviceInfo);
        thingInfoData.postValue(thingInfo);

    }

    /**
     * Compares the user's position with the thing's stored coordinates. Example: if the distance
     * is larger than the nearby threshold, navigable is true; if it is exactly equal, navigable is
     * false. With no ThingInfo, navigableData keeps its previous value.
     */
    public void updateThingNavigable(LatLng currentLatLng) {
        ThingInfo thingInfo = getThingInfo().getValue();
        if (thingInfo == null) {
            LogUtil2.logWarn(TAG, "updateThingNavigable thingInfo==null");
            return;
        }
        double latDoubleValue = thingInfo.getLatitude();
        double lngDoubleValue = thingInfo.getLongitude();
        double distance = FindDistanceUtils.computeDistance(currentLatLng, latDoubleValue, lngDoubleValue);
        boolean navigable = distance > FindDistanceUtils.getNearbyDistance();
        getNavigable().postValue(navigable);
    }

    /**
     * Rebuilds the top tip from the current ThingInfo and publishes it with setValue, so it must
     * run on the main thread. Type 4 replaces the prompt with failure text. Type 5 is dropped when
     * a tip is already showing whose displayOrder is not 4.
     */
    public void updateTopTips(Activity activity, int notifyType, String instructionFailTips) {
        if (activity == null) {
            LogUtil2.logError(TAG, "setTopTipsChangeLivaData activity is null");
            return;
        }
        ThingInfo thingInfo = getThingInfo().getValue();
        if (thingInfo == null) {
            LogUtil2.logWarn(TAG, "setTopTipsChangeLivaData thingInfo==null");
            return;
        }
        ThingTopTipsBean thingTopTipsBean = topTipsData.getValue();
        // Example: the current tip has displayOrder 3 and notifyType is 5, so nothing changes;
        // with no current tip, type 5 goes through.
        if (notifyType == 5 && thingTopTipsBean != null
                && thingTopTipsBean.getDisplayOrder() != 4) {
            LogUtil2.logDebug(TAG, "setTopTipsChangeLivaData click and tips not fail");
            return;
        }
        LogUtil2.logDebug(TAG, "setTopTipsChangeLivaData topTipsType =" + notifyType
                + "instructionFailTips=" + instructionFailTips);
        ThingTopTipsBean topTipsTemp = new ThingTopTipsBean();
        topTipsTemp.setPromptType(thingInfo.getPromptType());
        topTipsTemp.setPackageName(thingInfo.getPackageName());
        topTipsTemp.setPromptButtonText(thingInfo.getPromptButtonText());
        topTipsTemp.setItemLocationPrompt(thingInfo.getItemLocationPrompt());
        topTipsTemp.setAppName(thingInfo.getAppName());
        topTipsTemp.setAppJumpUrl(thingInfo.getAppJumpUrl());
        // An empty or null instructionFailTips falls back to the localized string formatted with
        // the app name. promptType is forced to 1, overriding the value copied above.
        if (notifyType == 4) {
            String content = TextUtils.isEmpty(instructionFailTips) ? activity.getString(R.string.thing_open_app_tip,
                    thingInfo.getAppName()) : instructionFailTips;
            topTipsTemp.setPromptType(1);
            topTipsTemp.setItemLocationPrompt(content);
        }
        String locationStatus = getTopTipsStatus(notifyType, thingInfo);
        topTipsTemp.setStatus(locationStatus);
        // The display order stores notifyType, and the type-5 check above reads it on the next
        // call.
        topTipsTemp.setDisplayOrder(notifyType);
        DeviceLogReporter.reportTopTips(thingInfo.getDeviceType(), thingInfo.getDeviceName(), thingInfo.
                getProductName(), thingInfo.getSerialNumber(), locationStatus);
        topTipsData.setValue(topTipsTemp);
    }

    /**
     * Maps the top tips type to the location status that is reported for it.
     */
    public final String getTopTipsStatus(int topTipsType, ThingInfo thingInfo) {
        // Example: type 1 or 3 gives "1" when the POI is empty or null and "2" otherwise; type 4
        // gives "3"; type 5 gives "4"; any other type, such as 2, gives "". A null thing also
        // gives "".
        if (thingInfo == null) {
            LogUtil2.logWarn(TAG, "getTopTipsStatus thingInfo==null");
            return "";
        }
        String locationStatus = "";
        if (topTipsType == 3 || topTipsType == 1) {
            locationStatus = TextUtils.isEmpty(thingInfo.getPoi()) ?
                    "1" : "2";
        } else if (topTipsType == 4) {
            locationStatus = "3";
        } else if (topTipsType == 5) {
            locationStatus = "4";
        }
        return locationStatus;
    }
}
