/*
 * Drives the two server round trips that close the find feature. closeStep1 serializes the
 * entity's UserDeviceClose to JSON, has buildCloseStep1Request attach the RPMB RSA version, the
 * scene and the encrypted payload, sends it through the FindPuppetApi service, and lets
 * CloseResponseHelper map the reply. closeStep2 sends a completeClose request built from the retry
 * bean's pre-token, try count and scene plus a device id read from RPMB. Each precondition that
 * fails returns a failed Result2 carrying a FindError before any network call.
 */
package app.switchrequest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.findswitch2.FindPuppetApi;

import find.log.LogUtil2;
import app.net.NetRequestManager;
import app.result.Result2;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;
import com.coloros.galvetro.findswitch.core.process.api.bean.CloseStep1Request;
import com.coloros.galvetro.findswitch.core.process.api.bean.CloseStep1Response;
import com.coloros.galvetro.findswitch.core.process.api.bean.CloseStep2Request;
import com.coloros.findmyphone.findswitch.core.process.bean.CloseResponseHelper;
import com.coloros.findmyphone.findswitch.core.process.bean.SwitchStep2RetryBean;
import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.google.gson.Gson;

import errors.SwitchErrorCodes;

import retrofit2.Call;

public class CloseFindHandler {
    private static final String TAG = "CloseFindRequestHandler";
    /**
     * The Retrofit service is created once, when the handler is constructed, from the shared
     * NetRequestManager and is used by both steps.
     */
    public final FindPuppetApi api = NetRequestManager.getInstance().createService(FindPuppetApi.class);

    /**
     * The result comes from CloseResponseHelper: handleCloseResponse for a received reply,
     * buildExceptionResult for anything thrown while sending or mapping it.
     */
    public Result2<CloseStep1Response> closeStep1(Context ctx, SwitchCloseEntity entity){
        UserDeviceClose bean = entity.getUserDeviceClose();
        String scene = entity.getScene();
        String traceId=entity.getTraceId();
        LogUtil2.logDebug(TAG, String.format( "[%s] closeFindStep1() start, scene=%s",traceId, scene));
        // Without the close data there is nothing to encrypt, so the step fails with ERROR_COMMON
        // and nothing is sent.
        if (bean == null) {
            LogUtil2.logWarn(TAG, String.format( "[%s] closeFindStep1() rpmb data is null",traceId));
            FindError error = new FindError(FindResult.ERROR_COMMON.getErrCode(),"close rpmb data is null",0,"");
            return Result2.failure(error);
        }
        LogUtil2.logDebug(TAG, String.format( "[%s] closeFindStep1() building request",traceId));
        // The bean's JSON text is the plaintext that buildCloseStep1Request passes to RPMB
        // encryption.
        String rpmbData = new Gson().toJson(bean);
        Result2<CloseStep1Request> requestResult = buildCloseStep1Request(ctx,rpmbData,scene);
        if(Result2.isFailure(requestResult)){
            // 请求构建失败，返回错误
            LogUtil2.logWarn(TAG, String.format( "[%s] closeFindStep1() getCloseStep1Request failed: %s",traceId, requestResult.getMessage()));
            // The builder's own code and message are kept as the inner detail of the new
            // ERROR_COMMON error, so the RPMB cause is not lost.
            FindError error = new FindError(FindResult.ERROR_COMMON.getErrCode(),"getCloseStep1Request data is null",requestResult.getCode(),requestResult.getMessage());
            return Result2.failure(error);
        }
        CloseStep1Request request=requestResult.getData();
        try{
            LogUtil2.logDebug(TAG, String.format( "[%s] closeFindStep1() sending network request",traceId));
            // 发起网络请求
            Call<FindNetResponse<CloseStep1Response,Object>> response = api.initiateClose(request);
            // execute returns the parsed response directly, so this method waits for the whole
            // round trip.
            FindNetResponse<CloseStep1Response,Object>  netResponse = NetRequestManager.getInstance().execute(ctx, response,traceId);
            LogUtil2.logDebug(TAG,String.format("[%s] closeFindStep1() network response: code=%d,msg=%s",traceId, netResponse.getCode(),netResponse.getErrorMessage()));
            return CloseResponseHelper.handleCloseResponse(netResponse,ctx,scene);
        }catch (Exception e){
            // 捕获同步异常
            LogUtil2.logErrorThrowable(TAG, String.format( "[%s] closeFindStep1() exception: %s",
                     traceId, e.getMessage()), e);
            // Because the try block also covers handleCloseResponse, failures while mapping the
            // reply end up here as well, tagged with the scene.
            return CloseResponseHelper.buildExceptionResult(e, scene);
        }
    }

