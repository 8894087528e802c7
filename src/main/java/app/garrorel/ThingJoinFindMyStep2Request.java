/*
 * Runs the second step of binding a thing to the find network. It works like step one, but takes
 * identity fields from a DeviceInfo and also sends a device id from the Bundle. The body goes to
 * DeviceApi.joinFindStep2 with the token and package name. The result is always a Result2 whose
 * error is based on JOIN_FIND_STEP2_FAILED. Null input, a token failure, a data-less success and
 * exceptions use -509010001. An HTTP failure uses the HTTP status, and a server-flagged failure
 * uses the parsed server code alongside any data.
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
import com.heytap.finding.base.info.DeviceInfo;
import com.oplus.common.utils.ClientIdUtils;

import errors.CommonErrorCodes;
import errors.ThingErrorCodes;

import find.log.LogUtil2;

import thing.ThingJoinStep2Body;
import thing.ThingJoinStep2Data;

import java.util.HashMap;

import net.garrobex.ServiceFactory;

import repository.DeviceApi;

import retrofit2.Response;

/**
 * 设备绑定寻回网络
 * 第二步，收集绑定参数 访问服务端，绑定寻回
 *
 */
public class ThingJoinFindMyStep2Request extends BaseRequest {
    /**
     * Used as the log tag; the request name below is "thingJoinFindMyStep2".
     */
    public String requestName = "ThingJoinFindMyStep2Request";

    @NonNull
    @Override
    public String getRequestName() {
        return "thingJoinFindMyStep2";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return requestName;
    }

    /**
     * 绑定到寻回 第二步
     *
     * @param deviceInfo 配网收集到的信息
     * @param preToken   第二步密钥
     * @param params     配网收集到的信息
     * @return 绑定到寻回 第二步信息
     */
    @NonNull
    public Result2<ThingJoinStep2Data> bindToFindMyStep2(
            DeviceInfo deviceInfo, String preToken, @Nullable Bundle params) {
        LogUtil2.logDebug(getLogTag(), "bindToFindMyStep2 start");
        ThingJoinStep2Body body;
        // Every failure is wrapped in this step-two error, which distinguishes it from a step-one
        // failure.
        FindError result = ThingErrorCodes.JOIN_FIND_STEP2_FAILED;
        // Null input is rejected before the token or network are touched.
        if (params == null || deviceInfo == null) {
            return Result2.failure(new FindError(
                result, -509010001, "req fail: bundle == null || deviceInfo == null"));
        }
        try {
            if (loadToken()) {
                return Result2.failure(new FindError(
                    result, -509010001, "req fail: token is empty"));
            }
            body = new ThingJoinStep2Body();
            body.setVendorId(deviceInfo.getVendorId());
            body.setProductId(deviceInfo.getProductId());
            // The serial number comes from DeviceInfo.getSN, whereas step one reads it from
            // ThingInfo.getSerialNumber.
            body.setSerialNumber(deviceInfo.getSN());
            body.setOwnerDeviceId(ClientIdUtils.getDeviceId2(getContext()));
            body.setPreToken(preToken);
            // Reads four Bundle keys, one more than step one ("deviceId"); an absent key gives
            // null, or 0 for deviceType, and is sent unchanged.
            body.setBluetoothId(params.getString("bluetoothId"));
            body.setDeviceType(params.getInt("deviceType"));
            body.setDeviceName(params.getString("deviceName"));
            body.setDeviceId(params.getString("deviceId"));

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("token", getToken());
            paramMap.put("tokenPackage", getPackageName());
            DeviceApi deviceApi = ServiceFactory.createService(DeviceApi.class);
            Response<Result<ThingJoinStep2Data>> response =
                    deviceApi.joinFindStep2(body, paramMap).execute();

            // Either a non-2xx status or an empty body counts as a transport failure, reported
            // with the HTTP code and message.
            if (response.body() == null || !response.isSuccessful()) {
                LogUtil2.logError(getLogTag(), "bindToFindMyStep2 error, response = " + response);
                return Result2.failure(new FindError(
                    result, response.code(), "req fail:" + response.message()));
            }
            LogUtil2.logDebug(getLogTag(), "bindToFindMyStep2 response = " + response);
            Result<ThingJoinStep2Data> returnResult = response.body();
            // The server's code string becomes the detail code, with -1 when it is not numeric;
            // the data, possibly null, is still returned.
            if (!returnResult.isSuccess()) {
                return Result2.withData(new FindError(
                    result, TypeUtils.parseIntOr(returnResult.getCode(), -1),"req fail:" + returnResult.getCodeMsg()),
                    returnResult.getData());
            }
            // A reported success that lacks data is downgraded to a failure.
            if (returnResult.getData() == null) {
                // 服务端返回的数据异常
                return Result2.withData(new FindError(
                    result, -509010001, "req fail: data is null"), returnResult.getData());
            }
            // Only path that yields SUCCESS, always with non-null data.
            return Result2.withData(
                CommonErrorCodes.SUCCESS, returnResult.getData());
        } catch (Exception e) {
            LogUtil2.logError(requestName, "bindToFindMyStep2 e:" + e);
            // Here the text holds the exception's toString, so its class name appears as well as
            // its message.
            return Result2.failure(new FindError(
                result, -509010001, "req e:" + e));
        }
    }
}
