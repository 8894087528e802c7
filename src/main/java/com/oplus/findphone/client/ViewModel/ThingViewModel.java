/*
 * Drives the accessory screens. It loads the thing list into LiveData along with a LOADING or
 * result state, scans for a thing, routes a tapped thing to its info dialog, loads account info
 * and binds a thing. Binding runs five blocking steps in order: connect, read details, join the
 * find service, bind, and distribute the key. Each step is wrapped by createRetryingStep, which
 * adds a per-attempt timeout and fixed-delay retries, and by applyErrorHandling, which turns
 * errors into FindError values, reports timings and stops the chain on failure. The ThingInfo
 * passed in is shared and changed across steps (device info, device id), and the bind step's
 * Bundle feeds the key step. Work runs on Scheduler2 or RxJava schedulers, and results reach
 * observers through LiveData.
 */
package com.oplus.findphone.client.ViewModel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import location.DeviceRequest;
import location.LocationResult;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindErrorException;
import com.coloros.findmyphone.net.oldbean.Result;
import com.google.gson.internal.LinkedTreeMap;
import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.ownercore.join.JoinResult;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.ThingDialogType;
import com.oplus.findphone.client.thing.bean.ThingGetDetialRespBean;
import com.oplus.findphone.client.thing.bean.ThingJoinInFindStep1Result;
import com.oplus.findphone.client.view.ResultState;

import syberix.SybeRixManager;
import syberix.DeviceLogReporter;

import thingdialog.ThingDialogData;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import app.garrorel.ThingDetailRequest;
import app.garrorel.ThingJoinFindStep1Request;
import app.garrorel.ThingJoinFindStep2Request;
import app.garrorel.ThingReportKeyWriteResultRequest;

import kotlin.Pair;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import app.galvetro.FindJoinObserver;

import bluetooth.find.BluetoothFindUtils;

import errors.CommonErrorCodes;
import errors.ThingErrorCodes;

import app.event2.DialogStrings;

import app.util2.JsonUtil2;

import find.log.LogUtil2;

import app.thread.Scheduler2;

import app.result.Result2;

import find.provider.FindProviders;

import retry.RetryPolicy;

import org.reactivestreams.Publisher;

import thinglist.ThingListLoader;

/**
 * 查找配件类的ViewModel
 *
 */
public class ThingViewModel extends ViewModel {
    private static final String TAG = "ThingViewModel";
    /**
     * Joins a step name to its attempt number in timing keys, so recordStepTime turns
     * "openFindStep1" on attempt 2 into "openFindStep1#2".
     */
    private static final String TAG_SUFFIX = "#";

    /**
     * Holds the last accepted list and starts as null. A failed load that follows a SUCCESS or
     * NO_DEVICE load leaves it unchanged.
     */
    public final MutableLiveData<List<ThingInfo>> thingInfoList = new MutableLiveData<>(null);
    public final MutableLiveData<ResultState> resultState = new MutableLiveData<>();
    /**
     * Stays true until a list load ends in SUCCESS or NO_DEVICE. It decides whether
     * reqThingInfoList shows LOADING, and it is passed to the loader.
     */
    public boolean firstCall = true;
    public final MutableLiveData<ThingDialogData> dialogType = new MutableLiveData<>();
    /**
     * Filled by postAccountInfo from the signed-in account; it keeps its previous value when no
     * account is returned.
     */
    public MutableLiveData<DialogStrings> accountInfo = new MutableLiveData<>();

    /**
     * Requests a fresh thing list and hangs a one-shot observer on the new LiveData.
     * observeForever has to be called on the main thread, which is why loadThingDetailAndRoute
     * posts this call there. The observer removes itself after the first value, so no lifecycle
     * owner is needed.
     */
    private void observeThingDetail(ThingInfo thingInfo, ThingGetDetialRespBean thingDetial) {
        LiveData<List<ThingInfo>> thingInfoListLiveData = reqThingInfoList();
        thingInfoListLiveData.observeForever(new ThingInfoObserver(
                this, thingInfoListLiveData, thingInfo, thingDetial));
    }

    /**
     * Runs on a background thread (see routeThingInfo) because getThingDetial makes a blocking
     * network request. LOADING is posted first so the UI shows progress during that request. A
     * null detail still leads to a list refresh, but the observer then shows no dialog.
     */
    private void loadThingDetailAndRoute(ThingInfo thingInfo) {
        resultState.postValue(ResultState.LOADING);
        ThingGetDetialRespBean thingDetial = getThingDetial(thingInfo);
        // 切换到主线程处理网络结果
        Scheduler2.postMain(() -> observeThingDetail(thingInfo, thingDetial));
    }

    /**
     * setValue needs the main thread; callers reach it through Scheduler2.postMainDelayed.
     */
    public static void setLiveDataValue(MutableLiveData<ThingInfo> statusLiveData, ThingInfo thingInfo) {
        statusLiveData.setValue(thingInfo);
    }

    /**
     * Runs in the background after a scan match. It stops scanning, fetches details for the thing
     * the scan was started with, and copies the product name and image onto the scanned thing.
     * Example: a scan started 300 ms ago gives a delay of 700 ms, while one started 1500 ms ago
     * gives max(0, -500) = 0, so the update is posted at once.
     */
    private void updateThingDetail(Context context, ThingInfo filterThingInfo,
                                   ThingInfo thingInfo, long startTime, MutableLiveData<ThingInfo> statusLiveData) {
        SybeRixManager.getInstance().endScanThing(context);
        ThingGetDetialRespBean thingDetial = getThingDetial(filterThingInfo);
        if (thingDetial != null) {
            thingInfo.setDeviceName(thingDetial.productName);
            thingInfo.setBindingProcessImageUrl(thingDetial.imageUrl);
        }
        //需1s后更新界面
        long delayMillis = Math.max(0, 1000 - (System.currentTimeMillis() - startTime));
        LogUtil2.logDebug(TAG, "thingInfo = " + thingInfo + ", delayMillis = " + delayMillis);
        Scheduler2.postMainDelayed(() -> setLiveDataValue(statusLiveData, thingInfo), delayMillis);
    }

