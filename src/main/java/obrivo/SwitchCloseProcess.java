/*
 * Turns the find switch off in two server steps. close returns success right away when the cached
 * switch state is already OFF, and fails when RPMB info cannot be read. Otherwise it runs step 1
 * on the calling thread and returns that outcome. When step 1 succeeds, a SwitchStep2RetryBean
 * holding the returned preToken and a try count of 0 is saved through PreTokenUtil, and closeStep2
 * is queued on the network executor. closeStep2 reads the saved bean instead of taking it as an
 * argument, so a later retry can call it too; a static flag lets only one step 2 run at a time,
 * and each failure raises the saved try count.
 */
package obrivo;

import android.content.Context;
import android.text.TextUtils;

import app.monitor.SwitchMonitorManager;
import app.result.Result2;
import app.switchrequest.CloseFindHandler;
import app.thread.ThreadManager;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.coloros.galvetro.findswitch.core.process.api.bean.CloseStep1Response;
import com.coloros.findmyphone.findswitch.core.process.bean.SwitchStep2RetryBean;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.rpmb.api.dto.RpmbData;
import com.coloros.galvetro.trace.FindTraceManager;

import errors.SwitchErrorCodes;

import find.log.LogUtil2;

import findswitch.impl.SwitchStateNotifier;

import java.util.concurrent.atomic.AtomicBoolean;

import pretoken.PreTokenUtil;

import switchstate.SwitchStateCache;

/**
 * 关闭流程处理类
 */
public class SwitchCloseProcess {

    private static final String TAG = "FindSwitchCloseProcess";

    /**
     * Static, so this guard is shared by every SwitchCloseProcess instance. closeStep2 sets it
     * with compareAndSet on entry and resets it in its finally block.
     */
    public static final AtomicBoolean step2Running = new AtomicBoolean(false);
    public final CloseFindHandler closeRemote = new CloseFindHandler();

    /**
     * closeStep2 重试
     */
    private void retryStep2(Context context, SwitchStep2RetryBean retryBean) {
        // Only the trace id is passed on. closeStep2 reloads the bean from PreTokenUtil, so if the
        // bean is replaced or cleared after scheduling, the stored version is what gets used.
        closeStep2(context, retryBean.getTraceId());
    }

