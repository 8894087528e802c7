/*
 * Drives the server side of a multi-round join handshake for either this phone or a separate
 * thing. The joiner calls accept with a payload, and dispatchJoin picks step 1 or step 2 from the
 * joiner state and the join intent's type. That step sends the payload to the matching server
 * request and feeds the Base64-decoded reply back into the joiner through sendJoinRequest. Each
 * joiner response either ends the flow through notifyResult or re-enters dispatchJoin, so rounds
 * repeat until success or failure. The single JoinCallback field receives what notifyResult
 * reports, so it must be set before a join starts.
 */
package app.galvetro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.result.Result2;

import thing.ThingJoinStep1Data;
import thing.ThingJoinStep2Data;

import app.thingjoin.ThingJoinIntent;

import app.garrorel.ThingJoinFindMyStep1Request;
import app.garrorel.ThingJoinFindMyStep2Request;

import app.galvetro.request.JoinBluetoothFindRequest;
import app.galvetro.request.JoinBluetoothFindStep1Request;

import app.util2.Base64Util;
import app.util2.JsonUtil2;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.ownercore.join.IJoinObserver;
import com.heytap.finding.ownercore.join.IJoiner;
import com.heytap.finding.ownercore.join.JoinIntent;
import com.heytap.finding.ownercore.join.JoinRequest;
import com.heytap.finding.ownercore.join.JoinResponse;
import com.heytap.finding.ownercore.join.JoinResult;
import com.heytap.finding.ownercore.join.JoinerState;
import com.oplus.FindMyPhoneApplication;
import com.oplus.galvetro.model.bean.FindStatusBean;
import com.oplus.galvetro.model.bean.FindVerifyBean;
import com.oplus.findphone.client.device.ThingInfo;

import errors.CommonErrorCodes;
import errors.ThingErrorCodes;

import find.log.LogUtil2;

import trace.report.TraceReporter;

import java.util.function.Consumer;

public class FindJoinObserver implements IJoinObserver {
    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to other threads.
     */
    private static volatile FindJoinObserver instance;
    private Context context;

    /**
     * Single listener shared by all joins; a later setJoinCallback replaces the earlier one, and
     * while it is null results are dropped.
     */
    private JoinCallback joinCallback;

    public FindJoinObserver() {
        context = FindMyPhoneApplication.getInstance();
    }

    public static FindJoinObserver getInstance() {
        if (instance == null) {
            synchronized (FindJoinObserver.class) {
                if (instance == null) {
                    instance = new FindJoinObserver();
                }
            }
        }

        return instance;
    }

    /**
     * Entry point from the joiner. An empty payload is only logged, so no callback fires and the
     * flow stops there.
     */
    public void accept(IJoiner joiner, byte[] payload) {
        if (ByteArrayUtil.isEmpty(payload)) {
            LogUtil2.logError("FindJoinObserver", "accept: failed. joinerId: " + joiner.id() + ", state: " + joiner.state());
        } else {
            LogUtil2.logInfo("FindJoinObserver", "accept, joinerId: " + joiner.id());
            dispatchJoin(joiner, payload);
        }
    }

    /**
     * The error is serialised to JSON under find_error_json_str only when both bundle and error
     * are non-null, and the bundle is modified in place. With no callback set nothing happens at
     * all.
     */
    private void notifyResult(boolean success, Bundle bundle, FindError error) {
        if (joinCallback != null) {
            if (bundle != null && error != null) {
                bundle.putString("find_error_json_str", JsonUtil2.toJsonString(error));
            }

            joinCallback.onResult(success, bundle);
        }
    }

    /**
     * Both steps receive the join intent's extraData as their bundle, so trace fields and later
     * result keys accumulate there. FindPhoneJoinIntent means binding this phone and
     * ThingJoinIntent means binding a thing. Any other intent type fails at once with
     * UNKNOWN_ERROR.
     */
    private void dispatchJoin(@NonNull IJoiner joiner, byte[] payload) {
        JoinerState state = joiner.state();
        DeviceInfo deviceInfo = joiner.getInfo();
        String encodeBase64 = Base64Util.encodeBase64(payload);
        Bundle bundle = joiner.getJoinIntent().extraData;
        boolean isBindThing;
        JoinIntent joinIntent = joiner.getJoinIntent();
        if (joinIntent instanceof FindPhoneJoinIntent) {
            isBindThing = false;
        } else if (joinIntent instanceof ThingJoinIntent) {
            isBindThing = true;
        } else {
            String msg = "joinIntent type error, type = " + joinIntent.getClass().getName();
            LogUtil2.logError("FindJoinObserver", "findingAddNetwork fail: " + msg);
            notifyResult(false, bundle, new FindError(CommonErrorCodes.UNKNOWN_ERROR,
                    -509010001, msg));
            return;
        }

        LogUtil2.logInfo("FindJoinObserver", "findingAddNetwork state:" + state.toString());
        // JOIN_INITIATE runs step 1 and JOIN_VALIDATE runs step 2; any other state does nothing
        // and reports no result.
        switch (state) {
            case JOIN_INITIATE:
                joinBluetoothStep1(joiner, deviceInfo, encodeBase64, bundle, isBindThing);
                break;
            case JOIN_VALIDATE:
                joinBluetoothStep2(joiner, deviceInfo, encodeBase64, bundle, isBindThing);
                break;
            default:

        }
    }