    /**
     * The scan callback passes the scanned thing as the last argument, while filterThingInfo is
     * the thing the scan was started with. The work moves to a background thread because
     * updateThingDetail blocks on a network request.
     */
    private void scheduleThingUpdate(Context context, ThingInfo filterThingInfo, long startTime,
                                     MutableLiveData<ThingInfo> statusLiveData, ThingInfo thingInfo) {
        Scheduler2.postBackground(
                () -> updateThingDetail(
                        context, filterThingInfo, thingInfo, startTime, statusLiveData));
    }

    /**
     * Posts the account name, user name and avatar URL for the dialog. A missing account or
     * missing user info is only logged.
     */
    private void postAccountInfo(SignInAccount info) {
        if (info == null || info.userInfo == null) {
            LogUtil2.logWarn(TAG, "reqAccountInfo info is null");
            return;
        }
        accountInfo.postValue(new DialogStrings(
                info.userInfo.accountName,
                info.userInfo.userName,
                info.userInfo.avatarUrl));
    }

    /**
     * Delegates to bindThingToFindMy; the timeout value is passed through unchanged.
     */
    private FindError bindThingWithTimeout(
            Context context, ThingInfo thingInfo, String traceId, long timeOutSecond) throws Exception {
        return bindThingToFindMy(context, thingInfo, traceId, timeOutSecond);
    }

    /**
     * Called by doOnEvent with either a FindError and a null throwable, or a throwable and a null
     * FindError. On success the thing is added to the disconnect list and location reporting
     * starts with the caller's original context. Otherwise its bond is removed using the
     * application context. The result, which is null when a throwable arrived, is posted to the
     * LiveData returned by bindThing.
     */
    private void onBindThingResult(
            ThingInfo thingInfo, Context startContext, Context context,
            MutableLiveData<FindError> bindThingResultLiveData, FindError findError,
            Throwable throwable) throws Throwable {
        LogUtil2.logDebug(TAG, "bindThingToFindMy result = " + findError
                + ", throwable = " + throwable);
        if (FindError.isSuccess(findError)) {
            LogUtil2.logDebug(TAG, "bindThingToFindMy success.");
            SybeRixManager.getInstance().addThingToDisconnectList(thingInfo.getDeviceInfo());
            startLocationReport(startContext, thingInfo);
        } else {//解绑结果
            SybeRixManager.getInstance().removeThingBond(context, thingInfo.getDeviceInfo(), thingInfo.getDeviceId());
        }
        bindThingResultLiveData.postValue(findError);
    }


    /**
     * Converts the join callback into a FindError and completes the future that
     * bindToFindMyStepSync waits on. Success needs result true and non-null extras: the device id
     * is taken from the extras (empty string if absent), and all extras are copied into
     * extraDataBundle for the key step. On failure the error is parsed from the JSON under
     * find_error_json_str. If that gives nothing, a JOIN_FIND_REQ_FAILED error is built whose
     * message names the missing input; for example, result false with null extras gives "findError
     * is null".
     */
    public static void onBindStepResult(ThingInfo thingInfo, Bundle extraDataBundle,
                                        CompletableFuture<FindError> findErrorFuture,
                                        boolean result, Bundle extraData) {
        FindError findError;
        if (!result || extraData == null) {
            String errorStr;
            if (!result && extraData != null) {
                errorStr = extraData.getString("find_error_json_str");
                findError = JsonUtil2.fromJson(errorStr, FindError.class);
            } else {
                findError = null;
            }
            if (findError == null) {
                findError = new FindError(ThingErrorCodes.JOIN_FIND_REQ_FAILED,
                        -509010001,
                        result ? "extraData is null" : "findError is null");
            }
        } else {
            thingInfo.setDeviceId(extraData.getString("deviceId", ""));
            extraDataBundle.putAll(extraData);
            findError = CommonErrorCodes.SUCCESS;
        }
        findErrorFuture.complete(findError);
    }

    /**
     * The bind step reads its outcome from the FindJoinObserver callback instead, so this handler
     * has nothing to do.
     */
    public static void ignoreJoinResult(JoinResult joinResult) {
        // 此处留空。
    }

    /**
     * Runs one attempt of the bind step. The callback is registered on the shared FindJoinObserver
     * before the join is triggered, so an early reply still reaches the future; the thread then
     * blocks on that future. A non-success FindError is thrown as FindErrorException, which
     * createRetryingStep retries. Any other exception from the wait is wrapped as
     * JOIN_FIND_REQ_FAILED. retryCount only numbers attempts for the log and for the total timing
     * key; the retry limit is counted separately in createRetryingStep.
     */
    public static FindError bindToFindMyStepSync(
            AtomicInteger retryCount,
            ThingInfo thingInfo,
            Bundle extraDataBundle,
            String traceId) {
        LogUtil2.logDebug(TAG, "bindToFindMyStep retryCount = " + retryCount.incrementAndGet());
        CompletableFuture<FindError> findErrorFuture = new CompletableFuture<>();
        FindJoinObserver.getInstance().setJoinCallback(
                (result, extraData)
                        -> onBindStepResult(thingInfo, extraDataBundle, findErrorFuture, result, extraData));
        // 开始绑定操作。
        BluetoothFindUtils.triggerThingJoin(ThingViewModel::ignoreJoinResult, thingInfo, traceId, "bind_thing");
        // future.get() has no limit of its own; for the subscriber, the wait is bounded by the
        // step timeout in createRetryingStep.
        try {
            FindError findError = findErrorFuture.get();
            if (FindError.isSuccess(findError)) {
                return findError;
            } else {
                throw new FindErrorException("bindToFindMyStep fail", findError);
            }
        } catch (FindErrorException e) {
            throw e;
        } catch (Exception e) {
            FindError findError = new FindError(ThingErrorCodes.JOIN_FIND_REQ_FAILED,
                    -509010001,
                    e.getMessage());
            throw new FindErrorException("bindToFindMyStep fail", findError);
        }
    }

