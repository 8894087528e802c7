/*
 * Sends one upgrade-open request for a given device id and turns every outcome into a Result2. The
 * request is built by packing the account name, token and this device's id from FindProviders into
 * an RpmbUserDeviceOpen and encrypting it with FindRpmbApi. The encrypted text is then combined
 * with a config value, client info and the given id. The request goes through a Retrofit service
 * created by ServiceFactory, the reply is decrypted by FindRpmbApi, and the call succeeds only
 * when the decrypted text equals RespCodeEnum.OK's code. Each step catches Exception and maps it
 * to its own SwitchErrorCodes value.
 */
package upgrade2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.findswitch.api.entity.ProtocolVersion;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenFindOnePlusRequest;
import com.coloros.findmyphone.net.oldbean.RespCodeEnum;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.rpmb.api.dto.RpmbUserDeviceOpen;

import app.findswitch2.FindPuppetApi;

import app.config2.FindConfigHelper;

import app.network.check.DefaultNameProvider;

import app.result.Result2;

import client.ClientInfoUtil;

import errors.SwitchErrorCodes;

import find.log.LogUtil2;

import find.provider.FindProviders;

import net.garrobex.ServiceFactory;

import retrofit2.Response;

public class OnePlusUpgradeHandler {
    private static final String TAG = "OnePlusUpgradeRequestHandler";
    /**
     * Blocks on a synchronous network call, so it belongs off the main thread. The two steps run
     * in order: a build failure stops the request from being sent.
     */
    @WorkerThread
    public Result2<Void> executeUpgradeRequest(Context context, String onePlusDeviceId, String traceId) {
        try {
            LogUtil2.logDebug(TAG, "executeUpgradeRequest start, onePlusDeviceId=" + onePlusDeviceId + ", traceId=" + traceId);
            Result2<OpenFindOnePlusRequest> requestParamsResult = buildUpgradeRequestParams(context, onePlusDeviceId, traceId);
            if (Result2.isFailure(requestParamsResult)) {
                LogUtil2.logError(TAG, "executeUpgradeRequest build params failed, traceId=" + traceId);
                // The build failure is Result2<OpenFindOnePlusRequest>, which cannot be returned
                // as Result2<Void>, so its code and message are copied into a new FindError.
                return Result2.failure(new FindError(requestParamsResult.getCode(), requestParamsResult.getMessage()));
            }
            Result2<Void> requestResult = executeOnePlusUpgradeRequest(context, requestParamsResult.getData(), traceId);
            if (Result2.isFailure(requestResult)) {
                LogUtil2.logError(TAG, "executeUpgradeRequest network request failed, traceId=" + traceId);
                return requestResult;
            }
            LogUtil2.logDebug(TAG, "executeUpgradeRequest , traceId=" + traceId);
            return Result2.success(null);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "executeUpgradeRequest exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_REQUEST_EXCEPTION);
        }
    }