    /**
     * Returns success(null) only when the server reports success; an empty pre-token or device id
     * fails before the request is sent. There is no try/catch here, so anything execute throws
     * reaches the caller.
     */
    public Result2<Void> closeStep2(Context ctx, SwitchStep2RetryBean bean){
        String traceId=bean.getTraceId();
        String scene=bean.getScene();
        int tyryTimes=bean.getTryTimes();
        LogUtil2.logDebug(TAG, String.format( "[%s] closeFindStep2() start, tryTimes=%d, scene=%s",traceId, tyryTimes,scene));
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(bean.getPreToken())) {
            LogUtil2.logWarn(TAG, String.format( "[%s] closeFindStep2() preToken is empty, return SUCCESS",traceId));
            return Result2.failure(SwitchErrorCodes.CLOSE_FIND_STEP2_PRE_TOKEN_EMPTY);
        }
        // 从 RPMB 获取 DeviceId
        Result2<String> resultID= FindRpmbApi.getDeviceId(ctx);
        String deviceId=resultID.getData();
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil2.logError(TAG, String.format( "[%s] closeFindStep2() getDeviceId failed: %s",traceId, resultID.getMessage()));
            FindError error = new FindError(SwitchErrorCodes.SWITCH_DEVICE_ID_EMPTY,resultID.getCode(),resultID.getMessage());
            return Result2.failure(error);
        }

        LogUtil2.logDebug(TAG, String.format( "[%s] closeFindStep2() sending network request",traceId));
        // 发起网络请求
        CloseStep2Request closeStep2Request =new CloseStep2Request(bean.getPreToken(),
                deviceId,tyryTimes,scene);
        Call<FindNetResponse<Object,Object>> response = api.completeClose( closeStep2Request);
        FindNetResponse<Object,Object>  netResponse = NetRequestManager.getInstance().execute( ctx, response,traceId);
        LogUtil2.logDebug(TAG,String.format("[%s] closeFindStep2() network response: code=%d, success=%s",
                traceId, netResponse.getCode(), netResponse.isSuccess()));
        // An HTTP or business failure becomes ERROR_HTTP, with the server's code and error message
        // kept as the inner detail.
        if (!netResponse.isSuccess()) {
            LogUtil2.logWarn(TAG,String.format("[%s] closeFindStep2() request failed, code=%d, msg=%s",
                     traceId, netResponse.getCode(), netResponse.getErrorMessage()));
            FindError error = new FindError(FindResult.ERROR_HTTP.getErrCode(),netResponse.getErrorMessage(),netResponse.getCode(),
                    netResponse.getErrorMessage());
            return Result2.failure(error);
        }else {
            LogUtil2.logDebug(TAG, String.format( "[%s] closeFindStep2() success",traceId));
            return Result2.success(null);
        }
    }

    /**
     * Steps run in order: RSA version, then scene, then encryption. The first RPMB failure is
     * returned as a FindError holding that result's code and message, so if getRsaVersion fails,
     * encryption is never attempted.
     */
    @NonNull
    public final Result2<CloseStep1Request> buildCloseStep1Request(Context ctx,String rpmbData,String closeScene) {
        CloseStep1Request request = new CloseStep1Request();
        Result2 rsaVersion1 = FindRpmbApi.getRsaVersion(ctx);
        if (Result2.isFailure(rsaVersion1)) {
            LogUtil2.logError(TAG, "getCloseStep1Request: getRsaVersion failed: " + rsaVersion1.getMessage());
            FindError error = new FindError(rsaVersion1.getCode(),rsaVersion1.getMessage());
            return Result2.failure(error);
        }
        // getRsaVersion returns a raw Result2, so its data is cast to String here, and the
        // encrypted payload below is cast the same way.
        String version=(String)rsaVersion1.getData();
        request.setVersion(version);
        request.setCloseScene(closeScene);
        Result2 rpmbData1=FindRpmbApi.encryptCloseFindParam(ctx,rpmbData);
        if (Result2.isFailure(rpmbData1)) {
            LogUtil2.logError(TAG, "getCloseStep1Request: encryptCloseFindParam failed: " + rpmbData1.getMessage());
            FindError error = new FindError(rpmbData1.getCode(),rpmbData1.getMessage());
            return Result2.failure(error);
        } else {
            request.setRpmbData((String)rpmbData1.getData());
        }
        return Result2.success(request);
    }
}
