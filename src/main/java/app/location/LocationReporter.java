/*
 * Uploads location results and writes trace records. reportLocation and reportFailure post their
 * work to the background scheduler and choose a path by request code: the common codes, continuous
 * code 12, or device codes 16 to 19. Each upload path sets the result's fromCache flag to mean the
 * upload succeeded or was skipped by frequency control, then calls the listener. sendReport builds
 * the trace record. Continuous reports are sent as an instruction with a locally advanced message
 * id; a server stop-location code marks the result needsRetry, and LocPollerManager reacts by
 * stopping.
 */
package app.location;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.instruction2.LocalMsgIdUtil;
import app.instruction4.RespReqNetSender;
import app.result.Result2;
import app.thread.Scheduler2;
import tracking.TrackIds;
import app.util2.StringCodec;
import errors.InstructionErrorCodes;
import find.log.LogUtil2;
import instruction.RpmbInstructionModel;
import location.DeviceRequest;
import location.LocationResult;
import location.LocationResultCallback;

import com.amap.api.location.AMapLocation;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.oplus.common.location.LocationFrequencyController;

import app.galvetro.request.ReportLocationRequest;
import app.galvetro.request.ReportThingLocationRequest;
import trace.report.TraceReporter;

/**
 * 定位结果上报
 *
 */
public class LocationReporter {

    public static LocationReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static LocationReporter INSTANCE = new LocationReporter();

        public static LocationReporter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Produces comma-separated text: latitude, longitude, the literal 3, then location type,
     * satellites, accuracy, GPS accuracy status, trusted level and the current time in ms. For
     * example, 31.2 and 121.5 with location type 1 begin as "31.2,121.5,3,1,".
     */
    public final String formatLocation(double latitude, double longitude,AMapLocation location) {
        //这里每个字段要按规则传，后面修改的时候请注意
        return latitude + "," + longitude + ",3," +
                location.getLocationType() + "," +
                location.getSatellites() + "," +
                location.getAccuracy() + "," +
                location.getGpsAccuracyStatus() + "," +
                location.getTrustedLevel() + "," +
                System.currentTimeMillis();
    }

    /**
     * 上报定位到服务器上
     */
    @WorkerThread
    public final void reportThingLocation(@NonNull LocationResult result, @NonNull DeviceRequest request, @NonNull LocationResultCallback listener) {
        int locType = request.code;
        // The upload runs synchronously on this worker thread. fromCache then records whether it
        // succeeded, with no frequency control on this path.
        FindResult findResult = new ReportThingLocationRequest().report(request, result);
        LogUtil2.logDebug("LocationReportManager", "reportThingLocation2Server locType:" + locType + ",result:" + findResult);
        result.setFromCache(FindResult.isSuccess(findResult));

        sendReport(result, request, findResult);
        listener.onLocationResult(result);
    }

    public final void sendReport(@NonNull LocationResult result, @NonNull DeviceRequest request, FindResult findResult) {
        //上报定位结果到TRACE
        String getLocationType = String.valueOf(result.getLocation().getLocationType());
        String detail = result.getLocation().getLocationDetail();
        String action = String.valueOf(request.code);
        // The result field is "1" when fromCache is true and the upload's error code otherwise, so
        // a skipped upload also records "1".
        String reportResult = result.isFromCache() ? "1" : String.valueOf(findResult.getErrCode());
        String deviceType = "";
        String deviceName = "";
        String productId = "";
        String serialNum = "";
        DeviceRequest.DeviceParam deviceParam = request.param;
        // Device fields stay as empty strings when there is no device param, and null names,
        // product ids and serial numbers also become empty.
        if (deviceParam != null) {
            deviceType = deviceParam.deviceType + "";
            String title = deviceParam.deviceName;
            deviceName = title == null ? "" : title;
            String realProductId = deviceParam.productId;
            productId = realProductId == null ? "" : realProductId;
            String serialNumber = deviceParam.serialNumber;
            serialNum = serialNumber != null ? serialNumber : "";
        }
        TraceReporter.reportTrace(TrackIds.buildReportLastLocationView(reportResult, action, getLocationType, detail, String.valueOf(findResult.getErrCode()),
                findResult.getErrMsg(), String.valueOf(findResult.getSubErrCode()), findResult.getSubErrMsg(),
                deviceType, deviceName, productId, serialNum));
    }

