/*
 * Ties the periodic switch-check alarm to the open and close flows. A failed stage seen during a
 * retry arms a repeating alarm through CalibrateManager. A successful final result disarms it. The
 * open and close paths behave the same way. The start, failure and end hooks that carry no result
 * do nothing, so only retry and final-result events drive the alarm.
 */
package findswitch.calibrate;

import android.content.Context;

import app.monitor.CloseFlowListener;
import app.monitor.OpenFlowListener;
import app.result.Result2;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

public class CalibrateAlarmListener implements OpenFlowListener, CloseFlowListener {

    @Override
    public void onOpenRetry(Context context, SwitchExtraData extraData, Result2<Void> lastStageResult, int retryTime) {
        boolean success = Result2.isSuccess(lastStageResult);
        // Each failed retry re-arms the alarm. Because startCalibrateAlarm cancels before it
        // schedules, retries at 0 and 10 minutes leave a single alarm that first fires at 50
        // minutes, not two alarms.
        if (!success) {
            // 每隔40分钟上报检查一次开关状态
            CalibrateManager.startCalibrateAlarm(
                    context,
                    extraData.getTraceId()
            );
        }
    }

    @Override
    public void onOpenStartWithResult(Context context, SwitchExtraData extraData, Result2<Void> lastStageResult) {

    }

    @Override
    public void onOpenEndWithResult(Context context, SwitchExtraData extraData, Result2<Void> finalResult) {
        boolean success = Result2.isSuccess(finalResult);
        // A failed final result leaves any alarm that a retry already armed still running, so the
        // periodic check goes on until some later flow ends successfully.
        if (success) {
            // galvetro 总开关已打开，停止定时器
            CalibrateManager.stopCalibrateAlarm(
                    context,
                    extraData.getTraceId()
            );
        }
    }

    @Override
    public void onCloseRetry(Context context, SwitchExtraData extraData, Result2<Void> lastStageResult, int retryTime) {
        boolean success = Result2.isSuccess(lastStageResult);
        if (!success) {
            // 每隔40分钟上报检查一次开关状态
            CalibrateManager.startCalibrateAlarm(context, extraData.getTraceId());
        }
    }

    @Override
    public void onCloseStartWithResult(Context context, SwitchExtraData extraData, Result2<Void> lastStageResult) {

    }

    @Override
    public void onCloseEndWithResult(Context context, SwitchExtraData extraData, Result2<Void> finalResult) {
        boolean success = Result2.isSuccess(finalResult);
        if (success) {
            // galvetro 总开关已关闭，停止定时器
            CalibrateManager.stopCalibrateAlarm(context, extraData.getTraceId());
        }
    }

    @Override
    public void onOpenFailed(Context context, SwitchExtraData extraData) {

    }

    @Override
    public void onOpenStart(Context context, SwitchExtraData extraData) {

    }

    @Override
    public void onOpenEnd(Context context, SwitchExtraData extraData) {

    }

    @Override
    public void onCloseFailed(Context context, SwitchExtraData extraData) {

    }

    @Override
    public void onCloseStart(Context context, SwitchExtraData extraData) {

    }

    @Override
    public void onCloseEnd(Context context, SwitchExtraData extraData) {

    }
}
