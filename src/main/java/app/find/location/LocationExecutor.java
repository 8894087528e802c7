/*
 * Runs a location instruction. getInstructionChannels asks for the data network and GPS switches,
 * and onExecute starts a Wi-Fi scan and then calls startLocation. startLocation requests a
 * location from the router, blocks on a future until the callback delivers it, and passes it to
 * handlerLocationResult, which encodes the outcome into the instruction model's content. The
 * result is success when locating succeeded, and otherwise LOCATION_FAILED with the model still
 * attached. A failed wait maps to INSTRUCTION_COMMON_ERROR, and onReportResult only logs.
 */
package app.find.location;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import location.DeviceRequest;
import location.LocationProviderRouter;
import location.LocationResult;
import location.LocationResultCallback;

import com.amap.api.location.AMapLocation;
import com.coloros.galvetro.instruction.core.executor.InstructionSaveStrategy;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import app.instruction2.WifiScanHelper;
import app.instruction3.BaseInstructionExecutor;
import app.result.Result2;

import errors.InstructionErrorCodes;

import find.log.LogUtil2;

import instruction.InstructionRequest;
import instruction.RpmbInstructionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.util2.StringCodec;

import systemswitch.SystemSwitchRequest;

public class LocationExecutor extends BaseInstructionExecutor {
    private static final String TAG = "LocationExecutor";

    /**
     * Builds nine comma-separated fields: latitude, longitude, a constant, then the location type,
     * satellites, accuracy, GPS accuracy status, trusted level and the current time in
     * milliseconds. For example, lat 30.5 and lng 114.3 give "30.5,114.3,3,…" followed by the six
     * remaining values.
     */
    public final String formatLocation(double lat, double lng, AMapLocation aMapLocation) {
        StringBuilder sb = new StringBuilder();
        // The third field is always this fixed "3", whatever the location source.
        String CRS = "3";
        return sb.append(lat).append(",")
                .append(lng).append(",")
                .append(CRS).append(",")
                .append(aMapLocation.getLocationType()).append(",")
                .append(aMapLocation.getSatellites()).append(",")
                .append(aMapLocation.getAccuracy()).append(",")
                .append(aMapLocation.getGpsAccuracyStatus()).append(",")
                .append(aMapLocation.getTrustedLevel()).append(",")
                .append(System.currentTimeMillis()).toString();
    }

    @NonNull
    @Override
    public InstructionSaveStrategy getSaveStrategy() {
        // MULTIPLE is returned for every location instruction, whatever the model holds.
        return InstructionSaveStrategy.MULTIPLE;
    }

    /**
     * Coordinates and details are read from the result even when locating failed, so the model's
     * content is filled in on both paths.
     */
    public final Result2<RpmbInstructionModel> handlerLocationResult(RpmbInstructionModel model,
                                                                     LocationResult locationResult) {
        double lat = locationResult.getLocation().getLatitude();
        double lng = locationResult.getLocation().getLongitude();
        AMapLocation aMapLocation = locationResult.getLocation();
        boolean isLocateSuccess = locationResult.isSuccess();

        LogUtil2.logDebug(TAG, "handlerLocationResult (lat:" + lat + ", long:" + lng + ") , isLocateSuccess:" + isLocateSuccess);

        String locationInfo = formatLocation(lat, lng, aMapLocation);
        LogUtil2.logDebug(TAG, "handlerLocationResult locationInfo:" + locationInfo);

        // 失败标记（成功为0，失败为1）、位置信息、定位错误码
        String encodedResult = StringCodec.joinWithHash(new String[]{String.valueOf(isLocateSuccess ? 0 : 1), locationInfo, String.valueOf(aMapLocation.getErrorCode())});

        // The encoded string has three parts: "0" for success or "1" for failure, the formatted
        // location, and the location error code. For example, a failure with error code 12 gives
        // "1", the location string and "12", joined by joinWithHash.
        LogUtil2.logDebug(TAG, "handlerLocationResult encodedResult:" + encodedResult);

        // The model is updated in place, so the caller sees the new content through either return
        // path.
        model.setContent(encodedResult);
        // The timestamp comes from the location result, not from the formatting time in the
        // content.
        model.setExtraLocSuccessTime(locationResult.getTimestamp());

        // A failed location still returns the filled model, attached to the LOCATION_FAILED code.
        return isLocateSuccess ? Result2.success(model) : Result2.withData(InstructionErrorCodes.LOCATION_FAILED, model);
    }