    /**
     * Adds the total time under "total#<attempts>" and reports the bind step with its final
     * FindError. finishBinding calls it once through the ResultCallback.
     */
    private void reportBindStep(Map<String, Long> timeSpanMap, AtomicInteger retryCount,
                                long startTimeMills, ThingInfo thingInfo,
                                String traceId, FindError findError) {
        recordStepTime(timeSpanMap, "total", retryCount.get(), startTimeMills);
        // 上报打点。
        DeviceLogReporter.reportBindStepResult(thingInfo.getDeviceType(), findError, traceId, timeSpanMap);
    }

    /**
     * Pairs the bind result with the Bundle that onBindStepResult filled, so distributeFindKeyStep
     * can read the key material from getData().
     */
    public static Result2<Bundle> buildBindResult(Bundle extraDataBundle, FindError findResult) throws Throwable {
        return Result2.withData(findResult, extraDataBundle);
    }

    /**
     * Runs when the retry timer completes, just before the step is subscribed again.
     */
    public static void logRetryDelay(String step, RetryPolicy policy) throws Throwable {
        LogUtil2.logDebug(TAG, step + "after delay "
                + policy.getInitialDelayMs() + "ms, start retry");
    }

    /**
     * Decides, for each failure, whether to retry; count counts failures. With getMaxRetries() of
     * 3, failures 1 and 2 return a timer of getInitialDelayMs() whose item makes retryWhen
     * resubscribe, and failure 3 returns the error, which ends the step. So at most three attempts
     * run, each retry after the same fixed delay. A maximum of 0 or 1 makes the first failure
     * final.
     */
    public static Publisher retryAfterError(
            AtomicInteger retryCount, RetryPolicy retryPolicy, String step, Throwable e) throws Throwable {
        int count = retryCount.incrementAndGet();
        int maxRetryNum = retryPolicy.getMaxRetries();
        LogUtil2.logWarn(TAG, step + " retry attempt [" + count + "/"
                + maxRetryNum + "] failed: " + e.getMessage());
        if (count < maxRetryNum) {
            return Flowable.timer(
                            retryPolicy.getInitialDelayMs(), TimeUnit.MILLISECONDS)
                    .doOnComplete(() -> logRetryDelay(step, retryPolicy));
        } else {
            return Flowable.error(e);
        }
    }

    /**
     * Maps the stream of step failures to retry signals. retryCount is created per
     * createRetryingStep call, so it is shared only across the attempts of one step.
     */
    public static Publisher applyRetryPolicy(
            AtomicInteger retryCount, RetryPolicy retryPolicy, String step, Flowable<Throwable> base) throws Throwable {
        return base.flatMap(
                        (Throwable e) -> retryAfterError(retryCount, retryPolicy, step, e));
    }

    public static void logStepSuccess(String step, Object o) throws Throwable {
        LogUtil2.logDebug(TAG, step + ": success");
    }

    public static void logStepFailure(String step, Throwable e) throws Throwable {
        LogUtil2.logError(TAG, step + ": failed" + e.getMessage());
    }

    /**
     * Runs one connect attempt. A failure is thrown rather than returned so createRetryingStep
     * treats it as retryable. The counter numbers attempts for the log and for the total timing
     * key.
     */
    public static FindError connectThingSync(
            AtomicInteger retryCount, Context context, ThingInfo thingInfo) {
        int currentRetryCount = retryCount.incrementAndGet();
        FindError connectResult =
                SybeRixManager.getInstance().connectThing(context, thingInfo.getDeviceInfo());
        LogUtil2.logDebug(TAG, "connectThingSync result:" + connectResult
                + ", retryCount = " + currentRetryCount);
        if (FindError.isSuccess(connectResult)) {
            return connectResult;
        } else {
            throw new FindErrorException("connectThingSync fail", connectResult);
        }
    }

    /**
     * Unlike the other steps, the connect timing map gets only the total entry, because
     * connectThingSync records no per-step times.
     */
    private void reportConnectStep(Map<String, Long> timeSpanMap, AtomicInteger retryCount,
                                   long startTimeMills, ThingInfo thingInfo,
                                   String traceId, FindError connectResult) {
        recordStepTime(timeSpanMap, "total", retryCount.get(), startTimeMills);
        // 上报连接打点。
        DeviceLogReporter.reportConnectResult(thingInfo.getDeviceType(), connectResult, traceId, timeSpanMap);
    }

