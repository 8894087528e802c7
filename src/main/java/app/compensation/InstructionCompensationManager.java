/*
 * Replays instructions that never finished. scheduleCompensation moves the work onto the network
 * executor. runCompensation then either clears local history when the find switch is off, or gives
 * shouldCompensate to InstructRetryHelper.processRetryTask as a callback. shouldCompensate first
 * replays database entries that need a retry, then, unless the source name is "process", fetches
 * incomplete instructions from the server. Each instruction becomes an InstructionRequest through
 * buildHistoryRequest or buildNetRequest and goes through dispatchInstruction, which blocks the
 * calling thread until the router calls back.
 */
package app.compensation;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.instruction2.InstructRetryHelper;

import app.instruction2.InstructionMapper;

import app.instruction2.TraceLogger;

import app.instruction4.IncompleteInstructionsRequest;

import app.eventdispatch.DispatchCallback;

import app.eventdispatch.EventDispatchRouter;

import app.event.EventType;

import app.event.KeyedValue;

import app.result.Result2;

import app.thread.ThreadManager;

import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.ReqRespType;
import com.coloros.galvetro.instruction.core.net.bean.IncompleteInstructionsRespBean;
import com.coloros.galvetro.instruction.core.repository.local.entity.HistoryInstructExtraData;

import find.log.LogUtil2;

import findswitch.api.FindSwitchApi;

import history.local.HistoryInstructLocalDataSource;

import com.coloros.galvetro.instruction.core.repository.local.entity.HistoryInstructEntity;

import instruction.InstructionRequest;
import instruction.InstructionResponse;
import instruction.RpmbInstructionModel;
import instruction.TargetNameHolder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * 指令补偿管理：
 * 重新执行本地数据库中未完成的历史指令，并从服务器拉取未完成的指令执行
 */
public class InstructionCompensationManager {
    public Context context;

