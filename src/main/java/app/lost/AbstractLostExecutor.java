/*
 * Carries out a lost-mode instruction. onExecute first starts a location query whose callback only
 * logs. It then runs executeLostInstruction, which calls the subclass hooks checkParam and
 * setKeyguardPwd in that order and stops at the first failure. Only after both succeed does
 * executeLock store the phone number, open the lock-dead state, save the leave-message number and
 * broadcast the lost action, and then running apps are cleared in the background. The instruction
 * content is overwritten with the outcome code, and onReportResult hands only non-failed results
 * to the subclass's reportResult.
 */
package app.lost;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.instruction2.InstructionMapper;
import app.instruction3.BaseInstructionExecutor;
import app.reserve.LostIntentActions;
import app.result.Result2;
import app.thread.ThreadManager;
import app.util2.LanguageUtils;
import app.util2.StringCodec;
import app.util2.SystemUtils;
import com.coloros.findmyphone.R;
import keyguard.KeyguardUtil;
import errors.InstructionErrorCodes;
import find.log.LogUtil2;
import instruction.InstructionRequest;
import instruction.RpmbInstructionModel;
import location.DeviceRequest;
import location.LocationProviderRouter;
import location.LocationResult;
import systemswitch.SystemSwitchRequest;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.instruction.core.executor.InstructionSaveStrategy;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class AbstractLostExecutor extends BaseInstructionExecutor {
    private static final String TAG = "AbstractLostExecutor";

    @NonNull
    @Override
    public InstructionSaveStrategy getSaveStrategy() {
        return InstructionSaveStrategy.SINGLE;
    }

    /**
     * Requests exactly one system switch, the mobile data network in the lost-mode scene tagged
     * with this track id, paired with true.
     */
    @Override
    public List<Pair<SystemSwitchRequest, Boolean>> getInstructionChannels(@NonNull Context context, @NonNull RpmbInstructionModel instruction, @NonNull String trackId) {
        LogUtil2.logDebug(TAG, "getSystemSwitchRequestList for lost instruction, instruction=" + instruction);
        List<Pair<SystemSwitchRequest, Boolean>> switches = new ArrayList<>();
        Pair<SystemSwitchRequest, Boolean> mobileDataNet = Pair.create(new SystemSwitchRequest(SystemSwitchType.DATA_NET, SystemSwitchSceneType.DATA_NET_SET_LOST, trackId), true);
        switches.add(mobileDataNet);
        return switches;
    }

    /**
     * 校验参数，由具体实现类完成
     * @param context 上下文
     * @param request 指令请求
     * @param instruction 指令数据模型
     * @return 校验结果
     */
    public abstract Result2<LostLockInfo> checkParam(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction);

    /**
     * 设置键盘锁密码，由具体实现类完成
     * @param context 上下文
     * @param request 指令请求
     * @param lockInfo 解析出的锁屏信息
     * @return 设置结果
     */
    public abstract Result2<RpmbInstructionModel> setKeyguardPwd(@NonNull Context context, @NonNull InstructionRequest request, @NonNull LostLockInfo lockInfo);


  /**
   * Mutable holder filled by parseLostLockInfo: oldPassword comes from the instruction params,
   * while phoneNumber and password come from the split content; fields that are never assigned
   * stay null.
   */
  public static class LostLockInfo{
    public String password;
    public String phoneNumber;
    public String oldPassword;

  }
    /**
     * The location query is fired before the lock steps and its callback only logs, so the lock
     * result neither waits for it nor depends on it; the content field is then reused to carry the
     * result code, "0" on success or the error code as text on failure.
     */
    @Override
    public final Result2<RpmbInstructionModel> onExecute(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        LogUtil2.logInfo(TAG, "onExecute lost instruction start, request=" + request);
        LocationProviderRouter.queryLocation(context, new DeviceRequest(9), response -> {
            logLocateResult(response);
        });
        Result2<RpmbInstructionModel> executeResult = executeLostInstruction(context, request, instruction);
        LogUtil2.logInfo(TAG, "onExecute lost instruction completed, result=" + executeResult);
        if (Result2.isSuccess(executeResult)) {
            instruction.setContent(String.valueOf(0));
            // Switch initialisation for the track id happens only after the whole lost sequence
            // succeeded.
            InstructionMapper.initSwitches(context, request.getTrackId());
        } else {
            instruction.setContent(String.valueOf(executeResult.getCode()));
        }
        return executeResult;
    }
    /**
     * Target of the location callback; it logs whether the locate succeeded and whether the fix
     * came from cache.
     */
    public static void logLocateResult(LocationResult result) {
        LogUtil2.logDebug(TAG, "requestAndReportLocation isLocateSuccess = " + result.isSuccess() + ", result = " + result.isFromCache());
    }
    @Override
    public final void onReportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> reportResult, boolean isInstructionSaved) {
        LogUtil2.logDebug(TAG, "onReportResult for lost instruction, reportResult=" + reportResult);
        // Failed reports stop here, so a subclass's reportResult, such as the reboot check on P,
        // runs only for non-failed results.
        if (Result2.isFailure(reportResult)) {
            return;
        }
        reportResult(context, reportResult, isInstructionSaved);
    }
    public abstract void reportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> lostResult, boolean hasSaveSuccess);

    /**
     * 执行丢失操作，并返回执行结果
     *
     * @param context 上下文
     * @param request 指令请求
     * @param instruction 指令数据模型
     * @return 执行结果
     */
    public final Result2<RpmbInstructionModel> executeLostInstruction(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        // 做进入丢失模式前的参数检查，解析出锁屏密码
        Result2<LostLockInfo> checkParamResult = checkParam(context, request, instruction);
        // The parse error is rewrapped with null data so the result type matches
        // RpmbInstructionModel.
        if (!Result2.isSuccess(checkParamResult)) {
            LogUtil2.logError(TAG, "onExecute lost instruction checkValidParam failed:" + checkParamResult);
            return Result2.withData(checkParamResult.getError(), null);
        }

        LostLockInfo lockInfo = checkParamResult.getData();
        // 设置锁屏密码
        Result2<RpmbInstructionModel> setKeyguardPwdResult = setKeyguardPwd(context, request,lockInfo);
        // Returning here skips executeLock, so without a successful credential step the lock-dead
        // state is not opened and no lost broadcast is sent.
        if (!Result2.isSuccess(setKeyguardPwdResult)) {
            LogUtil2.logError(TAG, "onExecute lost instruction setKeyguardPwd failed:" + setKeyguardPwdResult);
            return setKeyguardPwdResult;
        }

        // clearRunningApps only queues work on an executor, so the returned result does not wait
        // for the apps to be cleared.
        Result2<RpmbInstructionModel> executeResult = executeLock(context, request,lockInfo);
        // 清理后台应用
        clearRunningApps(context);
        return executeResult;
    }

    /**
     * 解析锁屏信息
     *
     * @param context 上下文
     * @param instruction 指令数据模型
     * @return 解析后的锁屏信息
     */
    public Result2<LostLockInfo> parseLostLockInfo(Context context, RpmbInstructionModel instruction) {
        // The content is split with StringCodec.splitOnHash; with two or more parts the first
        // becomes the phone number and the second is decrypted as the password, and with one part
        // both stay null.
        String lostMsg = instruction.getContent();
        LostLockInfo lockInfo = new LostLockInfo();
        lockInfo.oldPassword = instruction.getParams();
        LogUtil2.logInfo(TAG, ("parseLostLockInfo content=" + lostMsg + ",mOldPwd isEmpty=" + TextUtils.isEmpty(lockInfo.oldPassword)));

        // Empty content still returns the lockInfo that already holds oldPassword, so a caller
        // that ignores the error, as the P subclass does, gets a usable object.
        if (TextUtils.isEmpty(lostMsg)) {
            FindError error = InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_EMPTY_CONTENT;
            LogUtil2.logError(TAG, "parseLostLockInfo error:" + error.getMessage());

            return Result2.withData(error, lockInfo);
        }
        
        String[] msgParts = StringCodec.splitOnHash(lostMsg);
        if (msgParts == null) {
            FindError error = InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_EMPTY_LOCK_INFO;
            LogUtil2.logError(TAG, "parseLostLockInfo error:" + error.getMessage());
            return Result2.withData(error, lockInfo);
        }
        
        // 如果分割结果长度大于1，表示包含手机号和密码
        if (msgParts.length > 1) {
            lockInfo.phoneNumber = msgParts[0];
            String pwdEncrypt = "";
            // A failed or throwing decryption leaves the password as an empty string rather than
            // null, and the subclasses' isEmpty checks then reject it.
            try {
                Result2<String> decryptResult = FindRpmbApi.decryptByAesKey(context, msgParts[1]);
                if (Result2.isSuccess(decryptResult)) {
                    pwdEncrypt = decryptResult.getData();
                }
            } catch (Exception e) {
                LogUtil2.logWarn(TAG, "parseLostLockInfo password decrypt exception, e = " + e);
            }
            lockInfo.password = pwdEncrypt;
        }
        
        // Success is returned even when only one part was present, leaving phoneNumber and
        // password null.
        return Result2.success(lockInfo);
    }


  /**
     * 保存留言号码到系统设置
     *
     * @param context 上下文
     * @param leaveNumber 留言号码
     */
    public final void saveLeaveNumber(Context context, String leaveNumber) {
        // A null context only logs and skips the settings write.
        if (context == null) {
            LogUtil2.logError(TAG, "saveLockDeadPhone fail. context = null so return");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // The value is stored in secure settings under find_phone_leave_num; each call overwrites
        // the previous value.
        Settings.Secure.putString(resolver, "find_phone_leave_num", leaveNumber);
    }


    /**
     * 执行丢失锁屏操作，并处理相关属性
     * @param context 上下文
     * @param request 指令请求
     * @param lockInfo 锁屏信息
     * @return 锁屏操作结果
     */
    @SuppressLint("WrongConstant")
    public final Result2<RpmbInstructionModel> executeLock(@NonNull Context context, @NonNull InstructionRequest request,@NonNull LostLockInfo lockInfo) {
        // The returned success carries the request's payload, not the instruction argument of
        // onExecute.
        RpmbInstructionModel instruction = request.getPayload();
        // save phone number
        KeyguardUtil.savePhoneNumber(lockInfo.phoneNumber);
        LogUtil2.logDebug(TAG, "executeLock pNum:" + lockInfo.phoneNumber);
        // 打开锁定死亡状态
        SystemUtils.openLockDeadState(context);
        // 设置默认留言
        String saveNumber = TextUtils.isEmpty(lockInfo.phoneNumber) ? " " : lockInfo.phoneNumber;
        saveLeaveNumber(context, LanguageUtils.isLanguageInFind()? context.getString(R.string.lost_leave_number, lockInfo.phoneNumber):saveNumber);
        
        // The same lost action is also broadcast by the P subclass when its reboot attempt fails.
        Intent intent = new Intent(LostIntentActions.ACTION_LOST);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); // 使广播能在应用程序停止时接收
        intent.addFlags(16777216); // FLAG_RECEIVER_INCLUDE_BACKGROUND，使后台接收器也能收到广播
        context.sendBroadcast(intent);

        return Result2.success(instruction);
    }

    /**
     * Hands the clearing to the shared cached executor so the caller returns at once; the runnable
     * keeps a reference to the given context.
     */
    public final void clearRunningApps(final Context context) {
        ThreadManager threadManager = ThreadManager.getInstance();
        Executor cachedExecutor = threadManager.getCachedExecutor();
        cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SystemUtils.clearRunningApps(context);
                LogUtil2.logWarn(TAG, "pelleTia clear running app");
            }
        });
    }
}