    /**
     * Runs one key-distribution attempt. Missing extras or missing device info are returned as
     * DISPATCH_KEY_FAILED rather than thrown, so they bypass retries and go straight to
     * applyErrorHandling. Otherwise it rebuilds a JoinResult from the extras the bind step stored,
     * writes it to the thing, and reports the write outcome to the server whether or not the write
     * succeeded. A successful write returns the server report's result; a failed write throws the
     * dispatch error, so the attempt is retried.
     */
    private FindError distributeFindKeySync(
            AtomicInteger retryCount, Bundle extxraDataBundle,
            ThingInfo thingInfo, Map<String, Long> timeSpanMap) {
        long startTimeMills = System.currentTimeMillis();
        int currentRetryCount = retryCount.incrementAndGet();
        LogUtil2.logDebug(TAG, "distributeFindKey extraData:"
                + (extxraDataBundle == null ? null : extxraDataBundle.keySet())
                + ", retryCount = " + currentRetryCount);
        if (extxraDataBundle == null || extxraDataBundle.isEmpty()) {
            return new FindError(ThingErrorCodes.DISPATCH_KEY_FAILED,
                    -509010001,
                    "extraData is null");
        }
        if (thingInfo.getDeviceInfo() == null) {
            return new FindError(ThingErrorCodes.DISPATCH_KEY_FAILED,
                    -509010001,
                    "deviceInfo is null");
        }

        JoinResult joinResult = new JoinResult();
        joinResult.setRotationKey(true, extxraDataBundle.getString("keyRotationKeyFast"));
        joinResult.setRotationKey(false, extxraDataBundle.getString("keyRotationKeySlow"));
        joinResult.setJoinTime(extxraDataBundle.getString("keyJoinTime"));
        joinResult.setK0(extxraDataBundle.getString("keyK0"));
        joinResult.setP_0(extxraDataBundle.getString("keyP0"));
        // Bundle.getInt returns 0 when keyAgreementStrategy is absent.
        joinResult.setKeyAgreementStrategy(extxraDataBundle.getInt("keyAgreementStrategy"));
        FindError dispatchResult =
                SybeRixManager.getInstance().dispatchFindKey(thingInfo.getDeviceInfo(), joinResult);
        boolean dispatch = FindError.isSuccess(dispatchResult);
        // recordStepTime returns the current time, so the next entry measures only the report
        // request.
        startTimeMills = recordStepTime(timeSpanMap, "dispatchFindKey", currentRetryCount, startTimeMills);
        LogUtil2.logDebug(TAG, "distributeFindKey dispatchResult = " + dispatch);

        ThingReportKeyWriteResultRequest keyWriteResultReq =
                new ThingReportKeyWriteResultRequest();
        // The dispatch flag carries the write outcome to the server even when the write failed.
        FindError resultReport = keyWriteResultReq.reportKeyWriteResult(
                thingInfo.getDeviceId(), thingInfo.getDeviceType(), dispatch);
        startTimeMills = recordStepTime(timeSpanMap, "dispatchResultReport", currentRetryCount, startTimeMills);
        LogUtil2.logDebug(TAG, "distributeFindKey reportKeyWriteResult findResult:" + resultReport);
        if (dispatch) {
            return resultReport;
        } else {
            throw new FindErrorException("distributeFindKey fail", dispatchResult);
        }
    }

    private void reportDistributeStep(Map<String, Long> timeSpanMap, AtomicInteger retryCount,
                                      long startTimeMills, ThingInfo thingInfo, String traceId,
                                      FindError findError) {
        recordStepTime(timeSpanMap, "total", retryCount.get(), startTimeMills);
        // 上报打点。
        DeviceLogReporter.reportDistributeKeyResult(thingInfo.getDeviceType(), findError, traceId, timeSpanMap);
    }