    public InstructionCompensationManager() {
        // empty
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, on the first
     * getInstance call. JVM class initialization guarantees a single instance even if the first
     * calls run at the same time.
     */
    public static class SingletonHolder {
        public static final InstructionCompensationManager INSTANCE = new InstructionCompensationManager();

        public static InstructionCompensationManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static InstructionCompensationManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void setContext(Context mContext) {
        context = mContext;
    }

    /**
     * Only the exact string "process" gives false. A null name gives true, because equals is
     * called on the literal. For example, "process" makes shouldCompensate skip the server fetch,
     * so that caller replays only local history.
     */
    public final boolean isNotSubProcess(String sourceName) {
        return !"process".equals(sourceName);
    }


    /**
     * The database pass always runs first and is not short-circuited by the server pass. Example:
     * two retryable rows and taskFrom "process" give fromDB=true and fromServer=false, so the
     * result is true.
     */
    private boolean shouldCompensate(@NonNull Context context, TargetNameHolder holder, String taskFrom) {
        boolean fromDB = executePendingFromDb(context, holder);
        // 子进程只补偿历史指令
        boolean fromServer = false;
        // The && short-circuits, so fetchAndExecuteFromServer is never called for the "process"
        // source.
        if (isNotSubProcess(taskFrom) && fetchAndExecuteFromServer(context, holder)) {
            fromServer = true;
        }
        LogUtil2.logDebug("FindInstructionCompensationManager", "triggerInstructCompensation execute, fromDB=" + fromDB
                + ", fromServer=" + fromServer);
        return fromDB || fromServer;
    }

    /**
     * When the switch is off, the method deletes all local history, cancels the retry task with
     * reason "findSwitchOff", and returns without dispatching anything. Otherwise,
     * processRetryTask decides what happens with the callback, and its boolean is only logged.
     */
    private void runCompensation(TargetNameHolder targetNameHolder, Context context) {
        String sourceName = targetNameHolder.getSourceName();
        String tartgetName = targetNameHolder.getTargetName();
        LogUtil2.logDebug("FindInstructionCompensationManager", "triggerInstructCompensation start, taskFrom: " + sourceName
                + ", alarmId: " + tartgetName);
        // FindSwitch 关闭时清除历史指令并取消重试任务
        if (FindSwitchApi.isOff(FindSwitchApi.queryState(context))) {
            LogUtil2.logDebug("FindInstructionCompensationManager", "triggerInstructCompensation fail: findSwitch is off");
            HistoryInstructLocalDataSource.getInstance().deleteAllHistory();
            InstructRetryHelper.cancelRetryTask(context, "findSwitchOff");
            return;
        }
        // The lambda passes sourceName as taskFrom, so the sub-process check in shouldCompensate
        // uses the holder's source name.
        boolean isExecute = InstructRetryHelper.processRetryTask(context, sourceName, tartgetName, () -> shouldCompensate(context, targetNameHolder, sourceName));
        LogUtil2.logDebug("FindInstructionCompensationManager", "triggerInstructCompensation isExecute:" + isExecute);
    }


    /**
     * State rule: requests start at PARSE_COMPLETE, except SET_IXROLIO, which is marked
     * EXECUTE_COMPLETE. Responses are always EXECUTE_COMPLETE. Channel and receive time are copied
     * only when the entity has extra data.
     */
    public final InstructionRequest buildHistoryRequest(RpmbInstructionModel rpmbInstructionModel, HistoryInstructEntity historyInstructEntity, String retryFrom) {
        InstructionRequest instructionRequest = new InstructionRequest();
        instructionRequest.setType(rpmbInstructionModel.getInstructionType());
        instructionRequest.setTrackId(rpmbInstructionModel.getExtraTrackId());
        instructionRequest.setPayload(rpmbInstructionModel);

        // Without extra data, the channel and receive time keep whatever defaults
        // InstructionRequest starts with.
        HistoryInstructExtraData historyInstructExtraData = historyInstructEntity.getExtraDataObject();
        if (historyInstructExtraData != null) {
            instructionRequest.setChannel(historyInstructExtraData.getChannelType());
            instructionRequest.setReceiveTime(historyInstructExtraData.getReceiveTime());
        }
        if (rpmbInstructionModel.getReqRespType() == ReqRespType.REQ) {
            if (InstructionType.SET_IXROLIO == rpmbInstructionModel.getInstructionType()) {
                instructionRequest.setState(InstructionState.EXECUTE_COMPLETE);
            } else {
                instructionRequest.setState(InstructionState.PARSE_COMPLETE);
            }
        } else {
            instructionRequest.setState(InstructionState.EXECUTE_COMPLETE);
        }
        // "retry_db" and retryFrom flow into every TraceLogger call in dispatchInstruction, which
        // lets traces tell database replays from network ones.
        instructionRequest.setDispatchScene("retry_db");
        instructionRequest.setRetryTaskFrom(retryFrom);
        return instructionRequest;
    }

    /**
     * Unlike history requests, no payload is set. The raw instruction text is carried in the scene
     * id field, the receive time is taken as the current time, and state starts at INIT on channel
     * NET.
     */
    public final InstructionRequest buildNetRequest(String instructContent,
                                               InstructionType instructionType, String trackId, String taskFrom) {
        InstructionRequest instructionRequest = new InstructionRequest();
        instructionRequest.setType(instructionType);
        instructionRequest.setTrackId(trackId);
        instructionRequest.setReceiveTime(System.currentTimeMillis());
        instructionRequest.setSceneId(instructContent);
        instructionRequest.setChannel(FindChannelType.NET);
        instructionRequest.setState(InstructionState.INIT);
        instructionRequest.setDispatchScene("retry_net");
        instructionRequest.setRetryTaskFrom(taskFrom);
        return instructionRequest;
    }

    /**
     * The instruction type is mapped to an EventType, one trace is recorded, the request is
     * dispatched, and the method waits for the callback. It returns null when no handler exists or
     * the wait throws. Both callers only log the result, so a null never stops their loops.
     */
    @WorkerThread
    public final Result2<InstructionResponse> dispatchInstruction(@NonNull Context context,
                                                             @NonNull InstructionRequest instructionRequest) {
        InstructionType instructionType = instructionRequest.getType();
        EventType eventType = InstructionMapper.findHandler(instructionType);
        // A missing mapping returns null without dispatching or tracing.
        if (null == eventType) {
            LogUtil2.logError("FindInstructionCompensationManager", "dispatchInstruction not found eventType, instructionType="
                    + instructionType.getCode());
            return null;
        }

        // This trace is recorded with Result2.success(null) before dispatch, marking the message
        // as accepted on its channel and scene.
        TraceLogger.traceChannelMessageResult(InstructionMapper.getChannelMessageType(instructionType),
                instructionRequest.getChannel(), instructionRequest.getDispatchScene(), instructionRequest.getRetryTaskFrom(),
                Result2.success(null), instructionRequest.getTrackId());

        // The future turns the asynchronous router callback into a synchronous return value. That
        // is why the method is marked @WorkerThread: future.get() blocks the caller.
        CompletableFuture<Result2<InstructionResponse>> future = new CompletableFuture<>();
        EventDispatchRouter.dispatch(context, new KeyedValue<>(eventType, instructionRequest),
                new DispatchCallback<InstructionResponse>() {
                    @Override
                    public void onSuccess(@NonNull EventType eventType,
                                          @NonNull Result2<InstructionResponse> result) {
                        LogUtil2.logDebug("FindInstructionCompensationManager",
                                "onEventCompleted, eventType=" + eventType + ", result=" + result);
                        TraceLogger.traceInstructionEventResult(instructionRequest.getType(),
                                instructionRequest.getChannel(), instructionRequest.getDispatchScene(),
                                instructionRequest.getRetryTaskFrom(), result, instructionRequest.getTrackId());
                        // Completing the future here releases the future.get() call below with the
                        // handler's result.
                        future.complete(result);
                    }

                    @Override
                    public void onFailure(@NonNull EventType eventType) {
                        LogUtil2.logDebug("FindInstructionCompensationManager",
                                "onEventStarted, eventType=" + eventType);
                        // This path only logs and traces the event; it does not complete the
                        // future.
                        TraceLogger.traceInstructionEvent(instructionRequest.getType(),
                                instructionRequest.getChannel(), instructionRequest.getDispatchScene(),
                                instructionRequest.getRetryTaskFrom(), instructionRequest.getTrackId());
                    }
                });
        try {
            // An interruption or execution failure is caught and logged, and control falls through
            // to return null.
            return future.get();
        } catch (Exception e) {
            LogUtil2.logError("FindInstructionCompensationManager", "dispatchInstruction await e:" + e);
        }
        return null;
    }

    /**
     * Entries are dispatched one at a time in list order, each waiting for the previous result.
     * The return value only reports whether the list was non-empty. Example: three rows where two
     * fail conversion still give true with one dispatch. The list returned by
     * getNeedRetryInstructs must be non-null, because isEmpty is called on it directly.
     */
    public final boolean executePendingFromDb(@NonNull Context context, TargetNameHolder targetNameHolder) {
        LogUtil2.logDebug("FindInstructionCompensationManager", "executePendingInstructionsFromDB start");
        List<HistoryInstructEntity> entityList = HistoryInstructLocalDataSource.getInstance().getNeedRetryInstructs();
        if (entityList.isEmpty()) {
            LogUtil2.logDebug("FindInstructionCompensationManager", "executePendingInstructionsFromDB entityList is empty");
            return false;
        }
        LogUtil2.logDebug("FindInstructionCompensationManager", "executePendingInstructionsFromDB entityList.size=" + entityList.size());
        for (int i = 0; i < entityList.size(); i++) {
            HistoryInstructEntity historyInstructEntity = entityList.get(i);
            LogUtil2.logDebug("FindInstructionCompensationManager", "executePendingInstructionsFromDB[" + i + "] entity:" + historyInstructEntity);
            RpmbInstructionModel rpmbInstructionModel = HistoryInstructEntity.toRpmbInstruction(historyInstructEntity);
            // Rows that cannot be converted are skipped; nothing here removes them from the local
            // store.
            if (rpmbInstructionModel == null) {
                LogUtil2.logWarn("FindInstructionCompensationManager", "executePendingInstructionsFromDB[" + i + "] instruction is null");
                continue;
            }
            InstructionRequest instructionRequest = buildHistoryRequest(rpmbInstructionModel, historyInstructEntity, targetNameHolder.getSourceName());
            LogUtil2.logDebug("FindInstructionCompensationManager", "executePendingInstructionsFromDB[" + i + "] instructionRequest:" + instructionRequest);
            Result2<InstructionResponse> result = dispatchInstruction(context, instructionRequest);
            LogUtil2.logDebug("FindInstructionCompensationManager", "executePendingInstructionsFromDB[" + i + "] result:" + result);
        }
        return true;
    }

    /**
     * A null response, null data or empty data returns false. Each item must pass three filters
     * before dispatch: non-empty text, a supported type, and no local history row with the same
     * type and msgId. Example: four items with one empty, one UN_SUPPORT, one already stored and
     * one new give a count of 1 and a result of true.
     */
    public final boolean fetchAndExecuteFromServer(@NonNull Context context, TargetNameHolder targetNameHolder) {
        LogUtil2.logDebug("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer start");
        IncompleteInstructionsRequest incompleteInstructionsRequest = new IncompleteInstructionsRequest();
        IncompleteInstructionsRespBean respBean = incompleteInstructionsRequest.fetchIncompleteInstructions();
        if (respBean == null || respBean.data == null || respBean.data.isEmpty()) {
            LogUtil2.logWarn("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer respBean == null || respBean.data is empty");
            return false;
        }
        LogUtil2.logDebug("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer data.size=" + respBean.data.size());
        int instructionCount = 0;
        for (int i = 0; i < respBean.data.size(); i++) {
            IncompleteInstructionsRespBean.IncompleteInstruction incompleteInstruction = respBean.data.get(i);
            LogUtil2.logDebug("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer[" + i + "] incompleteInstruction:" + incompleteInstruction);
            String trackId = incompleteInstruction.trackId;
            String instructContent = incompleteInstruction.instruct;
            if (TextUtils.isEmpty(instructContent)) {
                LogUtil2.logWarn("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer[" + i + "] instructContent is empty");
                continue;
            }
            InstructionType instructionType = InstructionType.get(incompleteInstruction.instructionType);
            if (InstructionType.UN_SUPPORT == instructionType) {
                LogUtil2.logWarn("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer[" + i + "] "
                        + "not found instructionType:" + incompleteInstruction.instructionType);
                continue;
            }
            int msgId = incompleteInstruction.msgId;
            // Looking up by type and msgId keeps an instruction already held locally, which the
            // database pass replays, from running twice.
            HistoryInstructEntity historyInstruct =
                    HistoryInstructLocalDataSource.getInstance().queryHistory(instructionType, msgId);
            if (historyInstruct != null) {
                LogUtil2.logWarn("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer[" + i + "] "
                        + "instruction already exists, msgId:" + msgId + ", instructionType:" + instructionType);
                continue;
            }
            // The count rises before dispatch, so it counts attempts, not successful results.
            instructionCount++;
            InstructionRequest instructionRequest = buildNetRequest(instructContent, instructionType, trackId,
                    targetNameHolder.getSourceName());
            LogUtil2.logDebug("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer[" + i + "] "
                    + "instructionRequest=" + instructionRequest);
            Result2<InstructionResponse> result = dispatchInstruction(context, instructionRequest);
            LogUtil2.logDebug("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer[" + i + "] result:" + result);
        }
        LogUtil2.logDebug("FindInstructionCompensationManager", "fetchAndExecuteInstructionsFromServer instruction count:" + instructionCount);
        return instructionCount > 0;
    }

    // 在线程池中执行指令补偿
    public void scheduleCompensation(@NonNull Context context, TargetNameHolder targetNameHolder) {
        // The method returns at once. The switch check, database replay, server fetch and every
        // blocking dispatch wait all run on the network executor.
        ThreadManager.getInstance().getNetworkExecutor().execute(() -> {
            runCompensation(targetNameHolder, context);
        });
    }

}