    /**
     * 发送请求
     *
     * @param findingExtra 附加信息
     */
    public void sendJoinRequest(IJoiner iJoiner, byte[] payload, Bundle findingExtra, int step) {
        // The consumer receives the joiner's response to the payload. Step is 1 or 2 for the phone
        // and 3 or 4 for a thing, and it is only used to choose the error code on failure.
        iJoiner.handle(new JoinRequest(payload), new Consumer<JoinResponse>() {
            public void accept(JoinResponse joinResponse) {
                LogUtil2.logWarn("FindJoinObserver", "findingRequest request, joiner state: " + joinResponse.getJoiner().state().toString());
                // A non-zero errno ends the flow. Steps 3 and 4 get JOIN_FIND_STEP1_FAILED or
                // JOIN_FIND_STEP2_FAILED wrapped with the errno; steps 1 and 2 map to null, so the
                // callback gets no error JSON.
                if (joinResponse.errno() != 0) {
                    LogUtil2.logError("FindJoinObserver", "findingRequest response, errno: " + joinResponse.errno());
                    FindError findError = toFindError(step);
                    if (findError != null) {
                        findError = new FindError(findError, joinResponse.errno(), "findingRequest fail");
                    }

                    notifyResult(false, findingExtra, findError);
                    return;
                }

                // On JOIN_SUCCESS the six key fields of the result are copied into the bundle,
                // which is created if findingExtra is null, and reported with SUCCESS. These are
                // the same keys FindPhoneJoinRepository.store saves.
                if (JoinerState.JOIN_SUCCESS == joinResponse.getJoiner().state()) {
                    LogUtil2.logDebug("FindJoinObserver", "findingRequest join success");
                    Bundle bundle = findingExtra;
                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    JoinResult result = joinResponse.getResult();
                    if (result != null) {
                        bundle.putString("keyRotationKeyFast", result.getRotationKey(true));
                        bundle.putString("keyRotationKeySlow", result.getRotationKey(false));
                        bundle.putString("keyJoinTime", result.getJoinTime());
                        bundle.putString("keyK0", result.getK0());
                        bundle.putString("keyP0", result.getP_0());
                        bundle.putInt("keyAgreementStrategy", result.getKeyAgreementStrategy());
                    }

                    notifyResult(true, bundle, CommonErrorCodes.SUCCESS);
                    return;
                }

                // Not finished and no error: the response payload starts the next round, chosen
                // again from the joiner's new state.
                dispatchJoin(iJoiner, joinResponse.getPayload());
            }
        });
    }

    /**
     * Example: step 3 gives JOIN_FIND_STEP1_FAILED, step 4 gives JOIN_FIND_STEP2_FAILED, and 1, 2
     * or any other value gives null.
     */
    private FindError toFindError(int step) {
        if (step != 3) {
            return step != 4 ? null : ThingErrorCodes.JOIN_FIND_STEP2_FAILED;
        }

        return ThingErrorCodes.JOIN_FIND_STEP1_FAILED;
    }

    /**
     * @param isBindThing true-绑定物品，false-绑定本机
     */
    private void joinBluetoothStep1(IJoiner iJoiner, DeviceInfo deviceInfo, String encodedPayload, @NonNull Bundle findingExtra, boolean isBindThing) {
        // Holds the Base64 payload returned by the server; if it is still empty at the end, the
        // step fails.
        String languageStr = "";
        TraceExtraData traceExtraData = new TraceExtraData(findingExtra);
        LogUtil2.logDebug("FindJoinObserver", "joinBluetoothFindStep1 isBindThing = " + isBindThing + ", traceExtraData = " + traceExtraData);
        // A custom trace event is reported before the request and an error event after it, both
        // keyed by the bundle's trace fields.
        TraceReporter.reportCustomEvent(traceExtraData.scene, traceExtraData.trackId,
                traceExtraData.itemType, traceExtraData.itemName, traceExtraData.deviceId);
        FindError joinError;
        if (isBindThing) {
            // Thing path: the response's deviceId is written into findingExtra so later steps see
            // it. Data with an empty payload becomes a JOIN_FIND_STEP1_FAILED error, and when data
            // is null the request's own error is kept.
            ThingInfo thingInfo = new ThingInfo();
            thingInfo.setDeviceInfoWithCopyData(deviceInfo);
            Result2<ThingJoinStep1Data> result = new ThingJoinFindMyStep1Request().bindToFindMyStep1(thingInfo, encodedPayload, findingExtra);
            joinError = result.getError();
            if (result.getData() != null) {
                findingExtra.putString("deviceId", result.getData().deviceId);
                languageStr = result.getData().payload;
                if (TextUtils.isEmpty(languageStr)) {
                    joinError = new FindError(ThingErrorCodes.JOIN_FIND_STEP1_FAILED,
                            -509010001, "bluetoothFindStep1 is empty");
                }
            }
        } else {
            // Phone path: a FindError is always built from the verify result, whether or not a
            // payload came back.
            FindVerifyBean joinResponse = JoinBluetoothFindStep1Request.joinBluetoothFindStep1(context,
                    deviceInfo.getSecureLevel(), encodedPayload, traceExtraData.trackId);
            languageStr = joinResponse.getLanguage();
            FindResult verifyResult = joinResponse.getVerifyResult();
            joinError = new FindError(verifyResult.getErrCode(), verifyResult.getErrMsg(), verifyResult.getSubErrCode(), verifyResult.getSubErrMsg());
        }

        TraceReporter.reportErrorEvent(joinError, traceExtraData.scene, traceExtraData.trackId,
                traceExtraData.itemType, traceExtraData.itemName, traceExtraData.deviceId);
        // Only a non-empty payload continues: it is decoded and handed to the joiner as step 3 for
        // a thing or step 1 for the phone; otherwise joinError is reported as a failure.
        if (!TextUtils.isEmpty(languageStr)) {
            sendJoinRequest(iJoiner, Base64Util.decodeBase64(languageStr), findingExtra, isBindThing ? 3 : 1);
        } else {
            notifyResult(false, findingExtra, joinError);
        }
    }