    /**
     * Makes sure the thing's device info has a serial number before later steps use it. A null
     * result from resolveDeviceInfo is thrown, so it is retried. With an empty SN, the accessory
     * is triggered to join the find service and the info is resolved again. If the SN is still
     * missing, the trigger's own error is thrown, or an "SN is empty" error when the trigger
     * reported success. On success the resolved info is copied into thingInfo, which the following
     * steps read.
     */
    private FindError getThingDetialSync(
            AtomicInteger retryCount, ThingInfo thingInfo, Map<String, Long> timeSpanMap) {
        int currentRetryCount = retryCount.incrementAndGet();
        long startTimeMills = System.currentTimeMillis();
        LogUtil2.logDebug(TAG, "getThingDetialSync start, retryCount = " + currentRetryCount);
        DeviceInfo deviceInfo = SybeRixManager.getInstance().resolveDeviceInfo(thingInfo.getDeviceInfo());
        startTimeMills = recordStepTime(timeSpanMap, "getThingInfo1", currentRetryCount, startTimeMills);
        if (deviceInfo == null) {
            // 当获取不到deviceInfo时，此时无法进行后续流程。
            FindError findError = new FindError(ThingErrorCodes.GET_THING_DETAIL_FAILED,
                    -509010001,
                    "deviceInfo is null");
            throw new FindErrorException("getThingDetial fail", findError);
        }

        if (TextUtils.isEmpty(deviceInfo.getSN())) {
            // 此处尝试触发配件加入FindMy，以获取配件SN.
            FindError triggerFromBleResult =
                    SybeRixManager.getInstance().triggerAccessoryJoinFindMy(thingInfo.getDeviceInfo());
            startTimeMills = recordStepTime(timeSpanMap, "getThingInfoTrigger", currentRetryCount, startTimeMills);
            deviceInfo = SybeRixManager.getInstance().resolveDeviceInfo(thingInfo.getDeviceInfo());
            recordStepTime(timeSpanMap, "getThingInfo2", currentRetryCount, startTimeMills);
            LogUtil2.logDebug(TAG, "triggerAccessoryJoinFindMy triggerResult = " + triggerFromBleResult
                    + ", deviceInfo = " + deviceInfo);
            if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getSN())) {
                if (FindError.isSuccess(triggerFromBleResult)) {
                    triggerFromBleResult = new FindError(ThingErrorCodes.GET_THING_DETAIL_FAILED,
                            -509010001,
                            "SN is empty");
                }
                throw new FindErrorException("getThingDetial fail", triggerFromBleResult);
            }
        }
        LogUtil2.logDebug(TAG, "getThingDetial deviceInfo = " + deviceInfo.toString());
        thingInfo.setDeviceInfoWithCopyData(deviceInfo);
        return CommonErrorCodes.SUCCESS;
    }

    private void reportDetailStep(
            Map<String, Long> timeSpanMap, AtomicInteger retryCount, long startTimeMills,
            ThingInfo thingInfo, String traceId, FindError detailResult) {
        recordStepTime(timeSpanMap, "total", retryCount.get(), startTimeMills);
        // 上报配件详情获取打点。
        DeviceLogReporter.reportThingDetailResult(thingInfo.getDeviceType(), detailResult, traceId, timeSpanMap);
    }

    /**
     * Turns a step's final error into a FindError value. A timeout gives errorCod with "<step>
     * timeout". A FindErrorException keeps its own FindError. Anything else gives errorCod with
     * "<step> fail:" plus the throwable. Example: a connect that fails on every retry with a
     * FindErrorException yields the FindError that connectThingSync threw.
     */
    public static FindError mapStepError(
            String step, FindError errorCod, Throwable e) throws Throwable {
        LogUtil2.logWarn(TAG, step + " onErrorReturn, throwable = " + e);
        if (e instanceof TimeoutException) {
            return new FindError(errorCod, -509010001,
                    step + " timeout");
        } else if (e instanceof FindErrorException) {
            return ((FindErrorException) e).getFindError();
        } else {
            return new FindError(errorCod,
                    -509010001,
                    step + " fail:" + e);
        }
    }

    /**
     * Reports the step's final result through the callback first, so failures are reported too,
     * then throws on a non-success result. That throw makes the flatMap chain in bindThingToFindMy
     * skip all later steps.
     */
    public static FindError finishBinding(String step, ResultCallback callback,
                                          FindError findResult) throws Throwable {
        LogUtil2.logDebug(TAG, step + " final result:" + findResult);
        callback.onResult(findResult);
        if (!FindError.isSuccess(findResult)) {
            throw new FindErrorException(step + " failed", findResult);
        }
        return findResult;
    }

    /**
     * Runs one attempt of joining the find service in two server phases. Phase one sends the
     * thing's info with the string from getIrkString. The local find service is told its outcome
     * even when phase one failed; a phase-one failure is then returned, not thrown, so it is not
     * retried. Phase two sends the token from phase one together with whether that notification
     * succeeded. If the notification failed, its error is thrown after phase two, so a retry
     * repeats both phases.
     */
    private FindError joinInFindSync(
            AtomicInteger retryCount, ThingInfo thingInfo, Map<String, Long> timeSpanMap) {
        long startTimeMills = System.currentTimeMillis();
        int currentRetryCount = retryCount.incrementAndGet();
        LogUtil2.logDebug(TAG, "joinInFind start, retryCount = " + currentRetryCount);

        // 第一阶段，发送配件信息
        String uuId = SybeRixManager.getInstance().getIrkString(thingInfo.getDeviceInfo());
        ThingJoinFindStep1Request step1Res = new ThingJoinFindStep1Request();
        Result2<ThingJoinInFindStep1Result> openFindJoinStep1Result =
                step1Res.bindToFindStep1(thingInfo, uuId);
        FindError openFindStep1Error = openFindJoinStep1Result.getError();
        boolean openFindStep1 = FindError.isSuccess(openFindStep1Error);
        startTimeMills = recordStepTime(timeSpanMap, "openFindStep1", currentRetryCount, startTimeMills);
        // 通知findmy服务。
        FindError notifyResult = SybeRixManager.getInstance()
                .notifyAccessoryJoinResult2(thingInfo.getDeviceInfo(), openFindStep1);
        startTimeMills = recordStepTime(timeSpanMap, "openFindNotify", currentRetryCount, startTimeMills);
        if (!openFindStep1) {
            return openFindStep1Error;
        }

        boolean notifyFetch = FindError.isSuccess(notifyResult);
        // The device id from phase one goes onto thingInfo. distributeFindKeySync later reads it
        // for the key-write report, unless the bind step replaces it first.
        thingInfo.setDeviceId(openFindJoinStep1Result.getData().deviceId);
        String token = openFindJoinStep1Result.getData().preToken;

        // 第二阶段，发送findmy调用结果.
        ThingJoinFindStep2Request step2Res = new ThingJoinFindStep2Request();
        FindError findResult = step2Res.bindToFindStep2(thingInfo, token, notifyFetch);
        recordStepTime(timeSpanMap, "openFindStep2", currentRetryCount, startTimeMills);
        if (notifyFetch) {
            return findResult;
        } else {
            throw new FindErrorException("joinInFindSync fail", notifyResult);
        }
    }

    private void reportJoinInFindStep(Map<String, Long> timeSpanMap, AtomicInteger retryCount,
                                      long startTimeMills, ThingInfo thingInfo, String traceId,
                                      FindError openFindRetResult) {
        recordStepTime(timeSpanMap, "total", retryCount.get(), startTimeMills);
        // 上报打点。
        DeviceLogReporter.reportJoinInFindResult(thingInfo.getDeviceType(), openFindRetResult, traceId, timeSpanMap);
    }

    /**
     * Stores the time since startTimeMills under "<event>#<retryNum>" and returns now, so callers
     * can chain it step by step. Example: started at 1000 and called at 1250 for "openFindStep1"
     * on attempt 1, it stores openFindStep1#1 = 250 and returns 1250 as the next start. A later
     * attempt gets a new key, so earlier attempts stay in the map.
     */
    public final long recordStepTime(
            Map<String, Long> eventMap, String event, int retryNum, long startTimeMills) {
        long current = System.currentTimeMillis();
        eventMap.put(event + TAG_SUFFIX + retryNum, current - startTimeMills);
        return current;
    }

    /**
     * Each step adapter builds its flow only when flatMap reaches it, so its request report and
     * start time belong to the moment the previous step succeeded.
     */
    private SingleSource<FindError> getThingDetialStep(
            ThingInfo thingInfo, String traceId, FindError connectResult) throws Throwable {
        return getThingDetialFlow(thingInfo, traceId, RetryPolicy.DEFAULT);
    }

    private SingleSource<FindError> joinInFindStep(
            ThingInfo thingInfo, String traceId, FindError detailResult) throws Throwable {
        return joinInFindFlow(thingInfo, traceId, RetryPolicy.DEFAULT);
    }

    private SingleSource<Result2<Bundle>> bindToFindMyStep(
            ThingInfo thingInfo, String traceId, FindError openFindRetResult) throws Throwable {
        return bindToFindMyFlow(thingInfo, traceId, RetryPolicy.DEFAULT);
    }

    /**
     * The Bundle filled during the bind step carries the key material into this step.
     */
    private SingleSource<FindError> distributeFindKeyStep(
            ThingInfo thingInfo, String traceId, Result2<Bundle> bindResult) throws Throwable {
        return distributeFindKeyFlow(thingInfo,
                bindResult.getData(),
                traceId, RetryPolicy.DEFAULT);
    }

    /**
     * Runs the whole bind and blocks the calling thread until it ends. The five steps are chained
     * with flatMap, and one timeout covers the chain as a whole on top of each step's own timeout.
     * connectThingStep is built eagerly, so its request report fires at once, while later steps
     * are assembled only after the previous one succeeds. On success the returned FindError is the
     * server's answer to the key-write report. The outcome is also reported with the total elapsed
     * time.
     */
    public final FindError bindThingToFindMy(
            Context context, ThingInfo thingInfo, String traceId, long timeOutSecond) {
        long startTimeMills = System.currentTimeMillis();
        LogUtil2.logDebug(TAG, "realBindThingToFindmy start, timeout: "
                + timeOutSecond + "s, traceId: " + traceId);
        FindError finalResult ;
        try {
            DeviceLogReporter.reportBindGarroRel(thingInfo.getDeviceType(), traceId);

            // 步骤1：连接配件.
            Single<FindError> connectStep =
                    connectThingStep(context, thingInfo, traceId, RetryPolicy.DEFAULT);

            // 步骤2：获取配件详情
            Single<FindError> detailStep =
                    connectStep.flatMap(connectResult -> getThingDetialStep(thingInfo, traceId, connectResult));

            // 步骤3：加入FindMy服务.
            Single<FindError> openFindJoinFlow =
                    detailStep.flatMap(detailResult -> joinInFindStep(thingInfo, traceId, detailResult));

            // 步骤4：绑定配件.
            Single<Result2<Bundle>> bindStepFuture =
                    openFindJoinFlow.flatMap(openFindRetResult -> bindToFindMyStep(thingInfo, traceId, openFindRetResult));

            // 步骤5：分发密钥.
            Single<FindError> finalStep =
                    bindStepFuture.flatMap(bindResult -> distributeFindKeyStep(thingInfo, traceId, bindResult));

            // Failures thrown by finishBinding arrive here as FindErrorException, so onErrorReturn
            // hands back the failing step's own FindError.
            finalResult = finalStep
                    .timeout(timeOutSecond, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn(e -> toFindError(e))
                    .blockingGet();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "realBindThingToFindmy e:" + e.getMessage());
            finalResult = new FindError(ThingErrorCodes.JOIN_FIND_FINAL_FAILED,
                    -509010001,
                    "realBindThingToFindmy e: " + e.getMessage());
        }
        if (finalResult == null) {
            finalResult = ThingErrorCodes.JOIN_FIND_FINAL_FAILED;
        }
        long costTime = System.currentTimeMillis() - startTimeMills;
        LogUtil2.logDebug(TAG, "realBindThingToFindmy finalFindResult = "
                + finalResult + ", cost time = " + costTime + "ms");

        // The final bind report has its own map holding only the total; each step already reported
        // its own timings.
        Map<String, Long> eventMap = new HashMap<>();
        eventMap.put("total", costTime);
        DeviceLogReporter.reportBindThingResult(thingInfo.getDeviceType(), finalResult, traceId, eventMap);
        return finalResult;
    }


    /**
     * Keeps a step's FindError when one is carried; otherwise it builds JOIN_FIND_FINAL_FAILED
     * with the throwable's message.
     */
    public static FindError toFindError(Throwable throwable) throws Throwable {
        return throwable instanceof FindErrorException
                ? ((FindErrorException) throwable).getFindError()
                : new FindError(ThingErrorCodes.JOIN_FIND_FINAL_FAILED,
                -509010001,
                "realBindThingToFindmy e:" + throwable.getMessage());
    }

    /**
     * Copies the thing's identifiers into a DeviceParam and starts location reporting for it;
     * onBindThingResult calls it only after a successful bind.
     */
    public final void startLocationReport(Context context, ThingInfo thingInfo) {
        DeviceRequest.DeviceParam deviceParam = new DeviceRequest.DeviceParam();
        deviceParam.vendorId = thingInfo.getVendorId();
        deviceParam.productId = thingInfo.getProductId();
        deviceParam.serialNumber = thingInfo.getSerialNumber();
        deviceParam.bluetoothId = thingInfo.getBluetoothId();
        deviceParam.deviceType = thingInfo.getDeviceType();
        deviceParam.deviceName = thingInfo.getDeviceName();
        SybeRixManager.getInstance().startReportThingLocation(
                context, 18, deviceParam, ThingViewModel::onLocationReported);
    }

    public static void onLocationReported(LocationResult result) {
        LogUtil2.logDebug(TAG, "reportThingLocation result:" + result.isFromCache());
    }

    /**
     * Loads the list in the background and decides whether to accept it. A SERVER_ERROR or
     * NETWORK_ERROR that follows SUCCESS or NO_DEVICE is ignored: the caller's LiveData gets the
     * previously accepted list, and neither thingInfoList nor resultState changes. Any other
     * result refreshes the find-service list, is posted to both LiveData and becomes the new
     * state.
     */
    private void onThingInfoListResult(MutableLiveData<List<ThingInfo>> thingInfoListLiveData) {
        Pair<ResultState, List<ThingInfo>> pair = ThingListLoader.loadThingInfoList(firstCall);
        ResultState currentResultState = pair.getFirst();
        List<ThingInfo> thingInfoList = pair.getSecond();
        ResultState previousResultState = resultState.getValue();
        LogUtil2.logDebug(TAG, "reqThingInfoList result，resultState = " + currentResultState
                + ", thingInfoList.size = " + (thingInfoList == null ? 0 : thingInfoList.size())
                + ", currentResultState = " + previousResultState);
        // 当前结果为失败状态，且之前的状态为成功/NO_DEVICE时，忽略本次结果
        if (currentResultState == ResultState.SERVER_ERROR
                || currentResultState == ResultState.NETWORK_ERROR) {
            if (previousResultState == ResultState.SUCCESS
                    || previousResultState == ResultState.NO_DEVICE) {
                LogUtil2.logWarn(TAG, "currentResultState is success， ignore this result");
                thingInfoListLiveData.postValue(this.thingInfoList.getValue());
                return;
            }
        }
        SybeRixManager.getInstance().refreshFindMyThingList(thingInfoList);
        // firstCall stays true while loads fail, so the next reqThingInfoList shows LOADING again
        // and the loader is told it is still the first call. One SUCCESS or NO_DEVICE result turns
        // it off.
        firstCall = !(currentResultState == ResultState.SUCCESS || currentResultState == ResultState.NO_DEVICE);
        thingInfoListLiveData.postValue(thingInfoList);
        this.thingInfoList.postValue(thingInfoList);
        resultState.postValue(currentResultState);
    }

    /**
     * Returns a new LiveData for each request, which gets one value when this load finishes.
     * LOADING is posted only while firstCall is true, so later refreshes update without a loading
     * state.
     */
    public LiveData<List<ThingInfo>> reqThingInfoList() {
        LogUtil2.logDebug(TAG, "reqThingInfoList, firstCall = " + firstCall);
        MutableLiveData<List<ThingInfo>> thingInfoListLiveData = new MutableLiveData<>();
        if (firstCall) {
            resultState.postValue(ResultState.LOADING);
        }
        Scheduler2.postBackground(() -> onThingInfoListResult(thingInfoListLiveData));
        return thingInfoListLiveData;
    }

    /**
     * Starts the route chain: the detail request runs in the background, the list refresh runs on
     * the main thread, and ThingInfoObserver then posts the info dialog.
     */
    public void routeThingInfo(ThingInfo thingInfo) {
        LogUtil2.logDebug(TAG, "reqThingInfoListAndHandlerRoute, thingInfo = "
                + thingInfo);
        Scheduler2.postBackground(() -> loadThingDetailAndRoute(thingInfo));
    }

    /**
     * The Single is subscribed without keeping its Disposable, and the blocking bind runs on the
     * io scheduler with the application context. startContext is used only to start location
     * reporting after a successful bind.
     */
    public MutableLiveData<FindError> bindThing(
            Context startContext, long timeOutSecond, ThingInfo thingInfo, String traceId) {
        Context context = startContext.getApplicationContext();
        MutableLiveData<FindError> bindThingResultLiveData = new MutableLiveData<>();
        Single.fromCallable(
                        () -> bindThingWithTimeout(
                                context, thingInfo, traceId, timeOutSecond))
                .subscribeOn(Schedulers.io())
                .doOnEvent((findError, throwable) ->
                        onBindThingResult(
                                thingInfo, startContext, context, bindThingResultLiveData,
                                findError, throwable))
                .subscribe();
        return bindThingResultLiveData;
    }

    /**
     * postValue lets any thread call this; observers get the dialog data on the main thread.
     */
    public void setDialogType(String traceId, ThingDialogType dialogTypeValue, ThingInfo thingInfo) {
        LogUtil2.logDebug(TAG, "setDialogType dialogType = " + dialogTypeValue);
        dialogType.postValue(new ThingDialogData(traceId, dialogTypeValue, thingInfo));
    }

    /**
     * Builds the bind step. The Bundle is created once per flow, filled by onBindStepResult on a
     * successful attempt (retries add to the same Bundle), and then wrapped with the final
     * FindError for distributeFindKeyStep. The request is reported when the flow is built, and the
     * result is reported once through reportBindStep.
     */
    public final Single<Result2<Bundle>> bindToFindMyFlow(
            ThingInfo thingInfo, String traceId, RetryPolicy retryPolicy) {
        long startTimeMills = System.currentTimeMillis();
        AtomicInteger retryCount = new AtomicInteger(0);
        Map<String, Long> timeSpanMap = new LinkedTreeMap<>();

        // 上报绑定request打点。
        DeviceLogReporter.reportBindStepRequest(thingInfo.getDeviceType(), traceId);

        Bundle extraDataBundle = new Bundle();
        Single<FindError> bindStepFuture = createRetryingStep(
                "bindToFindMyStep",
                () -> bindToFindMyStepSync(retryCount, thingInfo, extraDataBundle, traceId),
                retryPolicy);

        ResultCallback resultCallback
                = findResult -> reportBindStep(timeSpanMap, retryCount,
                startTimeMills, thingInfo, traceId, findResult);
        return applyErrorHandling
                (bindStepFuture, "bindToFindMyStep",
                        ThingErrorCodes.JOIN_FIND_REQ_FAILED,
                        resultCallback)
                .map(findResult ->
                        buildBindResult(extraDataBundle, findResult));
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setResultState(ResultState state) {
        resultState.setValue(state);
    }

    /**
     * Wraps a blocking step. Each attempt runs stepLogic on the computation scheduler and fails
     * with a TimeoutException if it takes longer than getMaxDelayMs(). Because timeout sits before
     * retryWhen, a timed-out attempt is retried like any other failure. The retryCount here counts
     * failures for the retry limit and is separate from the counter the step logic increments.
     */
    public final <T> Single<T> createRetryingStep(
            String stepName,
            Supplier<T> stepLogic,
            RetryPolicy retryPolicy) {
        AtomicInteger retryCount = new AtomicInteger(0);
        return Single.fromCallable(stepLogic::get)
                .subscribeOn(Schedulers.computation())
                .timeout(retryPolicy.getMaxDelayMs(), TimeUnit.MILLISECONDS)
                .retryWhen(base -> applyRetryPolicy(retryCount, retryPolicy, stepName, base))
                .doOnSuccess(o -> logStepSuccess(stepName, o))
                .doOnError(e -> logStepFailure(stepName, e));
    }

    /**
     * Starts a scan for the given thing and returns a LiveData for the result. On a match it gets
     * the scanned thing with product name and image filled in, no earlier than one second after
     * the scan started.
     */
    public LiveData<ThingInfo> scanThing(Context startContext, ThingInfo thingInfo) {
        Context context = startContext.getApplicationContext();
        MutableLiveData<ThingInfo> status = new MutableLiveData<>();
        long startTime = System.currentTimeMillis();
        LogUtil2.logDebug(TAG, "startScanThing startTime = " + startTime);
        SybeRixManager.getInstance().startScanThing(
                context, thingInfo, (mThingInfo)
                        -> scheduleThingUpdate(
                        context, thingInfo, startTime, status, mThingInfo));
        return status;
    }

    /**
     * The request is reported as soon as this is called. Connect failures that carry no FindError
     * of their own are mapped to CONNECT_BLUETOOTH_FAILED.
     */
    public final Single<FindError> connectThingStep(
            Context context,
            ThingInfo thingInfo,
            String traceId,
            RetryPolicy retryPolicy) {
        long startTimeMills = System.currentTimeMillis();
        AtomicInteger retryCount = new AtomicInteger(0);
        Map<String, Long> timeSpanMap = new LinkedTreeMap<>();

        // 上报连接request打点。
        DeviceLogReporter.reportConnectRequest(thingInfo.getDeviceType(), traceId);

        Single<FindError> connectStep = createRetryingStep(
                "connectThing", () ->
                        connectThingSync(
                                retryCount, context, thingInfo),
                retryPolicy);
        return applyErrorHandling
                (connectStep, "connectThing",
                        ThingErrorCodes.CONNECT_BLUETOOTH_FAILED,
                        findResult ->
                                reportConnectStep(timeSpanMap, retryCount,
                                        startTimeMills, thingInfo,
                                        traceId, findResult));
    }

    /**
     * The provider hands the signed-in account to postAccountInfo, which posts it to accountInfo.
     */
    public void loadAccountInfo(Context context) {
        FindProviders.getAccountProvider(context).requestSignInAccount(
                context, this::postAccountInfo);
    }

    /**
     * timeSpanMap is passed into every attempt, so per-attempt keys build up before
     * reportDistributeStep adds the total.
     */
    public final Single<FindError> distributeFindKeyFlow(
            ThingInfo thingInfo,
            Bundle extraDataBundle,
            String traceId,
            RetryPolicy retryPolicy) {
        long startTimeMills = System.currentTimeMillis();
        AtomicInteger retryCount = new AtomicInteger(0);
        Map<String, Long> timeSpanMap = new LinkedTreeMap<>();

        // 上报request打点。
        DeviceLogReporter.reportDistributeKeyRequest(thingInfo.getDeviceType(), traceId);

        Single<FindError> resultReportStep = createRetryingStep(
                "distributeFindKey",
                () -> distributeFindKeySync(
                        retryCount, extraDataBundle, thingInfo, timeSpanMap),
                retryPolicy);
        return applyErrorHandling(
                resultReportStep, "distributeFindKey",
                ThingErrorCodes.DISPATCH_KEY_FAILED,
                findResult -> reportDistributeStep(timeSpanMap, retryCount,
                        startTimeMills, thingInfo, traceId, findResult));
    }

    public MutableLiveData<ThingDialogData> getDialogType() {
        return dialogType;
    }

    public LiveData<ResultState> getResultState() {
        return resultState;
    }

    /**
     * The request is reported when the flow is built. Every attempt writes its timings into the
     * same map, which reportDetailStep sends with the total.
     */
    public final Single<FindError> getThingDetialFlow(
            ThingInfo thingInfo, String traceId, RetryPolicy retryPolicy) {
        long startTimeMills = System.currentTimeMillis();

        // 上报request打点。
        DeviceLogReporter.reportThingDetailRequest(thingInfo.getDeviceType(), traceId);

        AtomicInteger retryCount = new AtomicInteger(0);
        Map<String, Long> timeSpanMap = new LinkedTreeMap<>();
        Single<FindError> detailStep = createRetryingStep(
                "getThingDetial",
                () -> getThingDetialSync(retryCount, thingInfo, timeSpanMap),
                retryPolicy);
        return applyErrorHandling(detailStep, "getThingDetial",
                ThingErrorCodes.GET_THING_DETAIL_FAILED,
                findResult -> reportDetailStep(timeSpanMap, retryCount,
                        startTimeMills, thingInfo, traceId, findResult));
    }

    /**
     * Makes a blocking network call. It returns null for a null thing or a null response, and
     * otherwise the response data.
     */
    @Nullable
    @WorkerThread
    public ThingGetDetialRespBean getThingDetial(ThingInfo info) {
        if (info == null) {
            return null;
        }
        Result<ThingGetDetialRespBean> resp =
                new ThingDetailRequest().getThingDetail(info);
        return resp == null ? null : resp.getData();
    }

    public LiveData<List<ThingInfo>> getThingInfoList() {
        return thingInfoList;
    }

    /**
     * Turns any error into a FindError value so the report callback runs once with the step's
     * final result; finishBinding then rethrows non-success results. errorCode is the fallback for
     * errors that carry no FindError.
     */
    public final Single<FindError> applyErrorHandling(
            Single<FindError> step,
            String errorMsg,
            FindError errorCode,
            ResultCallback resultCallback) {
        return step.onErrorReturn(throwable ->
                        mapStepError(errorMsg, errorCode, throwable))
                .map(findResult -> finishBinding(errorMsg, resultCallback, findResult));
    }

    /**
     * Builds the join step. Retry logs use the name "joinInFind", while the final log and error
     * messages use "joinInFindSync".
     */
    public final Single<FindError> joinInFindFlow(
            ThingInfo thingInfo, String traceId, RetryPolicy retryPolicy) {
        long startTimeMills = System.currentTimeMillis();
        AtomicInteger retryCount = new AtomicInteger(0);
        Map<String, Long> timeSpanMap = new LinkedTreeMap<>();

        DeviceLogReporter.reportJoinInFindRequest(thingInfo.getDeviceType(), traceId);

        Single<FindError> openFindJoinStep = createRetryingStep(
                "joinInFind",
                () -> joinInFindSync(
                        retryCount, thingInfo, timeSpanMap),
                retryPolicy);
        return applyErrorHandling(openFindJoinStep, "joinInFindSync",
                ThingErrorCodes.OPEN_FIND_RET_FAILED,
                findResult -> reportJoinInFindStep(timeSpanMap, retryCount,
                        startTimeMills, thingInfo, traceId, findResult));
    }

    /**
     * Receives each step's final FindError; every step flow uses it to send its timing report.
     */
    public interface ResultCallback {
        void onResult(FindError result);
    }
}