    /**
     * 关闭
     */
    public Result2<Void> close(Context context, SwitchCloseEntity switchCloseEntity) {
        String traceId = switchCloseEntity.getTraceId();
        LogUtil2.logDebug(TAG, String.format("[%s] FindSwitchProviderImpl.close() start", traceId));

        //设置traceId , traceId不存在需要重新生成
        if (traceId == null || traceId.isEmpty()) {
            // A null or empty trace id is replaced with a generated one and written back into the
            // entity, so the step 1 request and every log line share one id.
            traceId = FindTraceManager.Companion.getInstance().switchTraceId();
            switchCloseEntity.setTraceId(traceId);
        }

        long totalStartTime = System.currentTimeMillis();
        LogUtil2.logDebug(TAG, String.format("[%s] closeFind() start, params: scene=%s, fromPackage=%s",
                traceId, switchCloseEntity.getScene(), switchCloseEntity.getFromPackage()));

        // 从 SwitchCloseEntity 构建 SwitchExtraData
        SwitchExtraData switchExtraData = new SwitchExtraData();
        // Built after the trace id fix-up, so the extra data carries the generated id when the
        // caller supplied none.
        switchExtraData.setTraceId(switchCloseEntity.getTraceId());
        switchExtraData.setScene(switchCloseEntity.getScene());
        switchExtraData.setFromPackage(switchCloseEntity.getFromPackage());
        // 埋点 - 开始
        SwitchMonitorManager.getInstance().dispatchCloseEnd(context, switchExtraData);


        // 已关闭就不需要进入流程
        Result2 findState = SwitchStateCache.getInstance(context).getSwitchState();
        // Only a successful cache read that returns OFF ends the flow early, with success and an
        // end-result report, and no RPMB read or server request is made. A failed read or any
        // other state goes through the full flow.
        if (Result2.isSuccess(findState)
                && findState.getData()==SwitchState.OFF){
            LogUtil2.logDebug(TAG, String.format("[%s] closeFind() already closed, return SUCCESS", traceId));
            Result2<Void> endResult = Result2.success(null);
            // 埋点 - 结束
            SwitchMonitorManager.getInstance().dispatchCloseEndWithResult(context, switchExtraData, endResult);
            return endResult;
        }
        
        // 调用 dispatchCloseStart
        SwitchMonitorManager.getInstance().dispatchCloseStart(context, switchExtraData);

        // 检查 RPMB 信息
        Result2<RpmbData> rpmbDataResult = FindRpmbApi.getAllRpmbInfo(context, true);
        // A failure result and a success with null data both abort here. The RPMB result's code,
        // message, sub code and sub message are copied into a FindError, so the caller sees the
        // same error.
        if (Result2.isFailure(rpmbDataResult) || rpmbDataResult.getData() == null) {
            LogUtil2.logError(TAG, String.format("[%s] closeFind() getAllRpmbInfo failed: code=%d,msg=%s",
                    traceId, rpmbDataResult.getCode(), rpmbDataResult.getMessage()));
            // 将错误信息封装为 FindError，返回 Result2
            FindError error = new FindError(
                    rpmbDataResult.getCode(),
                    rpmbDataResult.getMessage(),
                    rpmbDataResult.getSubCode(),
                    rpmbDataResult.getSubMessage()
            );
            Result2<Void> errorResult = Result2.failure(error);

            // 失败,调用 dispatchCloseEndWithResult设置结果为失败
            SwitchMonitorManager.getInstance().dispatchCloseEndWithResult(context, switchExtraData, errorResult);
            return errorResult;
        }

        // 调用step1
        long step1StartTime = System.currentTimeMillis();
        LogUtil2.logDebug(TAG, String.format("[%s] closeFind() Step1 request start", traceId));
        // Runs on the calling thread and blocks it; the measured duration is used only in the log
        // line.
        Result2<CloseStep1Response> step1Result = closeRemote.closeStep1(context, switchCloseEntity);
        long step1Duration = System.currentTimeMillis() - step1StartTime;
        LogUtil2.logDebug(TAG, String.format("[%s] closeFind() Step1 request completed, result=%s,code=%d,subCode=%d, duration=%dms",
                traceId,
                Result2.isSuccess(step1Result) ? "success" : "fail",
                step1Result.getCode(),
                step1Result.getSubCode(),
                step1Duration));

        // 根据 step1Result 设置监控结果
        Result2<Void> finalResult = Result2.isSuccess(step1Result) ? Result2.success(null) : Result2.failure(step1Result.getError());
        // The step 1 outcome becomes the method's result: success with null data, or a failure
        // carrying step 1's error. Step 2 runs later and never changes what close returns.
        SwitchMonitorManager.getInstance().dispatchCloseStartWithResult(context, switchExtraData, finalResult);

        if (Result2.isSuccess(step1Result)) {
            LogUtil2.logDebug(TAG, String.format("[%s] closeFind() Step1 success, clearing cache and preToken", traceId));

            // 清除缓存
            FindRpmbApi.clearCache(context);
            // 缓存 preToken 信息
            SwitchStep2RetryBean retryBean = new SwitchStep2RetryBean(switchExtraData, step1Result.getData().preToken, 0);
            // The bean must be saved before step 2 is scheduled, because closeStep2 reads it back
            // from storage. Clearing the open retry bean next makes any pending openStep2 find no
            // bean and return without a request.
            PreTokenUtil.saveClosePreToken(retryBean);
            // 取消可能残留的open流程
            PreTokenUtil.clearOpenRetryBean();
            // 执行step2
            ThreadManager.getInstance().getNetworkExecutor().execute(() -> retryStep2(context, retryBean));
        }

        long totalDuration = System.currentTimeMillis() - totalStartTime;
        LogUtil2.logInfo(TAG, String.format("[%s] closeFind() completed, result=%s, totalDuration=%dms",
                traceId, Result2.isSuccess(step1Result) ? "success" : "fail", totalDuration));

        // 通知开关状态监听器
        if (Result2.isSuccess(finalResult)) {
            // Listeners hear ON to OFF as soon as step 1 succeeds, even though step 2 may still be
            // queued or failing.
            SwitchStateNotifier.getInstance().onSwitchStateChanged(SwitchState.ON, SwitchState.OFF, switchExtraData);
        }

        // 埋点 - 结束
        SwitchMonitorManager.getInstance().dispatchCloseEndWithResult(context, switchExtraData, finalResult);
        return finalResult;
    }

