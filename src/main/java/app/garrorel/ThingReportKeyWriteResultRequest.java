/*
 * Reports to the server whether writing a key to a device succeeded, via
 * DeviceApi.reportKeyWriteResult. The body carries the device id and type and a 0/1 result flag.
 * Every failure is wrapped in DISPATCH_KEY_REPORT_FAILED: a missing context or token and a missing
 * server code use -509010001, an HTTP failure uses its status, and a server refusal uses the
 * parsed server code. Only a successful server result yields SUCCESS.
 */
package app.garrorel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.galvetro.request.BaseRequest;
import app.util2.TypeUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.findphone.client.thing.bean.ThingReportKeyWriteResultReqBody;

import errors.CommonErrorCodes;
import errors.ThingErrorCodes;

import find.log.LogUtil2;

import java.util.HashMap;

import net.garrobex.ServiceFactory;

import repository.DeviceApi;

import retrofit2.Response;

/**
 * 发送服务端写key设备的状态。写key成功或失败
 *
 */
public class ThingReportKeyWriteResultRequest extends BaseRequest {

    @NonNull
    @Override
    public String getRequestName() {
        return "reportKeyWriteResult";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "ThingReportKeyWriteResultRequest";
    }

    @WorkerThread
    public FindError reportKeyWriteResult(String deviceId, int deviceType, boolean deviceKeyWriteState) {
        final FindError result = ThingErrorCodes.DISPATCH_KEY_REPORT_FAILED;
        // The context and token checks run before the try, so only body building and the network
        // call fall under the catch below.
        if (checkContext()) {
            return new FindError(result, -509010001, "req fail: context is null");
        }
        if (loadToken()) {
            return new FindError(result, -509010001, "req fail: token is empty");
        }

        try {
            Response<Result> response;
            ThingReportKeyWriteResultReqBody body = new ThingReportKeyWriteResultReqBody();
            body.setDeviceId(deviceId);
            body.setDeviceType(deviceType);
            // true (written) is sent as 0 and false as 1.
            body.setKeyWriteResult(deviceKeyWriteState ? 0 : 1);

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("token", getToken());
            paramMap.put("tokenPackage", getPackageName());
            DeviceApi deviceApi = ServiceFactory.createService(DeviceApi.class);
            response = deviceApi.reportKeyWriteResult(body, paramMap).execute();

            LogUtil2.logDebug(getLogTag(), "reportKeyWriteResult response = " + response);

            // An HTTP failure is returned with its status code before the body is inspected.
            if (!response.isSuccessful()) {
                return new FindError(result, response.code(), "req fail:" + response.message());
            }

            Result returnResult = response.body();
            LogUtil2.logDebug(getLogTag(), "reportKeyWriteResult result = " + returnResult);
            // A null body or a failed server result is an error even on HTTP 2xx.
            if (returnResult == null || !returnResult.isSuccess()) {

                // A null or empty server code falls back to -509010001.
                if (returnResult == null || TextUtils.isEmpty(returnResult.getCode())) {
                    return new FindError(result, -509010001, "result.code is null");
                }
                // A numeric code such as "1005" is passed through as 1005; anything that does not
                // parse becomes -509010001.
                return new FindError(
                    result, TypeUtils.parseIntOr(returnResult.getCode(), -509010001),
                    "req fail:" + returnResult.getCodeMsg());
            }
            return CommonErrorCodes.SUCCESS;
        } catch (Exception e) {
            LogUtil2.logError(getLogTag(), "reportKeyWriteResult e:" + e.getMessage());
            // Exceptions from the call are logged and returned with their message.
            return new FindError(result, -509010001, "req e:" + e.getMessage());
        }
    }
}
