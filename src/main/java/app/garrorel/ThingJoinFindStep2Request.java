/*
 * Sends the second request that turns on anti-loss, using the device id, device type and name from
 * ThingInfo plus the preToken obtained in step one. The result is a plain FindError rather than a
 * Result2. Beyond the error code, the only output is a flag written back into the caller's
 * ThingInfo, which says whether the device name failed the server's audit. Failures are based on
 * OPEN_FIND_STEP2_FAILED.
 */
package app.garrorel;

import androidx.annotation.NonNull;

import app.galvetro.request.BaseRequest;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.findphone.client.device.NameAuditResultData;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.bean.ThingJoinInFindStep2ReqBody;

import errors.CommonErrorCodes;
import errors.ThingErrorCodes;

import find.log.LogUtil2;

import java.util.HashMap;

import net.garrobex.ServiceFactory;

import repository.DeviceApi;

import retrofit2.Response;

/**
 * 开启防丢请求 - 第二步
 *
 */
public class ThingJoinFindStep2Request extends BaseRequest {

    @NonNull
    @Override
    public String getRequestName() {
        return "ThingJoinFindStep2Request";
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "ThingJoinFindStep2Request";
    }

    /**
     * 开启防丢 第二步
     * @param thingInfo 配网收集到的信息
     * @param token  第一步 服务器支持拿到的 第一步的preToken和第二步的preToken是一样的
     * @return 开启防丢返回信息
     */
    @NonNull
    public FindError bindToFindStep2(ThingInfo thingInfo, String token, boolean accessoryResultResponse) {
        LogUtil2.logDebug(getLogTag(), "bindToFindStep2 start");
        FindError result = ThingErrorCodes.OPEN_FIND_STEP2_FAILED;
        // A null token is rejected here as well as a null thingInfo, so the server never receives
        // a missing preToken.
        if (thingInfo == null || token == null) {
            String errMsg = "req fail: thingInfo == null || preToken == null";
            return new FindError(result, -509010001, errMsg);
        }
        try {
            if (loadToken()) {
                return new FindError(result, -509010001, "req fail: token is empty");
            }
            ThingJoinInFindStep2ReqBody body = new ThingJoinInFindStep2ReqBody();
            body.setDeviceId(thingInfo.getDeviceId());
            body.setDeviceType(thingInfo.getDeviceType());
            body.setPreToken(token);
            // Inverted mapping: true sends 0 and false sends 1.
            body.setNotifyAccessoryResult(accessoryResultResponse ? 0 : 1);
            body.setDeviceName(thingInfo.getDeviceName());

            HashMap<String,String> paramMap = new HashMap<>();
            paramMap.put("token",getToken());
            paramMap.put("tokenPackage",getPackageName());

            DeviceApi deviceApi = ServiceFactory.createService(DeviceApi.class);
            Response<Result<NameAuditResultData>> response = deviceApi.openFindStep2(body,
                    paramMap).execute();

            // A non-2xx status or an empty body is returned with the HTTP code and message.
            if (response.body() == null || !response.isSuccessful()) {
                LogUtil2.logError(getLogTag(), "bindToFindStep2 error, response = " + response);
                return new FindError(result,response.code(),"req fail:" + response.message());
            }
            LogUtil2.logDebug(getLogTag(), "bindToFindStep2 response = " + response);
            Result<NameAuditResultData> returnResult = response.body();
            // Unlike the other requests, a server-flagged failure always reports -509010001 and
            // drops the server's own code, keeping only its message text.
            if (!returnResult.isSuccess()) {
                return new FindError(result, -509010001, "req fail:" + returnResult.getCodeMsg());
            }
            // 获取是否需要改名
            // 名称审核失败待改名
            NameAuditResultData nameAuditResultData = returnResult.getData();
            // Mutates the caller's thingInfo; missing data counts as "not failed", so success with
            // null data still returns SUCCESS with the flag false.
            thingInfo.setNameAuditFailed(nameAuditResultData != null && nameAuditResultData.isAuditFailed());
            return CommonErrorCodes.SUCCESS;
        } catch (Exception e) {
            LogUtil2.logError("ThingJoinFindStep2Request", "bindToFindStep2 e:" + e);
            // Any exception, including one thrown while setting the flag, is turned into the
            // step-two error with the exception's toString.
            return new FindError(result,-509010001,"req e:" + e);
        }
    }

}
