/*
 * Sends the first request that turns on anti-loss for a thing. The body is built entirely from the
 * ThingInfo plus this device's id. An extraInfo JSON string carries the thing's public address and
 * the caller's irk. The body goes through DeviceApi.openFindStep1. Results are wrapped in Result2
 * with errors based on OPEN_FIND_STEP1_FAILED. SUCCESS is returned only when the server reports
 * success with non-null data.
 */
package app.garrorel;

import androidx.annotation.NonNull;

import app.galvetro.request.BaseRequest;
import app.result.Result2;
import app.util2.TypeUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.bean.ThingJoinInFindStep1ReqBody;
import com.oplus.findphone.client.thing.bean.ThingJoinInFindStep1Result;

import errors.CommonErrorCodes;
import errors.ThingErrorCodes;

import find.log.LogUtil2;

import java.util.HashMap;

import net.garrobex.ServiceFactory;

import org.json.JSONObject;

import repository.DeviceApi;

import retrofit2.Response;

/**
 * 开启防丢请求 - 第一步
 *
 */
public class ThingJoinFindStep1Request extends BaseRequest {

    /**
     * Used as the log tag; here it matches the request name.
     */
    public String requestName = "ThingJoinFindStep1Request";

    @NonNull
    @Override
    public String getRequestName() {
        return "ThingJoinFindStep1Request";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return requestName;
    }

    /**
     * 开启防丢 第一步
     *
     * @param thingInfo 配网收集到的信息
     * @return 开启防丢返回信息
     */
    @NonNull
    public Result2<ThingJoinInFindStep1Result> bindToFindStep1(ThingInfo thingInfo, String irk) {
        LogUtil2.logDebug(getLogTag(), "bindToFindStep1 start");
        // Base error for every failure path in this step.
        FindError result = ThingErrorCodes.OPEN_FIND_STEP1_FAILED;
        // Only thingInfo is checked; a null irk is allowed through.
        if (thingInfo == null) {
            return Result2.failure(new FindError(
                result, -509010001, "req fail: thingInfo == null"));
        }
        ThingJoinInFindStep1ReqBody body;
        try {
            if (loadToken()) {
                return Result2.failure(new FindError(
                    result, -509010001, "req fail: token is empty"));
            }
            body = new ThingJoinInFindStep1ReqBody();
            body.setVendorId(thingInfo.getVendorId());
            body.setProductId(thingInfo.getProductId());
            body.setSerialNumber(thingInfo.getSerialNumber());
            body.setBluetoothId(thingInfo.getBluetoothId());
            body.setDeviceType(thingInfo.getDeviceType());
            body.setDeviceName(thingInfo.getDeviceName());
            body.setOwnerDeviceId(ClientIdUtils.getDeviceId2(getContext()));
            // extraInfo is serialised to a string before being put on the body; with org.json,
            // putting a null value removes the key, so a null irk or address is omitted rather
            // than sent as null.
            JSONObject extraInfo = new JSONObject();
            // getDeviceInfo() must be non-null here; if it is null, the call throws and the
            // request ends in the catch with -509010001.
            extraInfo.put("publicAddress", thingInfo.getDeviceInfo().getPublicAddress());
            extraInfo.put("irk", irk);
            body.setExtraInfo(extraInfo.toString());

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("token", getToken());
            paramMap.put("tokenPackage", getPackageName());

            DeviceApi deviceApi = ServiceFactory.createService(DeviceApi.class);
            Response<Result<ThingJoinInFindStep1Result>> response =
                deviceApi.openFindStep1(body, paramMap).execute();

            // A non-2xx status or an empty body returns a failure carrying the HTTP status code.
            if (response.body() == null || !response.isSuccessful()) {
                LogUtil2.logError(getLogTag(), "bindToFindStep1 error, response = " + response);
                return Result2.failure(new FindError(
                    result, response.code(), "req fail:" + response.message()));
            }
            LogUtil2.logDebug(getLogTag(), "bindToFindStep1 response = " + response);
            Result<ThingJoinInFindStep1Result> returnResult = response.body();
            // A server-flagged error keeps the server code as an int, with -1 when it does not
            // parse, and still passes on any data.
            if (!returnResult.isSuccess()) {
                return Result2.withData(new FindError(
                    result, TypeUtils.parseIntOr(returnResult.getCode(), -1),"req fail:" + returnResult.getCodeMsg()),
                    returnResult.getData());
            }
            // A reported success with null data is treated as a failure.
            if (returnResult.getData() == null) {
                // 服务端返回的数据异常
                return Result2.withData(new FindError(
                    result, -509010001, "req fail: data is null"), returnResult.getData());
            }
            // SUCCESS is returned only here, with data known to be non-null.
            return Result2.withData(
                CommonErrorCodes.SUCCESS, returnResult.getData());
        } catch (Exception e) {
            LogUtil2.logError(requestName, "bindToFindStep1 e:" + e);
            // Exceptions from JSON building, body setup or the call are reported with the
            // exception's toString.
            return Result2.failure(new FindError(
                result, -509010001, "req e:" + e));
        }
    }

}
