/*
 * Runs a received instruction through a pipeline driven by its state. execute2 stops at once when
 * the find switch is off; otherwise processInstructionByState picks a path from the request state,
 * and dispatchExecutionResult turns the ExecutionResult into a listener callback. An INIT request
 * is decrypted and signature-checked, validated, saved as a pending request record, then executed
 * and reported; PARSE_COMPLETE resumes at execution, EXECUTE_COMPLETE resumes at reporting, and
 * REPORT_COMPLETE only returns success. Execution and reporting run inside
 * EventDispatcher.runWithChannels with the channels the subclass returns. The instruction model
 * carries the shared state (state, req/resp type, db id, trace id), which each step updates in
 * place, and failures set retry alarms unless the run is itself a retry.
 */
package app.instruction3;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.instruction2.InstructRetryHelper;
import app.instruction2.InstructionMapper;
import app.instruction2.InstrumentUtil;
import app.instruction2.TraceLogger;
import app.result.Result2;
import errors.InstructionErrorCodes;
import errors.RpmbErrorCodes;
import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;
import history.local.HistoryInstructLocalDataSource;
import dispatch.EventDispatcher;
import systemswitch.SystemSwitchRequest;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.galvetro.instruction.core.executor.InstructionSaveStrategy;
import com.coloros.galvetro.instruction.core.repository.local.entity.HistoryInstructExtraData;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.rpmb.api.dto.RpmbInstruction;

import instruction.InstructionCallback;
import instruction.InstructionRequest;
import instruction.InstructionResult;
import instruction.RpmbInstructionModel;

import java.util.List;

/**
 * 指令执行器抽象基类。
 * <p>
 * 定义了指令处理的完整流水线，包括状态校验、通道跳转、指令执行等环节。
 * 子类只需实现差异化逻辑。
 */
public abstract class BaseInstructionExecutor implements InstructionExecutor<InstructionResult> {

    private static final String TAG = "BaseInstructionExecutor";

    /**
     * 具体的指令执行
     *
     * @param context Context
     * @param model   待执行的指令
     */
    public abstract Result2<RpmbInstructionModel> onExecute(@NonNull Context context, @NonNull final InstructionRequest request, @NonNull final RpmbInstructionModel model);

    /**
     * 获取指令执行所需的通道列表
     *
     * @param context      Context
     * @param instructionModel 指令实体
     */
    public abstract List<Pair<SystemSwitchRequest, Boolean>> getInstructionChannels(@NonNull Context context, @NonNull RpmbInstructionModel instructionModel, @NonNull String traceId);

    /**
     * 获取该执行器的保存策略
     * 对于互斥的指令，选择SINGLE策略
     * 对于非互斥的指令，选择MULTIPLE策略
     */
    @NonNull
    public abstract InstructionSaveStrategy getSaveStrategy();

    /**
     * 上报指令给服务端回调接口
     *
     * @param context       Context
     * @param executeResult 指令执行结果
     */
    public abstract void onReportResult(@NonNull Context context, @NonNull Result2<RpmbInstructionModel> executeResult, boolean triggerFrom);

    /**
     * 执行指令
     */
    @Override
    public final void execute2(@NonNull Context context, @NonNull InstructionRequest request, InstructionCallback<InstructionResult> callback) {
        LogUtil2.logInfo(TAG, "BaseInstructionExecutor execute start"
                + ", instructionType=" + request.getType() + ", instructionState=" + request.getState() + ", request=" + request);

        // 查找开关是否开启
        if (FindSwitchApi.isOff(FindSwitchApi.queryState(context))) {
            // The find switch is checked before anything else, so when it is off the instruction
            // is not decoded, saved or executed, and no retry alarm is set. The caller receives
            // INSTRUCTION_FIND_SWITCH_OFF filed under UN_SUPPORT, since no decoded type exists
            // yet.
            LogUtil2.logError(TAG, "BaseInstructionExecutor execute fail: findSwitch is off");
            Result2<InstructionResult> result = Result2.failure(InstructionErrorCodes.INSTRUCTION_FIND_SWITCH_OFF);
            // Failure outcomes, here and in reportFailure, go through addInstructionListener; only
            // a fully successful run uses removeInstructionListener in dispatchExecutionResult.
            InstructionMapper.addInstructionListener(callback, InstructionType.UN_SUPPORT, result);
            return;
        }

        // processInstructionByState returns the finished ExecutionResult, so the callback is
        // invoked only after execution and reporting have completed.
        ExecutionResult executionResult = processInstructionByState(context, request);
        LogUtil2.logDebug(TAG, "executionResult:" + executionResult);
        dispatchExecutionResult(executionResult, callback);
    }