    /**
     * Turns the callback-based location request into a synchronous result for onExecute.
     */
    public final Result2<RpmbInstructionModel> startLocation(Context context,
                                                             InstructionRequest request,
                                                             RpmbInstructionModel model) {
        // 获取位置
        CompletableFuture<LocationResult> future = new CompletableFuture<>();
        DeviceRequest deviceRequest = new DeviceRequest(11);
        // The message id and track id are copied from the instruction so the location request can
        // be linked back to it.
        deviceRequest.msgId = model.getMsgId();
        deviceRequest.trackId = model.getExtraTrackId();
        LocationProviderRouter.observeLocation(context, deviceRequest, new LocationResultCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                LogUtil2.logDebug(TAG, "startLocation locationResult:" + locationResult.isFromCache());
                // Only the first completion takes effect; later callbacks cannot change the
                // future's value.
                future.complete(locationResult);
            }
        });
        // The provider is released right after the observe call returns, before the result is
        // awaited.
        LocationProviderRouter.releaseProvider(context);

        try {
            // get has no timeout, so this thread waits until the callback completes the future; an
            // interruption or execution failure goes to the catch below.
            return handlerLocationResult(model, future.get());
        } catch (Exception e) {
            LogUtil2.logError(TAG, "startLocation future.get() e:" + e);
            return Result2.withData(InstructionErrorCodes.INSTRUCTION_COMMON_ERROR, model);
        }
    }

    @Override
    public List<Pair<SystemSwitchRequest, Boolean>> getInstructionChannels(@NonNull Context context,
                                                                           @NonNull RpmbInstructionModel instruction,
                                                                           @NonNull String traceId) {
        // Two switch requests are returned in order, data network first and then GPS, each tagged
        // with the trace id and paired with true.
        LogUtil2.logDebug(TAG, "getSystemSwitchRequestList for location instruction, instruction=" + instruction);
        List<Pair<SystemSwitchRequest, Boolean>> requestList = new ArrayList<>();
        // 数据网
        requestList.add(Pair.create(new SystemSwitchRequest(
                SystemSwitchType.DATA_NET, SystemSwitchSceneType.DATA_NET_LOCATION_INSTRUCTION, traceId), true));
        // 定位
        requestList.add(Pair.create(new SystemSwitchRequest(
                SystemSwitchType.GPS, SystemSwitchSceneType.GPS_LOCATION_INSTRUCTION, traceId), true));
        return requestList;
    }

    @Override
    public Result2<RpmbInstructionModel> onExecute(@NonNull Context context,
                                                   @NonNull InstructionRequest request,
                                                   @NonNull RpmbInstructionModel instruction) {
        LogUtil2.logInfo(TAG, "onExecute location instruction start, request=" + request);
        // The Wi-Fi scan is started before the blocking location wait, so both run during this
        // call.
        WifiScanHelper.getInstance().startWifiScan(context);

        Result2<RpmbInstructionModel> locationResult = startLocation(context, request, instruction);
        LogUtil2.logInfo(TAG, "onExecute location instruction completed, result=" + locationResult);
        return locationResult;
    }

    @Override
    public void onReportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> reportResult,
                               boolean isExecuteSuccess) {
        // Nothing is reported beyond this log line; the outcome is already in the result returned
        // by onExecute.
        LogUtil2.logDebug(TAG, "onReportResult for location instruction, isExecuteSuccess=" + isExecuteSuccess +
                ", reportResult=" + reportResult);
    }

}
