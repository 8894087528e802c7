/*
 * Asks the server to remove a thing by sending its serial number, bluetooth id, device id and type
 * to DeviceApi.closeFind. The outcome is a FindError. Invalid input and a token failure use
 * THING_PARAM_INVALID, an HTTP failure or exception uses THING_NETWORK_REQUEST_FAILED, and a
 * server-side refusal uses THING_NETWORK_SERVER_ERROR. Only a successful server result yields
 * SUCCESS.
 */
package app.garrorel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.galvetro.request.BaseRequest;
import app.util2.TypeUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.findphone.client.device.ThingInfo;

import errors.CommonErrorCodes;
import errors.ThingErrorCodes;

import find.log.LogUtil2;

import thing.ThingRemoveBody;

import java.util.HashMap;

import net.garrobex.ServiceFactory;

import repository.DeviceApi;

import retrofit2.Response;

/**
 * 删除设备网络请求
 *
 */
public class ThingRemoveRequest extends BaseRequest {
    /**
     * Used as the log tag; equals the request name.
     */
    public String requestName = "ThingRemoveRequest";

    @NonNull
    @Override
    public String getRequestName() {
        return "ThingRemoveRequest";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return requestName;
    }

    /**
     * 删除设备
     */
    @NonNull
    public FindError removeThing(ThingInfo thingInfo) {
        LogUtil2.logDebug(getLogTag(), "removeThing start");
        // A null thingInfo returns before the token is loaded.
        if (thingInfo == null) {
            LogUtil2.logError(getLogTag(), "removeThing thingInfo is null.");
            return new FindError(
                ThingErrorCodes.THING_PARAM_INVALID, -509010001, "thingInfo is null");
        }
        try {
            if (loadToken()) {
                LogUtil2.logError(getLogTag(), "removeThing Token Invalid");
                // A token failure is reported as an invalid-parameter error, not as a network
                // error.
                return new FindError(ThingErrorCodes.THING_PARAM_INVALID, -509010001, "token Invalid");
            }
            Response<Result> response;
            ThingRemoveBody body = new ThingRemoveBody();
            body.setSerialNumber(thingInfo.getSerialNumber());
            body.setBluetoothId(thingInfo.getBluetoothId());
            body.setDeviceId(thingInfo.getDeviceId());
            body.setDeviceType(thingInfo.getDeviceType());

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("token", getToken());
            paramMap.put("tokenPackage", getPackageName());
            DeviceApi deviceApi = ServiceFactory.createService(DeviceApi.class);
            response = deviceApi.closeFind(body, paramMap).execute();

            LogUtil2.logDebug(getLogTag(), "ThingRemoveRequest response = " + response);
            // Checked before the body so that an HTTP error, for example 500, carries its own
            // status code and message.
            if (!response.isSuccessful()) {
                LogUtil2.logError(getLogTag(), "ThingRemoveRequest error, response is null.");
                return new FindError(
                    ThingErrorCodes.THING_NETWORK_REQUEST_FAILED, response.code(), response.message());
            }
            Result returnResult = response.body();
            // A 2xx reply whose body is null or flagged as failed becomes a server error.
            if (returnResult == null || !returnResult.isSuccess()) {
                FindError error;
                // A null or empty server code falls back to -509010001.
                if (returnResult == null || TextUtils.isEmpty(returnResult.getCode())) {
                    error = new FindError(ThingErrorCodes.THING_NETWORK_SERVER_ERROR,
                            -509010001, "result.code is null");
                } else {
                    // A numeric server code is used as is, for example "2001" gives 2001; a
                    // non-numeric one falls back to -509010001.
                    error = new FindError(
                        ThingErrorCodes.THING_NETWORK_SERVER_ERROR,
                        TypeUtils.parseIntOr(returnResult.getCode(), -509010001), returnResult.getCodeMsg());
                }
                return error;
            }
            return CommonErrorCodes.SUCCESS;
        } catch (Exception e) {
            // Exceptions are logged at debug level and returned as a request failure with the
            // exception's message.
            LogUtil2.logDebug(getLogTag(), "ThingRemoveRequest e = " + e);
            return new FindError(
                ThingErrorCodes.THING_NETWORK_REQUEST_FAILED, -509010001, "req e:" + e.getMessage());
        }
    }
}
