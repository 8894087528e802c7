/*
 * Decides whether the account stored in RPMB is stale compared with the logged-in account and, if
 * so, sends a close request to clear it. needsDirtyDataCleanup reads the RPMB SSOID through
 * getRpmbSsoid and compares it with the login UID. Only when the two match does it ask the server
 * for the device's downgrade status. performDirtyDataCleanup reads the SSOID again, builds the
 * close instruction with buildCloseInstruction, has RPMB encode it, wraps it through
 * createCloseEntity and hands it to SwitchCloseProcess. All methods are static and share no
 * mutable state; the check and the cleanup are separate calls.
 */
package compensation;

import android.content.Context;
import android.text.TextUtils;

import app.downgrade.DowngradeStatusService;
import app.net.NetRequestManager;
import app.result.Result2;
import app.util2.SystemUtils;
import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose;
import com.coloros.galvetro.findswitch.core.calibrate.cleanup.bean.FindDowngradeStatusRequest;
import com.coloros.galvetro.findswitch.core.calibrate.cleanup.bean.FindDowngradeStatusResponse;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.findmyphone.net.bean.FindNetResponse;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;

import find.log.LogUtil2;

import find.provider.FindProviders;

import instruction.RpmbInstructionModel;

import retrofit2.Call;

import obrivo.SwitchCloseProcess;

import trace.SwitchTraceReporter;

/**
 * CompensationManager Find 段补偿业务管理器
 * <p>
 * 提供 Find 段补偿相关的业务操作能力：
 * <ul>
 * <li>判断是否需要脏数据清理</li>
 * <li>构建关闭指令并创建关闭参数实体</li>
 * <li>获取 RPMB SSOID</li>
 * <li>执行脏数据清理</li>
 * </ul>
 */
public class CompensationManager {

    private static final String TAG = "FindSwitchCompensationManager";

    /**
     * 判断是否需要脏数据清理
     * <p>
     * 判断逻辑:
     * 1. 获取 RPMB SSOID，为空则不需要
     * 2. 获取当前 loginUid，为空则不需要
     * 3. 如果 loginUid 和 RPMB SSOID 不一致，则需要脏数据清理
     * 4. 如果 loginUid 和 RPMB SSOID 一致，则需要判断账号是否降级
     *
     * @param context    Context 上下文
     * @param requestTag String 请求标签
     * @return boolean 如果需要脏数据清理返回 true，否则 false
     */
    public static boolean needsDirtyDataCleanup(Context context, String requestTag) {
        // A failure from getRpmbSsoid, which already covers an empty SSOID, means "no cleanup"
        // here rather than an error returned to the caller.
        Result2<String> ssoidResult = getRpmbSsoid(context);
        if (Result2.isFailure(ssoidResult)) {
            LogUtil2.logDebug(TAG, "RPMB ssoid validation failed, no need DirtyDataCleanup");
            return false;
        }
        String rpmbSsoid = ssoidResult.getData();

        // The login UID is read after getRpmbSsoid has refreshed the account provider.
        String loginUid = FindProviders.getAccountProvider(context).getLoginUid(context);
        if (TextUtils.isEmpty(loginUid) || TextUtils.isEmpty(rpmbSsoid)) {
            LogUtil2.logWarn(TAG, "loginUid or rpmbSsoid is empty, no need DirtyDataCleanup");
            return false;
        }
        // Outcome by case: differing IDs (e.g. login "A", RPMB "B") skip this block and return
        // true. Equal IDs return true only when the server reports status true. Every failure
        // along the way returns false.
        if (loginUid.equals(rpmbSsoid)) {
            LogUtil2.logInfo(TAG, "loginUid equals rpmbSsoid, checking downgrade status");
            // 获取 RPMB 中的设备 ID
            Result2<String> deviceResult = FindRpmbApi.getDeviceId(context);
            if (!Result2.isSuccess(deviceResult)) {
                LogUtil2.logDebug(TAG, "get deviceId failed, no need DirtyDataCleanup");
                return false;
            }
            // 构造请求
            FindDowngradeStatusRequest findDowngradeStatusRequest = new FindDowngradeStatusRequest(deviceResult.getData(), SystemUtils.getDeviceType().getCode());
            Call<FindNetResponse<FindDowngradeStatusResponse, Object>> call =
                    NetRequestManager.getInstance().createService(DowngradeStatusService.class).queryDowngradeStatus(findDowngradeStatusRequest);
            // Waits for the server response to the downgrade query, tagged with requestTag, before
            // deciding.
            FindNetResponse<FindDowngradeStatusResponse, Object> net = NetRequestManager.getInstance().execute(context, call, requestTag);
            if (!net.isSuccess()) {
                LogUtil2.logDebug(TAG, "queryAccountDowngradeStatus failed, no need DirtyDataCleanup");
                return false;
            }
            FindDowngradeStatusResponse responseData = net.getData();
            // Only status true, meaning the account was downgraded, falls through to the true
            // result.
            if (!responseData.status) {
                LogUtil2.logInfo(TAG, "account is not downgrade, no need to clear dirty data");
                return false;
            }
            LogUtil2.logInfo(TAG, "account is downgrade, need to clear dirty data");
        }
        // Reached both for mismatched IDs and for matching IDs on a downgraded account.
        LogUtil2.logInfo(TAG, "account inconsistency detected - loginUid: " + loginUid
                + ", rpmbUid: " + rpmbSsoid);
        return true;
    }