    /**
     * 根据指令状态流转处理指令
     */
    public final ExecutionResult processInstructionByState(@NonNull Context context, @NonNull InstructionRequest request) {
        // The branch is chosen from the request's state, not the payload's; a null state would
        // make the switch throw NullPointerException.
        InstructionState state = request.getState();

        TraceLogger.traceInstructionState(
                request.getType(),
                request.getChannel(),
                request.getDispatchScene(),
                state,
                request.getRetryTaskFrom(),
                request.getTrackId()
        );

        // Each state resumes at the first step not yet done: INIT decodes, checks, saves, executes
        // and reports; PARSE_COMPLETE checks, executes and reports; EXECUTE_COMPLETE checks and
        // reports; REPORT_COMPLETE only builds a success result.
        switch (state) {
            case INIT: {
                return processInitInstruction(context, request);
            }
            case PARSE_COMPLETE: {
                return processParseCompleteState(context, request);
            }
            case EXECUTE_COMPLETE: {
                return processExecuteCompleteState(context, request);
            }
            case REPORT_COMPLETE: {
                return processCompleteState(request);
            }
            default: {
                LogUtil2.logError(TAG, "processInstructionByState: un support instruction state");
                // Any other state fails with INSTRUCTION_INVALID_PARAM_UNSUPPORTED_STATE, no
                // instruction and UN_SUPPORT, without touching channels, history or the server.
                Result2<RpmbInstructionModel> result = Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_UNSUPPORTED_STATE);
                return new ExecutionResult(result, null, null, InstructionType.UN_SUPPORT);
            }
        }
    }

    /**
     * 将指令处理结果回调给调用方
     */
    public final void dispatchExecutionResult(@NonNull ExecutionResult executionResult, InstructionCallback<InstructionResult> callback) {
        LogUtil2.logDebug(TAG, "processExecutionResult:" + executionResult);
        // 指令执行失败
        if (Result2.isFailure(executionResult.executeResult)) {
            // Execution is checked first, so when both steps failed the caller sees the execute
            // error. Parse and check failures leave reportResult null, but they return here before
            // it is read.
            reportFailure(callback, executionResult.instructionType, executionResult.executeResult.getError());
            return;
        }

        // 上报服务端结果失败
        if (Result2.isFailure(executionResult.reportResult)) {
            // Reached only after execution succeeded; the report error goes to the caller under
            // the instruction's real type.
            reportFailure(callback, executionResult.instructionType, executionResult.reportResult.getError());
            return;
        }

        // 指令执行成功并上报服务端成功
        Result2<InstructionResult> result = Result2.success(new InstructionResult());
        // Success needs both results to be successful; the caller then gets an empty
        // InstructionResult.
        InstructionMapper.removeInstructionListener(callback, executionResult.instructionType, result);
    }

    /**
     * 回调失败结果
     */
    public final void reportFailure(InstructionCallback<InstructionResult> callback, InstructionType type, FindError error) {
        // The error is paired with an empty InstructionResult, so the callback receives data as
        // well as the error.
        InstructionMapper.addInstructionListener(callback, type, Result2.withData(error, new InstructionResult()));
    }

    /**
     * 处理初始状态的指令
     */
    public final ExecutionResult processInitInstruction(@NonNull Context context, @NonNull InstructionRequest request) {
        LogUtil2.logDebug(TAG, "processWithInitState: parseAndRecordInstruction");
        // 记录解析指令前准备解析
        TraceLogger.traceChannelStatus(
                request.getType(),
                request.getChannel(),
                request.getDispatchScene(),
                request.getSceneId(),
                request.getRetryTaskFrom(),
                request.getTrackId()
        );

        // 解析指令
        Result2<RpmbInstructionModel> parseResult = parseInstruction(context, request);
        // The parse outcome is traced before it is acted on, so failed parses are recorded too.
        TraceLogger.traceChannelEventFull(
                request.getType(),
                request.getChannel(),
                request.getDispatchScene(),
                request.getSceneId(),
                request.getRetryTaskFrom(),
                parseResult,
                request.getTrackId()
        );

        LogUtil2.logInfo(TAG, "processWithInitState parseResult:" + parseResult);
        // 解析指令失败
        if (Result2.isFailure(parseResult)) {
            // A failed parse has no model to carry, so the instruction is null and the type is
            // UN_SUPPORT; nothing has been saved at this point.
            return new ExecutionResult(parseResult, null, null, InstructionType.UN_SUPPORT);
        }
        RpmbInstructionModel instruction = parseResult.getData();
        // 校验指令
        Result2<RpmbInstructionModel> checkResult = checkInstruction(request, instruction);
        LogUtil2.logInfo(TAG, "processWithInitState checkResult:" + checkResult);
        // 校验指令失败
        if (Result2.isFailure(checkResult)) {
            // A failed check keeps the decoded model but still reports UN_SUPPORT. Only an
            // instruction that passes the check is saved and executed below.
            return new ExecutionResult(checkResult, null, instruction, InstructionType.UN_SUPPORT);
        }

        // 校验指令成功，将解析成功的指令保存
        saveUnExecutedInstruction(request, instruction);
        // 按指令所需通道执行
        return EventDispatcher.runWithChannels(context,
                getInstructionChannels(context, instruction, request.getTrackId()),
                () -> processWithInitState(request, instruction, context));
    }

    /**
     * 处理解析完成状态的指令
     */
    public final ExecutionResult processParseCompleteState(@NonNull Context context, @NonNull InstructionRequest request) {
        LogUtil2.logDebug(TAG, "processWithParseCompleteState.");
        // Resumed requests are not decoded again: the model travels in the request payload. It is
        // still checked against the request type and, for retry_db dispatches, against the history
        // table.
        RpmbInstructionModel instruction = request.getPayload();
        Result2<RpmbInstructionModel> checkResult = checkInstruction(request, instruction);
        LogUtil2.logInfo(TAG, "processWithParseCompleteState checkResult:" + checkResult);
        // 校验指令失败
        if (Result2.isFailure(checkResult)) {
            return new ExecutionResult(checkResult, null, instruction, InstructionType.UN_SUPPORT);
        }
        // 按指令所需通道执行
        return EventDispatcher.runWithChannels(context,
                getInstructionChannels(context, instruction, request.getTrackId()),
                () -> processWithParseCompleteState(context, request, instruction));
    }

    /**
     * 处理执行完成状态的指令
     */
    public final ExecutionResult processExecuteCompleteState(@NonNull Context context, @NonNull InstructionRequest request) {
        LogUtil2.logDebug(TAG, "processExecuteCompleteState.");
        // Only the report remains for this state; the payload is checked the same way before any
        // channels are opened.
        RpmbInstructionModel instruction = request.getPayload();
        Result2<RpmbInstructionModel> checkResult = checkInstruction(request, instruction);
        LogUtil2.logInfo(TAG, "processExecuteCompleteState checkResult:" + checkResult);
        // 校验指令失败
        if (Result2.isFailure(checkResult)) {
            return new ExecutionResult(checkResult, null, instruction, InstructionType.UN_SUPPORT);
        }
        // 按指令所需通道执行
        return EventDispatcher.runWithChannels(context,
                getInstructionChannels(context, instruction, request.getTrackId()),
                () -> finishExecution(instruction, context, request));
    }

    /**
     * 处理指令执行完成后的后续逻辑，包括上报结果等
     */
    private ExecutionResult finishExecution(RpmbInstructionModel instruction, Context context, InstructionRequest request) {
        // 指令执行完成开始上报服务端结果
        Result2<RpmbInstructionModel> executeResult = Result2.success(instruction);
        // Execution finished in an earlier run, so its success is rebuilt from the payload. The
        // report is made with triggerSupplier true, so success deletes the history row and failure
        // may set a resp retry alarm.
        LogUtil2.logInfo(TAG, "processExecuteCompleteState executeResult:" + executeResult);
        // 上报服务端
        Result2<RpmbInstructionModel> reportResult = reportExecuteResult(context, request, true);
        LogUtil2.logInfo(TAG, "processExecuteCompleteState reportResult:" + reportResult);
        // 返回上报结果
        return new ExecutionResult(executeResult, reportResult, instruction, instruction.getInstructionType());
    }

    /**
     * 处理上报完成状态的指令
     */
    public final ExecutionResult processCompleteState(@NonNull InstructionRequest request) {
        LogUtil2.logDebug(TAG, "processCompleteState.");
        RpmbInstructionModel instruction = request.getPayload();
        // Both results are set to success from the payload without any server or database call; a
        // null payload would throw at getInstructionType below.
        Result2<RpmbInstructionModel> executeResult = Result2.success(instruction);
        Result2<RpmbInstructionModel> reportResult = Result2.success(instruction);
        return new ExecutionResult(executeResult, reportResult, instruction, instruction.getInstructionType());
    }

    /**
     * 指令解析解密验签
     *
     * @param request 指令的对象
     * @return 解析解密验签是否已成功
     */
    public final Result2<RpmbInstructionModel> parseInstruction(@NonNull Context context, @NonNull InstructionRequest request) {
        // 解析加密指令为明文指令
        Result2<RpmbInstruction> parseResult = FindRpmbApi.decodeAndCheckSignInstruction(context, request.getSceneId());
        // A decryption or signature failure keeps the API's error and carries no model.
        if (Result2.isFailure(parseResult)) {
            return Result2.withData(parseResult.getError(), null);
        }

        // 将rpmb指令实例转换为指令模型
        RpmbInstruction rpmbInstruction = parseResult.getData();
        // A successful decode that returns no instruction is turned into
        // RPMB_PARSE_INSTRUCTION_NULL.
        if (rpmbInstruction == null) {
            return Result2.failure(RpmbErrorCodes.RPMB_PARSE_INSTRUCTION_NULL);
        }
        RpmbInstructionModel instruction = RpmbInstructionModel.fromRpmbInstruction(rpmbInstruction);
        Result2<RpmbInstructionModel> result = Result2.success(instruction);

        // 设置解析后的指令状态
        String traceId = request.getTrackId();
        // The state and trace id are set before the model is saved and reported;
        // reportExecuteResult passes getExtraTrackId into the server request.
        instruction.setState(InstructionState.PARSE_COMPLETE);
        instruction.setExtraTrackId(traceId);

        return result;
    }

    /**
     * 保存未执行的指令
     *
     * @param instruction 需要保存的指令
     */
    public final void saveUnExecutedInstruction(@NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        HistoryInstructExtraData extraData = buildHistoryExtraData(request);
        HistoryInstructLocalDataSource dataSource = HistoryInstructLocalDataSource.getInstance();
        InstructionSaveStrategy saveStrategy = getSaveStrategy();
        // SINGLE deletes the stored REQ records of this instruction type and inserts the new one
        // in one transaction; MULTIPLE inserts next to the existing records.
        if (saveStrategy == InstructionSaveStrategy.SINGLE) {
            // 在事务中删除旧的请求记录并保存新记录
            dataSource.runInTransaction2(() -> saveRequestRecord(dataSource, instruction, extraData));
        } else if (saveStrategy == InstructionSaveStrategy.MULTIPLE) {
            // 直接保存
            int dbId = (int) dataSource.saveHistory(instruction, ReqRespType.REQ, extraData);
            // The id returned by saveHistory is narrowed to int before it is stored on the model.
            instruction.setExtraDbId(dbId);
        }

        // A strategy that is neither SINGLE nor MULTIPLE saves nothing, and the logged dbId is
        // whatever the model already held.
        LogUtil2.logDebug(TAG, "saveUnExecutedInstruction complete， dbId = " + instruction.getExtraDbId());
    }

    /**
     * 组装额外数据
     */
    public final HistoryInstructExtraData buildHistoryExtraData(@NonNull InstructionRequest request) {
        // Both the initial save and the update in handleExecuteSuccess build this from the current
        // request, so the row records that request's channel and receive time.
        HistoryInstructExtraData extraData = new HistoryInstructExtraData();
        extraData.setChannelType(request.getChannel());
        extraData.setReceiveTime(request.getReceiveTime());
        return extraData;
    }

    /**
     * Applies three rules in order and reports the first one broken. A null instruction fails with
     * no data. A missing type, or one that differs from the request type, fails with
     * INSTRUCTION_INVALID_PARAM_TYPE. In the retry_db scene, the lack of a history row matching
     * type, req/resp type and msgId fails with INSTRUCTION_INVALID_PARAM_RETRY_NOT_IN_DB; other
     * scenes skip that database lookup. Each outcome is traced before returning. Example: a RING
     * request whose payload says LOCATION fails on the type rule and keeps the payload in the
     * result.
     */
    public final Result2<RpmbInstructionModel> checkInstruction(@NonNull InstructionRequest request, RpmbInstructionModel instruction) {
        Result2<RpmbInstructionModel> checkResult = Result2.success(instruction);
        if (instruction == null) {
            checkResult = Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_INSTRUCTION);
        } else if (instruction.getInstructionType() == null || instruction.getInstructionType() != request.getType()) {
            checkResult = Result2.withData(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_TYPE, instruction);
        } else if ("retry_db".equals(request.getDispatchScene())
                && HistoryInstructLocalDataSource.getInstance().queryHistoryByReqResp(instruction.getInstructionType(), instruction.getReqRespType(), instruction.getMsgId()) == null) {
            LogUtil2.logWarn(TAG, "executeInstruction check db failed: instruction does not exist, instruction:" + instruction);
            checkResult = Result2.withData(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_RETRY_NOT_IN_DB, instruction);
        }
        TraceLogger.traceInstructionResult(
                request.getType(),
                instruction == null ? null : instruction.getInstructionType(),
                request.getChannel(),
                request.getDispatchScene(),
                request.getRetryTaskFrom(),
                checkResult,
                request.getTrackId()
        );
        return checkResult;
    }

    /**
     * 以初始状态处理指令
     * <p>
     * 执行指令并上报给服务端
     *
     * @param request     请求对象
     * @param instruction 指令
     * @param context     Context
     * @return 指令执行结果和上报结果
     */
    private ExecutionResult processWithInitState(InstructionRequest request, RpmbInstructionModel instruction, Context context) {
        // The payload must be set here because reportExecuteResult reads the instruction from
        // request.getPayload(), not from a parameter; the resumed states already carry it.
        request.setPayload(instruction);

        // 开始执行指令
        Result2<RpmbInstructionModel> executeResult = executeInstruction(context, request, instruction);
        // The report runs whether or not execution succeeded, with triggerSupplier set to the
        // execute outcome. A failed execution therefore neither deletes the history row nor sets a
        // resp retry alarm.
        LogUtil2.logInfo(TAG, "processWithInitState executeResult:" + executeResult);
        // 开始上报服务端结果
        Result2<RpmbInstructionModel> reportResult = reportExecuteResult(context, request, Result2.isSuccess(executeResult));
        LogUtil2.logInfo(TAG, "processWithInitState reportResult:" + reportResult);
        // 返回执行结果和上报结果
        return new ExecutionResult(executeResult, reportResult, instruction, instruction.getInstructionType());
    }

    /**
     * 以解析完成状态处理指令
     * <p>
     * 执行指令并上报给服务端
     *
     * @param request     请求对象
     * @param context     Context
     * @param instruction 指令
     * @return 指令执行结果和上报结果
     */
    private ExecutionResult processWithParseCompleteState(@NonNull Context context, @NonNull InstructionRequest request, RpmbInstructionModel instruction) {
        // 开始执行指令
        Result2<RpmbInstructionModel> executeResult = executeInstruction(context, request, instruction);
        // Unlike the INIT path, the payload is not set here, because the instruction was read from
        // it.
        LogUtil2.logInfo(TAG, "processWithParseCompleteState executeResult:" + executeResult + ", instruction:" + instruction);
        // 开始上报服务端结果
        Result2<RpmbInstructionModel> reportResult = reportExecuteResult(context, request, Result2.isSuccess(executeResult));
        LogUtil2.logInfo(TAG, "processWithParseCompleteState reportResult:" + reportResult + ", instruction:" + instruction);
        // 返回执行结果和上报结果
        return new ExecutionResult(executeResult, reportResult, instruction, instruction.getInstructionType());
    }

    /**
     * 执行指令
     *
     * @param context     Context
     * @param instruction 指令
     * @return 执行结果(成功，失败)
     */
    public final Result2<RpmbInstructionModel> executeInstruction(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        LogUtil2.logDebug(TAG, "executeInstruction start, instruction=" + instruction);

        // 调用子类实现执行指令
        LogUtil2.logDebug(TAG, "executeInstruction calling onExecute");
        TraceLogger.traceChannelEvent(
                request.getType(),
                request.getChannel(),
                request.getDispatchScene(),
                request.getRetryTaskFrom(),
                request.getTrackId()
        );
        Result2<RpmbInstructionModel> executeResult;
        try {
            executeResult = onExecute(context, request, instruction);
        } catch (Exception e) {
            // Any exception from the subclass becomes a failed result with
            // INSTRUCTION_COMMON_ERROR and the exception text, still carrying the model. Tracing,
            // the req/resp type, the retry alarm and the report therefore still happen.
            LogUtil2.logError(TAG, "executeInstruction onExecute e:" + e);
            executeResult = Result2.withData(
                    new FindError(InstructionErrorCodes.INSTRUCTION_COMMON_ERROR.getCode(),
                            InstructionErrorCodes.INSTRUCTION_COMMON_ERROR.getMessage(),
                            -509010001,
                            "onExecute e:" + e),
                    instruction);
        }
        String content = instruction.getContent();

        TraceLogger.traceChannelEventResult(
                request.getType(),
                request.getChannel(),
                request.getDispatchScene(),
                request.getRetryTaskFrom(),
                content,
                executeResult,
                request.getTrackId()
        );

        LogUtil2.logInfo(TAG, "executeInstruction onExecute result:" + executeResult);

        // 解除丢失指令按请求类型记录，其余指令按响应类型记录
        if (InstructionType.SET_IXROLIO == instruction.getInstructionType()) {
            // The type must be set before updateHistory and the report, which both use it.
            // SET_IXROLIO stays a request record, while all others become responses.
            instruction.setReqRespType(ReqRespType.REQ);
        } else {
            instruction.setReqRespType(ReqRespType.RESP);
        }

        // Success writes EXECUTE_COMPLETE into history; failure sets a req retry alarm unless this
        // run is a retry. Neither branch changes the returned result.
        if (Result2.isSuccess(executeResult)) {
            handleExecuteSuccess(request, instruction);
        } else {
            scheduleRetryTask(context, request, instruction);
        }
        return executeResult;
    }

    /**
     * 指令执行成功后处理
     *
     * @param request     请求对象
     * @param instruction 指令
     */
    public final void handleExecuteSuccess(@NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        // 指令执行结束，更新状态
        instruction.setState(InstructionState.EXECUTE_COMPLETE);
        HistoryInstructExtraData extraData = buildHistoryExtraData(request);
        // 更新指令
        int dbId = (int) HistoryInstructLocalDataSource.getInstance().updateHistory(instruction, instruction.getReqRespType(), extraData);
        // The id from updateHistory replaces the one stored at save time and is narrowed to int in
        // the same way.
        instruction.setExtraDbId(dbId);
        LogUtil2.logDebug(TAG, "handleExecuteSuccess updateHistory dbId:" + dbId);
    }

    /**
     * 指令执行失败后设置重试闹钟
     *
     * @param context     Context
     * @param request     请求对象
     * @param instruction 指令
     */
    public final void scheduleRetryTask(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction) {
        // A run started by a retry does not set another req alarm here.
        if (!request.isRetry()) {
            LogUtil2.logDebug(TAG, "executeInstruction setting retry task");
            InstructRetryHelper.setRetryAlarm(context, "req", instruction.getInstructionType());
        }
    }

    /**
     * 开始上报服务端结果
     *
     * @param context 当前上下文
     * @return 上报结果
     */
    public Result2<RpmbInstructionModel> reportExecuteResult(@NonNull Context context, @NonNull InstructionRequest request, boolean triggerSupplier) {
        // The model is taken from the payload, so the payload must be set before this call; a null
        // payload throws at getReqRespType.
        RpmbInstructionModel instruction = request.getPayload();
        LogUtil2.logDebug(TAG, "reportExecuteResult2Server start, instruction=" + instruction);
        TraceLogger.traceBoolStatus(
                request.getType(),
                request.getChannel(),
                request.getDispatchScene(),
                request.getRetryTaskFrom(),
                triggerSupplier,
                request.getTrackId()
        );
        // 上报给服务端
        Result2<Void> reportResult = InstrumentUtil.triggerResponseRequest(
                context,
                instruction,
                instruction.getReqRespType(),
                false,
                instruction.getExtraTrackId());
        // Only the error of the report's own result is kept. It is paired with the model to form
        // the result that is returned and passed to onReportResult.
        LogUtil2.logDebug(TAG, "reportExecuteResult2Server result:" + reportResult);
        // 以上报的错误信息和指令组装结果
        Result2<RpmbInstructionModel> result = Result2.withData(reportResult.getError(), instruction);
        // 上报成功时设置上报完成标记，失败时设置重试闹钟
        if (Result2.isSuccess(result)) {
            // REPORT_COMPLETE is set on any successful report, but the history row is deleted only
            // when triggerSupplier is true.
            markReportComplete(instruction, triggerSupplier);
        } else {
            // A failed report sets a resp retry alarm only when execution succeeded and this run
            // is not a retry.
            scheduleResponseRetry(context, request, instruction, triggerSupplier);
        }
        TraceLogger.traceBoolResult(
                request.getType(),
                request.getChannel(),
                request.getDispatchScene(),
                request.getRetryTaskFrom(),
                triggerSupplier,
                result,
                request.getTrackId()
        );
        // The subclass hook runs after the state change, deletion or alarm above, and it sees both
        // successful and failed reports.
        onReportResult(context, result, triggerSupplier);
        return result;
    }

    /**
     * 重新设置上报重试闹钟
     *
     * @param context 当前上下文
     */
    public final void scheduleResponseRetry(@NonNull Context context, @NonNull InstructionRequest request, @NonNull RpmbInstructionModel instruction, boolean triggerSupplier) {
        if (triggerSupplier && !request.isRetry()) {
            InstructRetryHelper.setRetryAlarm(context, "resp", instruction.getInstructionType());
        }
    }

    /**
     * 最终上报给服务端成功，设置上报成功标记
     *
     * @param instruction 已上报成功的指令
     */
    public final void markReportComplete(@NonNull RpmbInstructionModel instruction, boolean triggerSupplier) {
        instruction.setState(InstructionState.REPORT_COMPLETE);
        if (triggerSupplier) {
            // The row is found by type, req/resp type and msgId. The model's req/resp type
            // therefore decides which row goes: REQ for SET_IXROLIO and RESP for other types after
            // executeInstruction.
            HistoryInstructLocalDataSource.getInstance().deleteHistoryByMsgId(instruction.getInstructionType(), instruction.getReqRespType(), instruction.getMsgId());
        }
    }

    /**
     * 保存请求记录到数据库
     *
     * @param dataSource 操作历史指令的数据库类
     * @param instruction    指令实例
     */
    public static void saveRequestRecord(HistoryInstructLocalDataSource dataSource, RpmbInstructionModel instruction, HistoryInstructExtraData extraData) {
        // Removes every REQ record of this instruction type before inserting the new one.
        // saveUnExecutedInstruction calls this inside runInTransaction2, so both happen in the
        // same transaction.
        dataSource.deleteHistory(
                instruction.getInstructionType(),
                ReqRespType.REQ);
        long dbId = dataSource.saveHistoryInTransaction(instruction, ReqRespType.REQ, extraData);
        instruction.setExtraDbId((int) dbId);
    }

    /**
     * 执行结果封装类
     */
    public static class ExecutionResult {
        /**
         * Holds the parse or check result when one of them failed, otherwise the execution
         * outcome; dispatchExecutionResult checks it before reportResult.
         */
        public final Result2<RpmbInstructionModel> executeResult;
        /**
         * Null when processing stopped before reporting.
         */
        public final Result2<RpmbInstructionModel> reportResult;
        /**
         * Null when decoding failed, the state was unsupported or the payload itself was null.
         */
        public final RpmbInstructionModel instruction;
        /**
         * UN_SUPPORT for anything rejected before execution, otherwise the model's type;
         * dispatchExecutionResult passes it to the listener calls.
         */
        public final InstructionType instructionType;

        public ExecutionResult(Result2<RpmbInstructionModel> executeResult, Result2<RpmbInstructionModel> reportResult, RpmbInstructionModel instruction, InstructionType instructionType) {
            this.executeResult = executeResult;
            this.reportResult = reportResult;
            this.instruction = instruction;
            this.instructionType = instructionType;
        }

        @Override
        public String toString() {
            return "InstructionProcessResult{" +
                    "executeResult=" + executeResult +
                    ", reportResult=" + reportResult +
                    ", instructionType=" + instructionType +
                    '}';
        }
    }
}
