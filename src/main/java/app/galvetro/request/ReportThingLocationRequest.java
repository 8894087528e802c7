/*
 * Reports a tracked thing's location to the server and maps the outcome to a FindResult. report
 * checks in order: the context, the token, then the thing parameters, and any of these can end the
 * call early. After those checks it builds the body from the thing's identity and a location fix.
 * It sends the body with a map carrying the token and token package, using one blocking service
 * call. HTTP, server and exception outcomes each become a distinct error status with a sub code.
 */
package app.galvetro.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.galvetro.api.GalveTroService;
import com.amap.api.location.AMapLocation;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.galvetro.model.reqbodybean.ReportThingLocationReqBody;
import location.DeviceRequest;
import location.LocationResult;
import find.log.LogUtil2;
import net.garrobex.ServiceFactory;
import retrofit2.Response;

import java.util.HashMap;

public class ReportThingLocationRequest extends BaseRequest {
    @NonNull
    @Override
    public String getRequestName() {
        return "reportThingLocation";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "ReportThingLocationRequest";
    }

    public final ReportThingLocationReqBody buildBody(int reportType, DeviceRequest.DeviceParam thingParam, LocationResult location) {
        ReportThingLocationReqBody body = new ReportThingLocationReqBody();

        // The thing's identity fields are copied as they are, with no checks on them.
        body.setVendorId(thingParam.vendorId);
        body.setProductId(thingParam.productId);
        body.setSerialNumber(thingParam.serialNumber);
        body.setBluetoothId(thingParam.bluetoothId);
        body.setDeviceType(thingParam.deviceType);

        body.setReportType(reportType);

        // A null location or fix throws here. report calls buildBody inside its try, so that throw
        // becomes ERROR_COMMON.
        AMapLocation aMapLocation = location.getLocation();
        // Example: latitude 31.2, longitude 121.5 and result type 1 give "31.2,121.5,1". The same
        // result type is also sent as coordinate type and location type.
        body.setCoordinate(aMapLocation.getLatitude() + ","
                         + aMapLocation.getLongitude() + ","
                         + location.getResultType());
        body.setCoordinateType(location.getResultType());
        body.setLocType(location.getResultType());
        body.setSatellites(aMapLocation.getSatellites());
        body.setAccuracy(aMapLocation.getAccuracy());
        body.setAccuracyStatus(aMapLocation.getGpsAccuracyStatus());
        body.setTrustLevel(aMapLocation.getTrustedLevel());
        body.setLocSuccessTime(location.getTimestamp());

        return body;
    }

    public FindResult report(DeviceRequest deviceRequest, LocationResult location) {
        LogUtil2.logDebug("ReportThingLocationRequest", "reportThingLocation.");

        if (checkContext())
            return FindResult.ERROR_PARAM_INVALID_CONTEXT;

        // When loadToken() reports true, the call ends with a token error; otherwise getToken()
        // below supplies the value sent.
        if (loadToken())
            return FindResult.ERROR_PARAM_INVALID_TOKEN;

        DeviceRequest.DeviceParam thingParam = deviceRequest.param;
        // Missing parameters give ERROR_PARAM with sub code -1 and never reach the network.
        if (thingParam == null) {
            LogUtil2.logError("ReportThingLocationRequest", "reportThingLocation fail: thingParam is null");
            FindResult findResult = FindResult.ERROR_PARAM.copy();
            findResult.setSubErrCode(-1);
            findResult.setSubErrMsg("thingParam is null");
            return findResult;
        }

        try {
            // The request's code is passed as the report type.
            ReportThingLocationReqBody body = buildBody(deviceRequest.code, thingParam, location);
            HashMap<String, String> map = new HashMap<>();
            map.put("token", getToken());
            map.put("tokenPackage", getPackageName());
            GalveTroService actionService = ServiceFactory.createService(GalveTroService.class);
            Response<Result> response = actionService.reportThingLocation(body, map).execute();
            LogUtil2.logDebug("ReportThingLocationRequest", "reportThingLocation response.code = " + response.code() + ", msg = " + response.message());
            // Example: a 401 reply gives ERROR_HTTP with sub code 401, whatever the body says.
            if (!response.isSuccessful()) {
                FindResult findResult = FindResult.ERROR_HTTP.copy();
                findResult.setSubErrCode(response.code());
                return findResult;
            }
            // On success the shared SUCCESS constant is returned directly.
            if (response.body() != null && response.body().isSuccess())
                return FindResult.SUCCESS;
            else {
                FindResult findResult = FindResult.ERROR_SERVER.copy();
                // A 2xx reply with no body or an empty code gives ERROR_SERVER with sub code -1
                // and a fixed message.
                if (response.body() == null || TextUtils.isEmpty(response.body().getCode())) {
                    findResult.setSubErrCode(-1);
                    findResult.setSubErrMsg("result.code is null");
                }
                else {
                    // A code that is not a number is reported as -1
                    int subErrCode;
                    try {
                        subErrCode = Integer.parseInt(response.body().getCode());
                    }
                    catch (NumberFormatException e) {
                        subErrCode = -1;
                    }
                    findResult.setSubErrCode(subErrCode);
                    findResult.setSubErrMsg(response.body().getCodeMsg());
                }
                return findResult;
            }
        }
        catch (Exception e) {
            LogUtil2.logError("ReportThingLocationRequest", "reportThingLocation e:" + e.getMessage());
            // Any other exception, such as a network failure, gives ERROR_COMMON with sub code -1
            // and the exception message.
            FindResult findResult = FindResult.ERROR_COMMON.copy();
            findResult.setSubErrCode(-1);
            findResult.setSubErrMsg(e.getMessage());
            return findResult;
        }
    }
}