    /**
     * 构建关闭指令
     * <p>
     * 仅构建 instruction (RpmbInstructionModel)，不做 encode 操作
     * </p>
     *
     * @return RpmbInstructionModel 未加密的关闭指令
     */
    public static RpmbInstructionModel buildCloseInstruction() {
        // Only msgId, type REQ_CLOSE and the REQ direction are set; encoding happens later in
        // performDirtyDataCleanup through FindRpmbApi.encode.
        RpmbInstructionModel instruction = new RpmbInstructionModel();
        instruction.setMsgId(888);
        instruction.setInstructionType(InstructionType.REQ_CLOSE);
        instruction.setReqRespType(ReqRespType.REQ);
        return instruction;
    }

    /**
     * 创建关闭参数实体
     * <p>
     * 接收 RPMB 加密后的指令字符串，创建关闭参数实体。
     * </p>
     *
     * @param context         Context 上下文
     * @param encodeEntity    String RPMB 加密后的指令字符串
     * @param traceId         String 追踪ID
     * @return SwitchCloseEntity 创建的 SwitchCloseEntity，创建 UserDeviceClose 失败时返回 null
     */
    public static SwitchCloseEntity createCloseEntity(Context context, String encodeEntity,  String traceId) {
        // UserDeviceClose is built from the encoded instruction string. Its failure is logged with
        // code and message and turned into null, which performDirtyDataCleanup maps to
        // ERROR_COMMON_EXCEPTION.
        Result2<UserDeviceClose> closeResult = UserDeviceClose.createByInstruction(context, encodeEntity);
        if (Result2.isFailure(closeResult)) {
            LogUtil2.logError(TAG, "createByInstruction failed, errCode: " + closeResult.getCode() + ", errMsg: " + closeResult.getMessage());
            return null;
        }
        SwitchCloseEntity entity = new SwitchCloseEntity();
        // The scene marks this close as a dirty-data cleanup, and fromPackage records the calling
        // app's package name.
        entity.setScene("dirty_data_close");
        // The result's data is used only after createByInstruction succeeded.
        entity.setUserDeviceClose(closeResult.getData());
        entity.setTraceId(traceId);
        entity.setFromPackage(context.getPackageName());
        return entity;
    }