    /**
     * Mirrors joinBluetoothStep1 for the validation round, using the step 2 requests, the Alt
     * trace reporters and step codes 4 or 2. Unlike step 1, it does not write deviceId into the
     * bundle.
     */
    private void joinBluetoothStep2(IJoiner iJoiner, DeviceInfo deviceInfo, String encodedPayload, @NonNull Bundle findingExtra, boolean isBindThing) {
        String bluetoothFindStep = "";
        TraceExtraData traceExtraData = new TraceExtraData(findingExtra);
        LogUtil2.logDebug("FindJoinObserver", "joinBluetoothFindStep2 isBindThing = " + isBindThing + ", traceExtraData = " + traceExtraData);
        TraceReporter.reportCustomEventAlt(traceExtraData.scene, traceExtraData.trackId,
                traceExtraData.itemType, traceExtraData.itemName, traceExtraData.deviceId);
        FindError joinError;
        if (isBindThing) {
            Result2<ThingJoinStep2Data> result = new ThingJoinFindMyStep2Request().bindToFindMyStep2(deviceInfo, encodedPayload, findingExtra);
            joinError = result.getError();
            if (result.getData() != null) {
                bluetoothFindStep = result.getData().payload;
                if (TextUtils.isEmpty(bluetoothFindStep)) {
                    joinError = new FindError(ThingErrorCodes.JOIN_FIND_STEP2_FAILED,
                            -509010001, "bluetoothFindStep2 is empty");
                }
            }
        } else {
            FindStatusBean joinResponse = JoinBluetoothFindRequest.joinBluetoothFindStep2(context,
                    deviceInfo.getSecureLevel(), encodedPayload, traceExtraData.trackId);
            bluetoothFindStep = joinResponse.getLanguage();
            FindResult verifyResult = joinResponse.getVerifyResult();
            joinError = new FindError(verifyResult.getErrCode(), verifyResult.getErrMsg(), verifyResult.getSubErrCode(), verifyResult.getSubErrMsg());
        }

        TraceReporter.reportErrorEventAlt(joinError, traceExtraData.scene, traceExtraData.trackId,
                traceExtraData.itemType, traceExtraData.itemName, traceExtraData.deviceId);
        if (!TextUtils.isEmpty(bluetoothFindStep)) {
            sendJoinRequest(iJoiner, Base64Util.decodeBase64(bluetoothFindStep), findingExtra,
                    isBindThing ? 4 : 2);
        } else {
            notifyResult(false, findingExtra, joinError);
        }
    }

    public void setJoinCallback(JoinCallback joinCallback) {
        this.joinCallback = joinCallback;
    }

    /**
     * Snapshot of the bundle's trace fields, taken when a step starts; missing strings become
     * empty. deviceType defaults to -1, which maps to an empty itemType, so deviceType 7 gives "7"
     * and no deviceType gives "".
     */
    private static class TraceExtraData {
        String trackId;
        String scene;
        String itemType;
        String itemName;
        String deviceId;

        TraceExtraData(Bundle bundle) {
            this.trackId = bundle.getString("trackId", "");
            this.scene = bundle.getString("scene", "");
            int deviceType = bundle.getInt("deviceType", -1);
            this.itemType = deviceType == -1 ? "" : deviceType + "";
            this.itemName = bundle.getString("deviceName", "");
            this.deviceId = bundle.getString("deviceId", "");
        }

        public String toString() {
            return "TraceExtraData{" +
                    "trackId='" + this.trackId + '\'' +
                    ", scene='" + this.scene + '\'' +
                    ", itemType='" + this.itemType + '\'' +
                    ", itemName='" + this.itemName + '\'' +
                    ", deviceId='" + this.deviceId + '\'' + '}';
        }
    }
}