    /**
     * 关闭流程 第二步 请求服务端
     */
    public Result2<Void> closeStep2(Context context, String traceId) {
        //防止并发
        if (!step2Running.compareAndSet(false, true)) {
            LogUtil2.logWarn(TAG, String.format("[%s] closeFindStep2() is already executing, reject concurrent request", traceId));
            // A call made while step 2 runs gets this failure at once instead of waiting. Because
            // the flag is static, calls from other instances are turned away too.
            return Result2.failure(SwitchErrorCodes.CLOSE_STEP2_ALREADY_EXECUTING);
        }

        // All work after the flag is set sits inside try, so finally resets it even if the request
        // or storage throws. Without that, every later step 2 call would be rejected.
        try {
            SwitchStep2RetryBean retryBean = PreTokenUtil.getCloseRetryBean();
            // A missing bean means an earlier step 2 succeeded and cleared it, or an open step 1
            // cleared it, so nothing is sent and success is returned.
            if (retryBean == null) {
                LogUtil2.logInfo(TAG, String.format("[%s] closeFindStep2() retryBean is null, already processed by other thread, return success", traceId));
                return Result2.success(null);
            }

            if (TextUtils.isEmpty(retryBean.getTraceId())){
                // The bean's own trace id wins; the argument only fills it in when it is empty.
                retryBean.setTraceId(traceId);
            }

            long totalStartTime = System.currentTimeMillis();
            LogUtil2.logInfo(TAG, String.format("[%s] closeFindStep2() start, tryTimes=%d", retryBean.getTraceId(), retryBean.getTryTimes()));
            // 处理前重试次数
            SwitchMonitorManager.getInstance().dispatchCloseFailed(context, retryBean);
            // step2
            Result2<Void> step2Result = closeRemote.closeStep2(context, retryBean);
            long totalDuration = System.currentTimeMillis() - totalStartTime;
            LogUtil2.logWarn(TAG, String.format("[%s] closeFindStep2() request completed, result=%s, errCode=%d, subErrCode=%d, duration=%dms",
                    retryBean.getTraceId(), Result2.isSuccess(step2Result) ? "success" : "fail", step2Result.getCode(), step2Result.getSubCode(), totalDuration));

            // On success the saved bean is removed, so later calls return early. On failure the
            // count goes up, for example a bean at tryTimes 0 is saved with 1 and the next attempt
            // logs tryTimes=1.
            if (Result2.isSuccess(step2Result)) {
                LogUtil2.logDebug(TAG, String.format("[%s] closeFindStep2() success, clearing preToken", retryBean.getTraceId()));
                // 成功，清除存储状态
                PreTokenUtil.clearCloseRetryBean();
            } else {
                // 重试次数自增
                retryBean.setTryTimes(retryBean.getTryTimes() + 1);
                // Saved after the increment and before the retry report, so that report sees the
                // raised count.
                PreTokenUtil.saveClosePreToken(retryBean);
            }
            // 处理中重试次数
            SwitchMonitorManager.getInstance().dispatchCloseRetry(context, retryBean, step2Result,0);
            return step2Result;
        } finally {
            // 无论成功或失败，都清除执行标志
            step2Running.set(false);
            LogUtil2.logDebug(TAG, String.format("[%s] closeFindStep2() execution flag cleared", traceId));
        }
    }

}