    /**
     * 上报定位到服务器上
     */
    public void reportLocation(@NonNull LocationResult locationResult, @NonNull DeviceRequest request, @NonNull LocationResultCallback listener) {
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                // Other codes, such as 6, return without any upload.
                switch (request.code) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 13:
                    case 15:
                        reportCommonLocation(locationResult, request, listener);
                        return;

                    case 12:
                        reportContinueLocation(locationResult, request, listener);
                        return;

                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        reportThingLocation(locationResult, request, listener);
                        return;
                    default:
                        return;
                }
            }
        });
    }


    public void reportFailure(@NonNull LocationResult locationResult, @NonNull DeviceRequest request) {
        //定位失败时上报trace
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                int type = request.code;
                FindResult findResult = FindResult.ERROR_COMMON.copy();
                findResult.setSubErrCode(locationResult.getLocation().getErrorCode());
                findResult.setSubErrMsg(locationResult.getMessage());

                // Only the common codes are traced on failure; 12 and the device codes 16 to 19
                // are not.
                switch (type) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 13:
                    case 15:
                        sendReport(locationResult, request, findResult);
                        return;
                    default:
                        //only report some types
                        return;
                }
            }
        });
    }

    @WorkerThread
    public final void reportCommonLocation(@NonNull LocationResult locationResult, @NonNull DeviceRequest request, @NonNull LocationResultCallback listener) {
        int type = request.code;

        LocationFrequencyController controller = LocationFrequencyController.getInstance();
        FindResult findResult;
        //频率控制
        if (!controller.shouldReportLocation(locationResult, type)) {
            LogUtil2.logDebug("LocationReportManager", "reportTypeCommonLocation2Server blocked by frequency control, locType:" + type);
            locationResult.setFromCache(true);
            listener.onLocationResult(locationResult);
            return;
        }

        String lat = String.valueOf(locationResult.getLocation().getLatitude());
        String lon = String.valueOf(locationResult.getLocation().getLongitude());
        String resultType = String.valueOf(locationResult.getResultType());
        // Latitude, longitude and result type joined by commas, e.g. "31.2,121.5,2".
        String latLon = lat + "," + lon + "," + resultType;
        findResult = new ReportLocationRequest().reportLocation(latLon, locationResult.getResultType(), type, locationResult);

        LogUtil2.logDebug("LocationReportManager", "reportTypeCommonLocation2Server locType:" + type + ",result:" + findResult);
        if (FindResult.isSuccess(findResult)) {
            //上报成功，设置频率控制
            locationResult.setFromCache(true);
            // Only successful uploads are fed to the frequency controller.
            controller.updateLastLocationInfo(locationResult, type);
        } else {
            locationResult.setFromCache(false);
        }

        sendReport(locationResult, request, findResult);
        listener.onLocationResult(locationResult);
    }

    @WorkerThread
    public final void reportContinueLocation(@NonNull LocationResult locationResult, @NonNull DeviceRequest request, @NonNull LocationResultCallback listener) {
        int type = request.code;
        LocationFrequencyController controller = LocationFrequencyController.getInstance();
        //频率控制
        if (!controller.shouldReportLocation(locationResult, type)) {
            LogUtil2.logDebug("LocationReportManager", "reportTypeContinueLocation2Server blocked by frequency control, locType:" + type);
            locationResult.setFromCache(true);
            listener.onLocationResult(locationResult);
            return;
        }
        // A null tag becomes an empty trace id for the send.
        String cid = request.tag;
        if (cid == null) {
            cid = "";
        }

        double lat = locationResult.getLocation().getLatitude();
        double lng = locationResult.getLocation().getLongitude();
        AMapLocation amapLocation = locationResult.getLocation();
        RpmbInstructionModel instruction = new RpmbInstructionModel();
        String result = locationResult.isSuccess() ? "0" : "1";
        String latlng = formatLocation(lat, lng,amapLocation);
        String errCode = String.valueOf(amapLocation.getErrorCode());
        // The content is the success flag ("0" or "1"), the formatted location and the location's
        // error code, joined by StringCodec.joinWithHash.
        String encodedResult = StringCodec.joinWithHash(new String[]{result, latlng, errCode});
        instruction.setInstructionType(InstructionType.LOCATION_CONTINUE);
        instruction.setReqRespType(ReqRespType.REQ);
        // The stored id is read here and advanced below in two separate steps; for example, 41
        // goes into this instruction and 42 is saved.
        int msgId = LocalMsgIdUtil.getLocalMsgId();
        instruction.setMsgId(msgId);
        //msgId + 1 是为下次获取 MsgId 做准备的
        LocalMsgIdUtil.setLocalMsgId(msgId + 1);

        LogUtil2.logDebug("LocationReportManager", "reportTypeContinueLocation2Server encodedResult:" + encodedResult + ",trackId:" + cid);
        instruction.setContent(encodedResult);
        Result2 sendResult = sendInstruction(instruction, instruction.getReqRespType(), cid);
        LogUtil2.logDebug("LocationReportManager", "reportTypeContinueLocation2Server result = " + sendResult);
        // The stop code is checked before success, so a stop answer sets needsRetry and fromCache
        // true without updating frequency control.
        if (InstructionErrorCodes.REPORT_SERVER_STOP_LOCATION.getCode() == sendResult.getCode()) {
            LogUtil2.logWarn("LocationReportManager", "reportTypeContinueLocation2Server, get stop_location, stopself result = " + sendResult);
            locationResult.setNeedsRetry(true);
            locationResult.setFromCache(true);
        } else if (Result2.isSuccess(sendResult)) {
            //上报成功，设置频率控制
            locationResult.setFromCache(true);
            controller.updateLastLocationInfo(locationResult, type);
        } else {
            locationResult.setFromCache(false);
        }

        // No trace is written on this path, unlike the common and device paths.
        listener.onLocationResult(locationResult);
    }

    public final Result2 sendInstruction(RpmbInstructionModel instruction, ReqRespType reqRespType, String traceId) {
        return new RespReqNetSender().requestByInstruction(instruction, reqRespType, traceId);
    }
}
