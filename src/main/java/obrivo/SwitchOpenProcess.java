/*
 * Turns the find switch on in two server steps. open fails without contacting the server when no
 * find-phone config can be loaded; otherwise it runs step 1 on the calling thread and returns that
 * outcome. When step 1 succeeds, the preToken is saved in a SwitchStep2RetryBean with a try count
 * of 0, any pending close retry bean is cleared, and openStep2 is queued on the network executor.
 * openStep2 reloads the saved bean, lets only one run happen at a time through a static flag,
 * clears the bean on success and raises its saved try count on failure.
 */
package obrivo;

import android.content.Context;
import android.text.TextUtils;

import app.config2.FindConfigHelper;
import app.monitor.SwitchMonitorManager;
import app.result.Result2;
import app.switchrequest.OpenFindHandler;
import app.thread.ThreadManager;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.coloros.galvetro.findswitch.core.process.api.bean.OpenStep1Response;
import com.coloros.findmyphone.findswitch.core.process.bean.SwitchStep2RetryBean;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.trace.FindTraceManager;

import errors.SwitchErrorCodes;

import find.log.LogUtil2;

import findswitch.impl.SwitchStateNotifier;

import java.util.concurrent.atomic.AtomicBoolean;

import pretoken.PreTokenUtil;

/**
 * 打开流程处理类
 */
public class SwitchOpenProcess {

    private static final String TAG = "FindSwitchOpenProcess";

    public OpenFindHandler openRemote = new OpenFindHandler();
    /**
     * Static and shared by all SwitchOpenProcess instances. It is a separate flag from the close
     * flow's, so an open step 2 and a close step 2 can run at the same time.
     */
    public static final AtomicBoolean step2Running = new AtomicBoolean(false);

    /**
     * 重试调用 openStep2()
     * @param context 应用上下文
     * @param retryBean 重试参数bean
     */
    private void retryStep2(Context context, SwitchStep2RetryBean retryBean) {
        // Passes only the trace id; openStep2 reads the bean again from PreTokenUtil.
        openStep2(context, retryBean.getTraceId());
    }

    /**
     * 打开远程查找
     *
     * @param context 应用上下文
     * @param switchOpenEntity 开启实体
     */
    public Result2<Void> open(Context context, SwitchOpenEntity switchOpenEntity) {
        String traceId = switchOpenEntity.getTraceId();
        LogUtil2.logDebug(TAG, String.format("[%s] FindSwitchProviderImpl.open() start", traceId));

        //设置traceId
        if (traceId == null || traceId.isEmpty()) {
            traceId = FindTraceManager.Companion.getInstance().switchTraceId();
            // A null or empty trace id is replaced with a generated one and stored back in the
            // entity, so the request and the logs share it.
            switchOpenEntity.setTraceId(traceId);
        }

        long totalStartTime = System.currentTimeMillis();
        LogUtil2.logDebug(TAG, String.format("[%s] openFind() start,params: scene=%s, fromPackage=%s",
                traceId, switchOpenEntity.getScene(), switchOpenEntity.getFromPackage()));

        // 将 SwitchOpenEntity 的数据转移到 SwitchExtraData
        SwitchExtraData switchExtraData = new SwitchExtraData();
        // Copied after the trace id fix-up, so the extra data carries the generated id when none
        // was given.
        switchExtraData.setTraceId(switchOpenEntity.getTraceId());
        switchExtraData.setScene(switchOpenEntity.getScene());
        switchExtraData.setFromPackage(switchOpenEntity.getFromPackage());
        // 埋点 - 开始
        SwitchMonitorManager.getInstance().dispatchOpenFailed(context,switchExtraData);
        // 无配置直接返回，无需走流程
        if (FindConfigHelper.getFindPhoneConfigWithOptions(context, false,false) == null) {
            // The config is read with both options false. When it is null, the method returns the
            // config error before the start report and before any step 1 request.
            LogUtil2.logWarn(TAG, String.format("[%s] openFind() config is null, return ERROR_OPEN_FIND_GET_CONFIG_ERROR", traceId));
            FindResult result = FindResult.ERROR_OPEN_FIND_GET_CONFIG_ERROR;
            //无配置的错误
            return Result2.failure(new FindError(result.getErrCode(),result.getErrMsg(),
                    result.getSubErrCode(),result.getSubErrMsg()));
        }

        // 调用 dispatchOpenStart
        SwitchMonitorManager.getInstance().dispatchOpenStart(context, switchExtraData);

        // 调用Step1逻辑 - 使用 Result2
        long step1StartTime = System.currentTimeMillis();
        LogUtil2.logDebug(TAG, String.format("[%s] openFind() Step1 request start", traceId));
        // Blocks the calling thread; the duration is measured only for the log.
        Result2<OpenStep1Response> step1Result = openRemote.openStep1(context, switchOpenEntity);
        long step1Duration = System.currentTimeMillis() - step1StartTime;
        LogUtil2.logDebug(TAG, String.format("[%s] openFind() Step1 request completed, result=%s, duration=%dms,code=%d,subCode=%d",
                traceId,
                Result2.isSuccess(step1Result) ? "success" : "fail",
                step1Duration,step1Result.getCode(),step1Result.getSubCode()));

        // 根据 step1Result 设置监控结果
        Result2<Void> finalResult = Result2.isSuccess(step1Result) ? Result2.success(null) : Result2.failure(step1Result.getError());
        // Step 1's outcome alone decides the result: success with null data, or a failure carrying
        // step 1's error.
        SwitchMonitorManager.getInstance().dispatchOpenStartWithResult(context, switchExtraData, finalResult);

        if(Result2.isSuccess(step1Result)){
            LogUtil2.logDebug(TAG, String.format("[%s] openFind() Step1 success, clearing cache and preToken", traceId));
            // 清除缓存
            FindRpmbApi.clearCache(context);
            // 存储step1结果，开启后需清除关闭相关状态
            SwitchStep2RetryBean retryBean = new SwitchStep2RetryBean(switchExtraData,step1Result.getData().preToken,0);
            // The bean is saved before step 2 is scheduled, because openStep2 reads it from
            // storage. Clearing the close retry bean makes any pending closeStep2 return success
            // without sending a request.
            PreTokenUtil.saveOpenPreToken(retryBean);
            // 取消关闭流程
            PreTokenUtil.clearCloseRetryBean();
            // 调用step2
            ThreadManager.getInstance().getNetworkExecutor().execute(()->retryStep2(context,retryBean));
        }

        long totalDuration = System.currentTimeMillis() - totalStartTime;
        LogUtil2.logInfo(TAG, String.format("[%s] openFind() completed, result=%s, totalDuration=%dms",
                traceId, !Result2.isSuccess(step1Result) ? "fail" : "success", totalDuration));

        // 通知开关状态监听器
        if (Result2.isSuccess(finalResult)) {
            // Listeners hear OFF to ON once step 1 succeeds, even though step 2 has not finished.
            SwitchStateNotifier.getInstance().onSwitchStateChanged(SwitchState.OFF, SwitchState.ON, switchExtraData);
        }

        // 埋点 - 结束
        SwitchMonitorManager.getInstance().dispatchOpenEndWithResult(context, switchExtraData, finalResult);
        return finalResult;
    }