    /**
     * Checks a non-null context and a non-empty device id before any account or RPMB call. traceId
     * is used only in log lines here.
     */
    public final Result2<OpenFindOnePlusRequest> buildUpgradeRequestParams(Context context, String onePlusDeviceId, String traceId) {
        try {
            LogUtil2.logDebug(TAG, "buildUpgradeRequestParams start, onePlusDeviceId=" + onePlusDeviceId + ", traceId=" + traceId);
            if (context == null) {
                LogUtil2.logError(TAG, "buildUpgradeRequestParams context is null, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_CONTEXT_PARAM_INVALID);
            }
            if (TextUtils.isEmpty(onePlusDeviceId)) {
                LogUtil2.logError(TAG, "buildUpgradeRequestParams onePlusDeviceId is empty, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_DEVICE_ID_PARAM_INVALID);
            }
            // The encrypted block carries this device's own id from FindProviders.getDeviceId3.
            // The id passed in is added to the request separately below.
            RpmbUserDeviceOpen rpmbUserDeviceOpen = new RpmbUserDeviceOpen();
            rpmbUserDeviceOpen.setAccountName(FindProviders.getAccountProvider(context).getAccountName(context));
            rpmbUserDeviceOpen.setDeviceId(FindProviders.getDeviceId3(context));
            rpmbUserDeviceOpen.setToken(FindProviders.getAccountProvider(context).getToken(context));
            rpmbUserDeviceOpen.setTicket("AAAABBBBCCCC");
            rpmbUserDeviceOpen.setMobileName(DefaultNameProvider.getMobileName(context));
            // The protocol version is sent as the enum constant's name string.
            rpmbUserDeviceOpen.setProtocolVersion(ProtocolVersion.V2.name());
            rpmbUserDeviceOpen.setPhoneCard("1234567890");
            // On success the encrypted string becomes the first constructor argument below. On
            // failure its code and message are forwarded unchanged.
            Result2<String> encryptResult = FindRpmbApi.encryptOpenFindParam(context, rpmbUserDeviceOpen);
            if (Result2.isFailure(encryptResult)) {
                LogUtil2.logError(TAG, "buildUpgradeRequestParams: encryptOpenFindParam failed: " + encryptResult.getCode() + encryptResult.getMessage());
                return Result2.failure(new FindError(encryptResult.getCode(), encryptResult.getMessage()));
            }
            OpenFindOnePlusRequest openFindOnePlusRequest = new OpenFindOnePlusRequest(encryptResult.getData(), FindConfigHelper.getConfigValue(context), ClientInfoUtil.getClientInfo(context), onePlusDeviceId);
            LogUtil2.logDebug(TAG, "buildUpgradeRequestParams success, traceId=" + traceId);
            return Result2.success(openFindOnePlusRequest);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "buildUpgradeRequestParams exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_BUILD_REQUEST_PARAMS_FAILED);
        }
    }

    /**
     * Sends the request and checks the reply in three stages: HTTP status, non-empty body, then
     * the decrypted result code. Each stage has a distinct failure.
     */
    public final Result2<Void> executeOnePlusUpgradeRequest(Context context, OpenFindOnePlusRequest openFindOnePlusRequest, String traceId) {
        try {
            LogUtil2.logDebug(TAG, "executeOnePlusUpgradeRequest start, traceId=" + traceId);
            FindPuppetApi findPuppetApi = ServiceFactory.createService(FindPuppetApi.class);
            // execute() runs synchronously on the calling thread. An IOException or any other
            // exception ends in the catch and becomes SWITCH_NETWORK_REQUEST_FAILED.
            Response<String> response = findPuppetApi.onePlusUpgradeOpen(openFindOnePlusRequest).execute();
            // A non-2xx HTTP status is reported with the HTTP code and message as the FindError.
            if (!response.isSuccessful()) {
                LogUtil2.logError(TAG, "executeOnePlusUpgradeRequest network request failed, traceId=" + traceId + ",code=" + response.code());
                return Result2.failure(new FindError(response.code(), response.message()));
            }
            String responseBody = response.body();
            // Both a null body and an empty body end here.
            if (TextUtils.isEmpty(responseBody)) {
                LogUtil2.logError(TAG, "executeOnePlusUpgradeRequest response body is empty, traceId=" + traceId);
                return Result2.failure(SwitchErrorCodes.SWITCH_RESPONSE_BODY_EMPTY);
            }
            Result2<String> decryptResult = FindRpmbApi.decryptAndOpenFind(context, responseBody);
            if (Result2.isFailure(decryptResult)) {
                LogUtil2.logError(TAG, "executeOnePlusUpgradeRequest decrypt failed, traceId=" + traceId + ",code=" + decryptResult.getCode());
                return Result2.failure(new FindError(decryptResult.getCode(), decryptResult.getMessage()));
            }
            String result = decryptResult.getData();
            LogUtil2.logDebug(TAG, "executeOnePlusUpgradeRequest result=" + result + ", traceId=" + traceId);
            // The constant is on the left of equals, so a null result is a mismatch, not an
            // exception. Any code other than OK is reported only in the log, and the caller
            // receives SWITCH_RPMB_DECRYPT_FAILED.
            if(!RespCodeEnum.OK.getCode().equals(result)) {
                LogUtil2.logError(TAG, "executeOnePlusUpgradeRequest decrypt failed, traceId=" + traceId + ",resultCode=" + result);
                return Result2.failure(SwitchErrorCodes.SWITCH_RPMB_DECRYPT_FAILED);
            }
            return Result2.success(null);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "executeOnePlusUpgradeRequest exception, traceId=" + traceId + ", error=" + e.getMessage());
            return Result2.failure(SwitchErrorCodes.SWITCH_NETWORK_REQUEST_FAILED);
        }
    }
}