    /**
     * 仅获取 ssoid，不做业务判断
     *
     * @param context Context 上下文
     * @return Result2<String> ssoid 结果
     */
    public static Result2<String> getRpmbSsoid(Context context) {
        // Account state is refreshed before the SSOID is read; both callers read the login UID
        // right after this returns.
        FindProviders.getAccountProvider(context).refreshAccount();
        Result2<String> ssoidResult = FindRpmbApi.getSSOID(context);
        if (Result2.isFailure(ssoidResult)) {
            LogUtil2.logError(TAG, "getSSOID failed: " + ssoidResult.getMessage());
            // Only the error is carried over, turning the failed read into a fresh Result2<String>
            // failure.
            return Result2.failure(ssoidResult.getError());
        }
        String ssoid = ssoidResult.getData();
        // A successful read that yields an empty or null SSOID is still treated as a failure,
        // reported with the calibrate-specific null-SSOID error.
        if (TextUtils.isEmpty(ssoid)) {
            LogUtil2.logWarn(TAG, "ssoid is empty");
            return Result2.failure(new FindError(FindResult.ERROR_LOGIN_OR_RPMB_SSOID_IS_NULL_IN_CALIBRATE.getErrCode(), FindResult.ERROR_LOGIN_OR_RPMB_SSOID_IS_NULL_IN_CALIBRATE.getErrMsg()));
        }
        return Result2.success(ssoidResult.getData());
    }

    /**
     * 执行脏数据清理
     * <p>
     * 此方法会:
     * 1. 获取 RPMB SSOID
     * 2. 构建关闭指令并创建参数实体
     * 3. 执行关闭操作
     *
     * @param context    Context 上下文
     * @param traceId    追踪ID
     * @return Result2<Void> 执行结果
     */
    public static Result2<Void> performDirtyDataCleanup(Context context, String traceId) {
        // Any exception thrown along the way, including from the RPMB or close calls, is logged
        // and returned as ERROR_COMMON_EXCEPTION carrying the exception message.
        try {
            Result2<String> ssoidResult = getRpmbSsoid(context);
            if (Result2.isFailure(ssoidResult)) {
                return Result2.failure(ssoidResult.getError());
            }
            String rpmbSsoid = ssoidResult.getData();
            
            // 确定操作类型 (账号是否相同)
            String operation = "Downgrade";
            // The operation label used in trace reports is "Downgrade" when the IDs differ and
            // "lowerVersion" when they match.
            String loginUid = FindProviders.getAccountProvider(context).getLoginUid(context);
            if (loginUid.equals(rpmbSsoid)) {
                operation = "lowerVersion";
            }

            // 构建关闭指令
            RpmbInstructionModel closeInstruction = CompensationManager.buildCloseInstruction();
            // 将指令转换为字节数组
            RpmbInstruction instructionByte = RpmbInstructionModel.toRpmbInstruction(closeInstruction);
            // An encode failure returns its error before any close entity is built or any close
            // request is sent.
            Result2<String> encodeString = FindRpmbApi.encode(context, instructionByte, true);
            if (Result2.isFailure(encodeString)) {
                LogUtil2.logError(TAG, "encode instruction failed: " + encodeString.getMessage());
                return Result2.failure(encodeString.getError());
            }

            // 创建关闭参数实体
            SwitchCloseEntity closeEntity = CompensationManager.createCloseEntity(context, encodeString.getData(), traceId);
            // null here means createByInstruction failed, and its original code was already logged
            // there.
            if (closeEntity == null) {
                return Result2.failure(new FindError(FindResult.ERROR_COMMON_EXCEPTION.getErrCode(), "create UserDeviceClose failed"));
            }

            // 执行脏数据清理
            SwitchTraceReporter.reportPackageEvent(traceId, operation);
            SwitchCloseProcess process = new SwitchCloseProcess();
            Result2<Void> cleanupResult = process.close(context, closeEntity);
            // The result is reported under the same traceId and operation as the event reported
            // just before the close, so the two trace records pair up.
            SwitchTraceReporter.reportPackageResult(traceId, operation, cleanupResult);

            LogUtil2.logInfo(TAG, "dirty data cleanup completed end, isSuccess: " + Result2.isSuccess(cleanupResult) + ", errCode: " + cleanupResult.getCode() + ", errMsg: "+ cleanupResult.getMessage());
            // The close result is returned unchanged, whether it is a success or a failure.
            return cleanupResult;
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "performDirtyDataCleanupExecution failed", e);
            return Result2.failure(new FindError(FindResult.ERROR_COMMON_EXCEPTION.getErrCode(), e.getMessage(), 0, e.getMessage()));
        }
    }

}
