package ixrolio;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.instruction2.InstructionMapper;
import app.instruction3.BaseInstructionExecutor;
import app.result.Result2;
import app.util2.SystemUtils;
import com.coloros.galvetro.instruction.core.executor.InstructionSaveStrategy;
import errors.InstructionErrorCodes;
import find.log.LogUtil2;
import instruction.InstructionRequest;
import instruction.RpmbInstructionModel;
import keyguard.KeyguardUtil;
import systemswitch.SystemSwitchRequest;

import java.util.List;

/**
 * IxroLioExecutor 解锁指令执行器
 * <p>面向服务端解锁指令的执行器，使用 {@link InstructionSaveStrategy#SINGLE} 单条保存策略。</p>
 * <p>
 * 主要逻辑：
 * <ol>
 *   <li>尝试关闭设备锁死状态</li>
 *   <li>调用系统 API 关闭锁死状态</li>
 *   <li>更新总开关状态并返回成功结果</li>
 * </ol>
 * </p>
 *
 */
public class IxroLioExecutor extends BaseInstructionExecutor {

    /**
     * Unlock is best effort. onExecute always reports success, whatever the lock-dead checks and
     * calls inside it return.
     */
    private static final String TAG = "IxroLioExecutor";

    /**
     * 清除锁死状态
     * <p>
     * 查询当前锁死状态，已清除则直接返回成功，
     * 未清除则返回专用错误码 {@link InstructionErrorCodes#IXROLIO_CLEAR_LOCK_DEAD_ERROR}
     *
     * @param context 应用上下文
     * @param instruction 指令数据
     * @return 带结果的 {@link Result2}，成功时 data 为原始 {@code instruction}
     */
    @NonNull
    public final Result2<RpmbInstructionModel> clearLockDeadState(@NonNull Context context, @NonNull RpmbInstructionModel instruction) {
        // This only checks the lock-dead state and does not change it. Success and failure both
        // carry the original instruction.
        LogUtil2.logDebug(TAG, "clearLockDead start");
        // 检测锁死状态是否已清除
        boolean isLockDeadStateClear = KeyguardUtil.isLockDeadStateClear(context);
        if (isLockDeadStateClear) {
            return Result2.success(instruction);
        } else {
            return Result2.withData(InstructionErrorCodes.IXROLIO_CLEAR_LOCK_DEAD_ERROR, instruction);
        }
    }

    /**
     * 返回单条保存策略
     *
     * @return {@link InstructionSaveStrategy#SINGLE}
     */
    @Override
    @NonNull
    public InstructionSaveStrategy getSaveStrategy() {
        return InstructionSaveStrategy.SINGLE;
    }

    /**
     * This executor returns null here instead of a list of channels.
     */
    @Override
    public List<Pair<SystemSwitchRequest, Boolean>> getInstructionChannels(@NonNull Context context, @NonNull RpmbInstructionModel instruction, @NonNull String traceRequestId) {
        return null;
    }

    /**
     * 执行解锁指令
     * <p>
     * 依次尝试清除锁死状态、关闭系统锁死状态、更新总开关，
     * 每一步失败均采用"尽力而为"策略不影响整体成功。
     * </p>
     *
     * @param context        应用上下文
     * @param channelRequest 渠道请求信息
     * @param instruction    原始指令数据
     * @return 成功时 data 为 {@code instruction}
     */
    @Override
    public Result2<RpmbInstructionModel> onExecute(@NonNull Context context, @NonNull InstructionRequest channelRequest, @NonNull RpmbInstructionModel instruction) {
        // The first step's result is discarded. The system close runs whether or not the state was
        // already clear.
        LogUtil2.logInfo(TAG, "onExecute unlock instruction start, request=" + channelRequest);

        // case1:尝试清除锁死状态
        clearLockDeadState(context, instruction);
        // case2:关闭系统锁死
        SystemUtils.closeLockDeadState(context);
        LogUtil2.logDebug(TAG, "closeLockDeadState completed");
        // case3:更新总开关
        InstructionMapper.updateSwitches(context, channelRequest.getTrackId());

        // The content is overwritten with "0" before the instruction is returned as the result
        // data.
        instruction.setContent(String.valueOf(0));
        LogUtil2.logInfo(TAG, "onExecute unlock instruction completed successfully");
        // 4.返回成功，包含原始指令作为 result 数据
        return Result2.success(instruction);
    }

    /**
     * Only logs. Nothing here depends on isFirstSuccess.
     */
    @Override
    public void onReportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> reportResult, boolean isFirstSuccess) {
        LogUtil2.logDebug(TAG, "onReportResult for unlock instruction start, reportResult=" + reportResult);
    }
}