    /**
     * 打开流程 第二步 请求服务端
     * @param context 应用上下文
     * @return Result2<Void>
     */
    public Result2<Void> openStep2(Context context, String traceId) {
        //防止并发
        if (!step2Running.compareAndSet(false, true)) {
            LogUtil2.logWarn(TAG, String.format("[%s] openFindStep2() is already executing, reject concurrent request", traceId));
            // A concurrent call gets this failure at once rather than waiting for the running step
            // 2.
            return Result2.failure(SwitchErrorCodes.OPEN_STEP2_ALREADY_EXECUTING);
        }

        // try and finally make sure the flag is reset even if the request or storage throws, so
        // later calls are not rejected forever.
        try {
            SwitchStep2RetryBean retryBean = PreTokenUtil.getOpenRetryBean();
            // A missing bean means step 2 already succeeded and was cleared, or a close step 1
            // removed it, so success is returned without a request.
            if (retryBean == null) {
                LogUtil2.logInfo(TAG, String.format("[%s] openFindStep2() retryBean is null, already processed by other thread, return success", traceId));
                return Result2.success(null);
            }

            if (TextUtils.isEmpty(retryBean.getTraceId())) {
                // The stored trace id is kept; the argument only fills it in when it is empty.
                retryBean.setTraceId(traceId);
            }

            long totalStartTime = System.currentTimeMillis();
            LogUtil2.logInfo(TAG, String.format("[%s] openFindStep2() start, tryTimes=%d", retryBean.getTraceId(), retryBean.getTryTimes()));
            // 处理前重试次数
            SwitchMonitorManager.getInstance().dispatchOpenEnd(context,retryBean);
            // 调用step2
            Result2<Void> step2Result = openRemote.openStep2(context, retryBean);
            long totalDuration = System.currentTimeMillis() - totalStartTime;
            LogUtil2.logWarn(TAG, String.format("[%s] openFindStep2() request completed, result=%s, errCode=%d, subErrCode=%d, duration=%dms",
                    retryBean.getTraceId(), Result2.isSuccess(step2Result) ? "success" : "fail", step2Result.getCode(), step2Result.getSubCode(), totalDuration));
            // 处理中重试次数
            SwitchMonitorManager.getInstance().dispatchOpenRetry(context,retryBean,step2Result,0);

            // Here the retry report goes out before the bean is updated, so on failure it sees the
            // count from before this attempt.
            if (Result2.isSuccess(step2Result)) {
                LogUtil2.logDebug(TAG, String.format("[%s] openFindStep2() success, clearing preToken", retryBean.getTraceId()));
                //成功，清除存储状态
                PreTokenUtil.clearOpenRetryBean();
            } else {
                // 重试次数自增
                retryBean.setTryTimes(retryBean.getTryTimes() + 1);
                // The raised count is saved for the next attempt, for example tryTimes 2 becomes 3
                // after a third failure.
                PreTokenUtil.saveOpenPreToken(retryBean);
            }
            return step2Result;
        } finally {
            // 无论成功或失败，都清除执行标志
            step2Running.set(false);
            LogUtil2.logDebug(TAG, String.format("[%s] openFindStep2() execution flag cleared", traceId));
        }
    }

}
