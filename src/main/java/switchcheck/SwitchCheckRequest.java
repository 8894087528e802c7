/*
 * Sends a blocking device switch-check request and maps each outcome to a FindResult. It reads the
 * app context, the account token and the device id, returning a dedicated parameter error when any
 * of them is missing. It then sends a TokenInfo and a trackId map through a Retrofit service on
 * the calling thread. HTTP failures become ERROR_HTTP with the status code, a body code other than
 * OK becomes ERROR_SERVER with the numeric code, and an exception thrown anywhere in the try block
 * yields the preset ERROR_COMMON result with sub-code -1.
 */
package switchcheck;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.net.oldbean.BaseRespBean;
import com.coloros.findmyphone.net.oldbean.RespCodeEnum;

import app.findswitch2.FindPuppetApi;
import app.token.TokenInfo;
import find.log.LogUtil2;
import find.provider.FindProviders;
import app.util2.AppUtils;
import net.garrobex.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 设备开关状态检查请求
 */
public class SwitchCheckRequest {

    /**
     * The request runs through Call.execute, which blocks the calling thread until the response
     * arrives.
     */
    @WorkerThread
    public FindResult switchCheck(
        String rpmbUserId, Boolean isBind, String trackId) {
        LogUtil2.logInfo("SwitchCheckRequest", "switchCheck trackId:" + trackId);
        // This starts from ERROR_COMMON.copy(); it is returned only when the outer catch fills in
        // its sub-code and message, and it is replaced on success.
        FindResult switchCheckResult = FindResult.ERROR_COMMON.copy();
        try {
            Context context = AppUtils.getAppContext();
            if (context == null) {
                LogUtil2.logWarn("SwitchCheckRequest", "switchCheck context is null");
                return FindResult.ERROR_PARAM_INVALID_CONTEXT;
            }
            // 1. 获取Token
            String token = FindProviders.getAccountProvider(context).getToken(context);
            if (TextUtils.isEmpty(token)) {
                LogUtil2.logWarn("SwitchCheckRequest", "switchCheck token is empty, token = " + token);
                return FindResult.ERROR_PARAM_INVALID_TOKEN;
            }
            String deviceId = FindProviders.getDeviceId3(context);
            // 2. 获取deviceId
            LogUtil2.logDebug("SwitchCheckRequest", "switchCheck deviceId = " + deviceId);
            if (TextUtils.isEmpty(deviceId)) {
                LogUtil2.logWarn("SwitchCheckRequest", "switchCheck deviceId is invalid, " + deviceId);
                return FindResult.ERROR_PARAM_INVALID_DEVICE_ID;
            }
            // 3. 构建TokenInfo
            int bind = isBind ? 1 : 0;
            // The bind flag computed above unboxes isBind, so a null isBind throws
            // NullPointerException, which the outer catch reports as ERROR_COMMON.
            TokenInfo tokenInfo = new TokenInfo(token, deviceId, rpmbUserId, bind, context.getPackageName());
            // 4. 构建Map
            Map<String, String> maps = new HashMap<>();
            // A missing trackId is sent as the literal "empty" so the map never holds null.
            maps.put("trackId", trackId != null ? trackId : "empty");
            // 5. 构建并发送网络请求
            FindPuppetApi webService = ServiceFactory.createService(FindPuppetApi.class);
            Call<BaseRespBean> switchCheckCaller = webService.switchCheck(tokenInfo, maps);
            // execute is synchronous, and network errors it throws land in the outer catch.
            Response<BaseRespBean> response = switchCheckCaller.execute();
            LogUtil2.logInfo("SwitchCheckRequest", "switchCheck response.code() = " + response.code());
            // For a non-2xx status, the sub-code carries the HTTP status, for example 503.
            if (!response.isSuccessful()) {
                FindResult httpErrorResult = FindResult.ERROR_HTTP.copy();
                httpErrorResult.setSubErrCode(response.code());
                return httpErrorResult;
            }
            BaseRespBean switchCheckResp = response.body();
            LogUtil2.logInfo("SwitchCheckRequest", "switchCheck resp.code="
                + (switchCheckResp != null ? switchCheckResp.code : "null"));
            FindResult serverErrorResult = FindResult.ERROR_SERVER.copy();
            // A null body compares the OK code with null, so a missing body also counts as a
            // server error.
            if (!RespCodeEnum.OK.getCode().equals(switchCheckResp != null ? switchCheckResp.code : null)) {
                try {
                    // A non-numeric server code makes parseInt throw; the catch then sets sub-code
                    // -1 and a message with the raw code.
                    serverErrorResult.setSubErrCode(switchCheckResp != null ? Integer.parseInt(switchCheckResp.code) : -1);
                } catch (Exception e) {
                    String errorMessage = "switchCheck parse result to int error, result="
                        + (switchCheckResp != null ? switchCheckResp.code : "null");
                    serverErrorResult.setSubErrCode(-1);
                    serverErrorResult.setSubErrMsg(errorMessage);
                    LogUtil2.logError("SwitchCheckRequest", errorMessage);
                }
                return serverErrorResult;
            }
            // On success, the shared FindResult.SUCCESS constant itself is returned.
            switchCheckResult = FindResult.SUCCESS;
        } catch (Exception e) {
            // Covers any exception from the token lookup, service creation, request or unboxing,
            // all reported with sub-code -1.
            switchCheckResult.setSubErrCode(-1);
            switchCheckResult.setSubErrMsg("switchCheck happen an exception = " + e.getMessage());
            LogUtil2.logError("SwitchCheckRequest", switchCheckResult.getSubErrMsg());
        }
        return switchCheckResult;
    }
}
