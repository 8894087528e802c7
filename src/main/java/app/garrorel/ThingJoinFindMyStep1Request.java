/*
 * Runs the first step of binding a thing to the find network. The step sends ThingInfo's identity
 * fields, the caller's preToken, this device's id and Bundle values to DeviceApi.joinFindStep1.
 * Every outcome is wrapped in a Result2. Failures carry a FindError built on
 * JOIN_FIND_STEP1_FAILED with a specific code. Missing input, a token failure and exceptions all
 * use -509010001, and an HTTP failure uses the HTTP status. A server-side failure also passes on
 * whatever data came back. SUCCESS is returned only when the server reports success and supplies
 * non-null data.
 */
package app.garrorel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.galvetro.request.BaseRequest;
import app.result.Result2;
import app.util2.TypeUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.findphone.client.device.ThingInfo;

import errors.CommonErrorCodes;
import errors.ThingErrorCodes;

import find.log.LogUtil2;

import thing.ThingJoinStep1Body;
import thing.ThingJoinStep1Data;

import java.util.HashMap;

import net.garrobex.ServiceFactory;

import repository.DeviceApi;

import retrofit2.Response;

/**
 * 设备绑定寻回网络
 * 第一步，收集绑定参数 访问服务端，绑定寻回
 *
 */
public class ThingJoinFindMyStep1Request extends BaseRequest {
    /**
     * Used as the log tag; differs from the request name returned by getRequestName.
     */
    public String requestName = "ThingJoinFindMyStep1Request";

    @NonNull
    @Override
    public String getRequestName() {
        return "thingJoinFindMyStep1";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return requestName;
    }

    /**
     * 绑定到寻回 第一步
     *
     * @param thingInfo 配网收集到的信息
     * @param preToken  第一步密钥
     * @param params    配网收集到的信息
     * @return 绑定寻回 第一步
     */
    @NonNull
    public Result2<ThingJoinStep1Data> bindToFindMyStep1(ThingInfo thingInfo,
        String preToken, @Nullable Bundle params) {
        LogUtil2.logDebug(getLogTag(), "bindToFindMyStep1 start");
        ThingJoinStep1Body body;
        // Base error wrapped by every failure path, so callers can tell that it was step one that
        // failed.
        FindError result = ThingErrorCodes.JOIN_FIND_STEP1_FAILED;
        // Checked before the token is loaded, so null input never triggers token work or network
        // traffic.
        if (params == null || thingInfo == null) {
            return Result2.failure(new FindError(
                result, -509010001, "req fail: bundle == null || thingInfo == null"));
        }
        try {
            if (loadToken()) {
                return Result2.failure(new FindError(
                    result, -509010001, "req fail: token is empty"));
            }
            body = new ThingJoinStep1Body();
            body.setVendorId(thingInfo.getVendorId());
            body.setProductId(thingInfo.getProductId());
            body.setSerialNumber(thingInfo.getSerialNumber());
            body.setPreToken(preToken);
            body.setOwnerDeviceId(ClientIdUtils.getDeviceId2(getContext()));
            // Bundle keys "bluetoothId", "deviceType" and "deviceName" are read here; an absent
            // string key yields null and an absent int key yields 0, and the body is sent anyway.
            body.setBluetoothId(params.getString("bluetoothId"));
            body.setDeviceType(params.getInt("deviceType"));
            body.setDeviceName(params.getString("deviceName"));

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("token", getToken());
            paramMap.put("tokenPackage", getPackageName());

            DeviceApi deviceApi = ServiceFactory.createService(DeviceApi.class);
            Response<Result<ThingJoinStep1Data>> response =
                deviceApi.joinFindStep1(body, paramMap).execute();

            // Transport-level failure: either a non-2xx status or an empty body; the HTTP code,
            // for example 502, becomes the detail code.
            if (response.body() == null || !response.isSuccessful()) {
                LogUtil2.logError(getLogTag(), "bindToFindMyStep1 error, response = " + response);
                return Result2.failure(new FindError(
                    result, response.code(), "req fail:" + response.message()));

            }
            LogUtil2.logDebug(getLogTag(), "bindToFindMyStep1 response = " + response);
            Result<ThingJoinStep1Data> returnResult = response.body();
            // The server answered but flagged an error; its string code is parsed to an int, so
            // "1003" becomes 1003 and a non-numeric code becomes -1, and any returned data is
            // still handed back.
            if (!returnResult.isSuccess()) {
                return Result2.withData(new FindError(
                    result, TypeUtils.parseIntOr(returnResult.getCode(), -1), "req fail:" + returnResult.getCodeMsg()),
                    returnResult.getData());
            }
            // Success without data is treated as a failure, with the null data attached.
            if (returnResult.getData() == null) {
                // 服务端返回的数据异常
                return Result2.withData(new FindError(
                    result, -509010001, "req fail: data is null"), returnResult.getData());
            }
            // Only path that returns SUCCESS; by this point the data is known to be non-null.
            return Result2.withData(CommonErrorCodes.SUCCESS, returnResult.getData());
        } catch (Exception e) {
            LogUtil2.logError(requestName, "bindToFindMyStep1 e:" + e);
            // Exceptions from building the body or from the call end here, with the exception
            // message in the text.
            return Result2.failure(new FindError(
                result, -509010001, "req e:" + e.getMessage()));
        }
    }
}
