package app.switchrequest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.findswitch2.FindPuppetApi;

import app.config2.FindConfigHelper;
import app.network.check.DefaultNameProvider;
import find.log.LogUtil2;
import app.net.NetRequestManager;
import find.provider.FindProviders;
import app.result.Result2;
import app.util2.AppUtils;
import app.util2.SystemUtils;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.ProtocolVersion;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenStep1Request;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenStep1Response;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenStep2Request;
import com.coloros.findmyphone.findswitch.core.process.bean.SwitchStep2RetryBean;
import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.findmyphone.net.oldbean.RespCodeEnum;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;

import org.json.JSONObject;

import errors.SwitchErrorCodes;

import retrofit2.Call;

import sim.SimUtils;

public class OpenFindHandler {
    private static final String TAG = "FindOpenFindRequest";
    /**
     * Created once per handler from the shared NetRequestManager and reused by both steps.
     */
    public final FindPuppetApi api = NetRequestManager.getInstance().createService(FindPuppetApi.class);

    /**
     * Checks run in order: app context, token, device id, public key. The first one that is
     * missing returns its own FindResult error before anything is encrypted. The context check
     * uses AppUtils.getAppContext(), not the ctx argument.
     */
    @NonNull
    public final Result2<OpenStep1Request> buildOpenStep1Request(Context ctx) {
        if (AppUtils.getAppContext() == null) {
            FindError error = new FindError(FindResult.ERROR_PARAM_INVALID_CONTEXT.getErrCode(),FindResult.ERROR_PARAM_INVALID_CONTEXT.getErrMsg(),0,"");
            return Result2.failure(error);
        }
        String token = FindProviders.getAccountProvider(ctx).getToken(ctx);
        if (TextUtils.isEmpty(token)) {
            FindError error = new FindError(FindResult.ERROR_PARAM_INVALID_TOKEN.getErrCode(),FindResult.ERROR_PARAM_INVALID_TOKEN.getErrMsg(),0,"");
            return Result2.failure(error);
        }
        // Step 1 takes the device id from FindProviders, while openStep2 reads it from RPMB.
        String deviceId = FindProviders.getDeviceId3(ctx);
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil2.logError(TAG, "getOpenStep1Request: getDeviceId failed:");
            FindError error = new FindError(FindResult.ERROR_PARAM_INVALID_DEVICE_ID.getErrCode(),"getOpenStep1Request getDeviceId failed");
            return Result2.failure(error);
        }
        // The configured public key travels in the request next to the encrypted blob; an empty
        // value fails with ERROR_RPMB_GET_PUBLIC_KEY.
        String publicKey = FindConfigHelper.getConfigValue(ctx);
        if (TextUtils.isEmpty(publicKey)) {
            FindError error = new FindError(FindResult.ERROR_RPMB_GET_PUBLIC_KEY.getErrCode(),FindResult.ERROR_RPMB_GET_PUBLIC_KEY.getErrMsg(),0,"");
            return Result2.failure(error);
        }
        RpmbUserDeviceOpen bean = new RpmbUserDeviceOpen();
        bean.setAccountName(FindProviders.getAccountProvider(ctx).getAccountName(ctx));
        bean.setDeviceId(deviceId);
        bean.setToken(token);
        bean.setMobileName(DefaultNameProvider.getDefaultName(ctx));
        // The protocol version is sent as the enum constant's name, so renaming V2 would change
        // what is encrypted.
        bean.setProtocolVersion(ProtocolVersion.V2.name());
        bean.setTicket("AAAABBBBCCCC");
        bean.setPhoneCard("1234567890");
        // If encryption fails, the error becomes ERROR_RPMB_ENCRYPT_FAILED, with the RPMB code and
        // message kept as the inner detail.
        Result2 rpmbData1 = FindRpmbApi.encryptOpenFindParam(ctx, bean);
        if (Result2.isFailure(rpmbData1)) {
            LogUtil2.logError(TAG, "getOpenStep1Request: encryptOpenFindParam failed: " + rpmbData1.getMessage());
            FindResult error = FindResult.ERROR_RPMB_ENCRYPT_FAILED;
            return Result2.failure(new FindError(error.getErrCode(),"RPMB encryptOpenFindParam failed: "+rpmbData1.getMessage(),rpmbData1.getCode(),rpmbData1.getMessage()));
        }
        String rpmbData=(String)rpmbData1.getData();
        // Flags go out as strings: the test feature gives "1" or "0", and the secure state below
        // gives "1" when the device is secure and "2" otherwise, never "0".
        String uTest = SystemUtils.hasOplusTestFeature(ctx) ? "1" : "0";
        // The ICC ids for SIM slots 0 and 1 are read separately and both sent.
        String iccId0 = SimUtils.getIccId(ctx, 0);
        String iccId1 = SimUtils.getIccId(ctx, 1);
        int deadState = SystemUtils.getLockDeadState(ctx);
        String secureState = SystemUtils.isDeviceSecure2(ctx) ? "1" : "2";
        String httpHead = SystemUtils.getHttpHeadValue(ctx);
        // Arguments follow OpenStep1Request's constructor order, where secureState comes last
        // after httpHead rather than in the order the locals were built.
        OpenStep1Request request = new OpenStep1Request(rpmbData, publicKey, uTest, iccId0, iccId1, deadState, httpHead, secureState);
        return Result2.success(request);
    }

    /**
     * Static, so it uses no handler state. There are three outcomes: the RPMB call fails; the
     * decrypted result is empty; or the result is compared as a string with RespCodeEnum.OK's
     * code. All of them report as ERROR_SERVER, and only an exact match returns success(null).
     */
    public static  @NonNull Result2<Void> decryptRpmbData(Context ctx,String rpmbData){
        Result2 decryptAndOpenFind = FindRpmbApi.decryptAndOpenFind(ctx, rpmbData);
        if (Result2.isFailure(decryptAndOpenFind)) {
            LogUtil2.logError(TAG, "openFind->step1 response, decryptAndOpenFind failed: " + decryptAndOpenFind.getMessage());
            return Result2.failure(new FindError(FindResult.ERROR_SERVER.getErrCode(), "RPMB decryptAndOpenFind failed: " + decryptAndOpenFind.getMessage(),decryptAndOpenFind.getCode(),decryptAndOpenFind.getMessage()));
        } else {
            String result = (String) decryptAndOpenFind.getData();
            // With an empty result, the raw rpmbData is read as a JSON error body. For example,
            // {"code":5,"codeMsg":"x"} gives inner code 5 and message "x". optInt and optString
            // fall back to 0 and "" when a key is absent, and text that is not JSON is caught and
            // gives inner code -1.
            if (TextUtils.isEmpty(result)) {
                LogUtil2.logDebug(TAG, "openFind->step1 response,rpmbData decrypt result is empty");
                FindError error;
                try {
                    JSONObject codeObj = new JSONObject(rpmbData);
                    int errorCode = codeObj.optInt("code");
                    String errorMsg = codeObj.optString("codeMsg");
                    error = new FindError(FindResult.ERROR_SERVER.getErrCode(),errorMsg,errorCode,errorMsg);
                } catch (Exception e) {
                    error = new FindError(FindResult.ERROR_SERVER.getErrCode(),"result == null,parse result to int error:" + e.getMessage(),-1,e.getMessage());
                }
                return Result2.failure(error);
            }
            // A non-OK result is carried as a number when it parses, so "12" gives inner code 12.
            // Text that is not numeric throws NumberFormatException, which is caught and gives
            // inner code -1.
            if (!RespCodeEnum.OK.getCode().equals(result)) {
                LogUtil2.logDebug(TAG, "openFind->step1 response,rpmbData decrypt fail,code=" + result);
                FindError error;
                try {
                    int code = Integer.parseInt(result);
                    error = new FindError(FindResult.ERROR_SERVER.getErrCode(),"rpmbResult not ok:" + result,code,"rpmbResult not ok:" + result);
                } catch (Exception e) {
                    error = new FindError(FindResult.ERROR_SERVER.getErrCode(),"parse result to int error:" + e.getMessage(),-1,e.getMessage());
                }
                return Result2.failure(error);
            } else {
                return Result2.success(null);
            }
        }
    }

    /**
     * Runs build, send, validate and decrypt in that order and returns the server's
     * OpenStep1Response only when all of them pass. execute is not wrapped in try/catch, so
     * anything it throws reaches the caller.
     */
    public Result2<OpenStep1Response> openStep1(Context ctx,SwitchOpenEntity entity){
        String traceId=entity.getTraceId();
        Result2<OpenStep1Request> requestResult = buildOpenStep1Request(ctx);
        if(Result2.isFailure(requestResult)){
            LogUtil2.logWarn(TAG, String.format( "[%s] openFindStep1() validation failed",traceId));
            return Result2.failure(requestResult.getError());
        }
        LogUtil2.logDebug(TAG, String.format( "[%s] openFindStep1() sending network request",traceId));
        Call<FindNetResponse<OpenStep1Response,Object>> openFind_step1 = api.initiateOpen(requestResult.getData());
        // execute returns the parsed response directly, so this call waits for the server.
        FindNetResponse<OpenStep1Response,Object>  netResponse = NetRequestManager.getInstance().execute( ctx, openFind_step1,traceId);
        LogUtil2.logDebug(TAG,String.format("[%s] openFindStep1() network response: code=%d,msg=%s success=%s",
                traceId, netResponse.getCode(),netResponse.getErrorMessage(), netResponse.isSuccess()));

        // Validation guarantees that the data and its rpmbData are present, which is what makes
        // reading responseData.rpmbData below safe from a null dereference.
        Result2<Void> validateResult=validateStep1Response(netResponse);
        if (Result2.isFailure(validateResult)) {
            LogUtil2.logWarn(TAG,String.format("[%s] openFindStep1() validation response fail",
                    traceId));
            return Result2.failure(validateResult.getError());
        }

        // ✅ 验证通过，提取数据
        LogUtil2.logDebug(TAG, String.format( "[%s] openFindStep1() start decrypting RPMB data",traceId));
        OpenStep1Response responseData=netResponse.getData();
        // Even after the server reports success, a failed RPMB decrypt or a non-OK code fails the
        // whole step, and the response data is not returned.
        Result2<Void> result = decryptRpmbData(ctx,responseData.rpmbData);

        if(Result2.isFailure(result)){
            LogUtil2.logError(TAG,String.format("[%s] openFindStep1() decryptRpmbData failed, errCode=%d",
                    traceId, result.getCode()));
            return Result2.failure(result.getError());
        }else {
            LogUtil2.logDebug(TAG,String.format("[%s] openFindStep1() decryptRpmbData success",
                    traceId));
        }
        return Result2.success(responseData);
    }

    /**
     * Mirrors closeStep2 without a scene: a pre-token from the bean and a device id from RPMB are
     * both required before completeOpen is sent, and success(null) is returned only on a
     * successful server reply.
     */
    public Result2<Void> openStep2(Context ctx, SwitchStep2RetryBean bean){
        String traceId=bean.getTraceId();
        int tyryTimes=bean.getTryTimes();
        LogUtil2.logDebug(TAG, String.format( "[%s] openFindStep2() start, tryTimes=%d",traceId, tyryTimes));
        String preToken = bean.getPreToken();
        // A null or empty pre-token fails before any RPMB read or network call.
        if (TextUtils.isEmpty(preToken)) {
            LogUtil2.logWarn(TAG, String.format( "[%s] openFindStep2() preToken is empty",traceId));
            return Result2.failure(SwitchErrorCodes.CLOSE_FIND_STEP2_PRE_TOKEN_EMPTY);
        }
        // 从 RPMB 获取 DeviceId
        Result2<String> resultID= FindRpmbApi.getDeviceId(ctx);
        String deviceId=resultID.getData();
        // An empty RPMB device id fails with SWITCH_DEVICE_ID_EMPTY, carrying the RPMB result's
        // code and message.
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil2.logError(TAG, String.format( "[%s] openFindStep2() getDeviceId failed: %s",traceId, resultID.getMessage()));
            FindError error = new FindError(SwitchErrorCodes.SWITCH_DEVICE_ID_EMPTY,resultID.getCode(),resultID.getMessage());
            return Result2.failure(error);
        }
        LogUtil2.logDebug(TAG, String.format( "[%s] openFindStep2() sending network request",traceId));
        // 发起网络请求
        OpenStep2Request openStep2Request =new OpenStep2Request(bean.getPreToken(),
                deviceId,tyryTimes);
        Call<FindNetResponse<Object,Object>> response = api.completeOpen( openStep2Request);
        FindNetResponse<Object,Object>  netResponse = NetRequestManager.getInstance().execute( ctx, response,traceId);
        LogUtil2.logDebug(TAG,String.format("[%s] openFindStep2() network response: code=%d,msg=%s, success=%s",
                traceId, netResponse.getCode(),netResponse.getErrorMessage(), netResponse.isSuccess()));
        // A failed reply becomes ERROR_HTTP with an "openFindStep2 error:" prefix, and the
        // server's code and message are kept as the inner detail.
        if (!netResponse.isSuccess()) {
            LogUtil2.logWarn(TAG,String.format("[%s] openFindStep2() request failed, code=%d, msg=%s",
                    traceId, netResponse.getCode(), netResponse.getErrorMessage()));
            FindError error = new FindError(FindResult.ERROR_HTTP.getErrCode(),"openFindStep2 error:"+netResponse.getErrorMessage(),netResponse.getCode(),
                    netResponse.getErrorMessage());
            return Result2.failure(error);
        }else{
            LogUtil2.logDebug(TAG, String.format( "[%s] openFindStep2() success",traceId));
            return Result2.success(null);
        }
    }

    /**
     * 验证网络响应有效性
     *
     * @param response 网络响应对象
     * @return Result，isSuccess=true 表示验证通过
     */
    public final Result2<Void> validateStep1Response(
            FindNetResponse<OpenStep1Response, Object> response) {

        // Checks run from outer to inner, so response.getData() is read only after the response
        // reports success.
        if(!response.isSuccess()) {
            // HTTP 业务失败
            LogUtil2.logDebug(TAG, "openFind->step1 response fail,code=" + response.getCode());
            FindError error = new FindError(FindResult.ERROR_HTTP.getErrCode(), "openFindStep1 error: " + response.getErrorMessage(),response.getCode(),response.getErrorMessage());
            return Result2.failure(error);
        }
        OpenStep1Response data = response.getData();
        // A successful reply without a body fails as ERROR_SERVER with inner code -1.
        if (data == null) {
            LogUtil2.logDebug(TAG, "openFind->step1 response.data is empty");
            FindError error = new FindError(FindResult.ERROR_SERVER.getErrCode(),"response.body is null",-1,"response.body is null");
            return Result2.failure(error);
        }
        // A body whose rpmbData is null or empty has nothing to decrypt, so it fails with
        // ERROR_SERVER_RETURNS_CODE and inner code -1.
        if (TextUtils.isEmpty(data.rpmbData)) {
            LogUtil2.logDebug(TAG, "openFind->step1 response.data.rpmbData is empty");
            FindError error = new FindError(FindResult.ERROR_SERVER_RETURNS_CODE.getErrCode(),"rpmbData is empty",-1,"rpmbData is empty");
            return Result2.failure(error);
        }

        return Result2.success(null);
    }

}
