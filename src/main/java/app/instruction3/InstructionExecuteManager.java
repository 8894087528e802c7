/*
 * Routes an instruction request to the executor registered for its type and reports early failures
 * through the caller's callback. executeInstruction first rejects a request whose type is null,
 * handing InstructionMapper.addInstructionListener the callback, UN_SUPPORT and an
 * invalid-param-type failure. Otherwise it asks ExecutorFactory for the executor of that type and,
 * if there is none, passes an unsupported-type failure the same way. When an executor exists, the
 * context, request and callback go to its execute2, which then owns delivery of the result. One
 * shared instance is held in InstanceHolder, though the public constructor still allows more.
 */
package app.instruction3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.coloros.galvetro.instruction.api.entity.InstructionType;

import app.instruction2.InstructionMapper;
import app.result.Result2;
import errors.InstructionErrorCodes;
import find.log.LogUtil2;
import instruction.InstructionCallback;
import instruction.InstructionRequest;

/**
 * 指令执行管理器
 */
public class InstructionExecuteManager {
    public InstructionExecuteManager() {
    }

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static InstructionExecuteManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 单例持有者
     */
    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, which the first getInstance call
         * triggers.
         */
        public static final InstructionExecuteManager INSTANCE = new InstructionExecuteManager();

        public static InstructionExecuteManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 执行指令请求
     *
     * @param context 上下文
     * @param instruction 指令对象
     * @param request 指令回调接口
     * @param <T> 回调结果类型
     */
    public <T> void executeInstruction(@NonNull Context context, @NonNull InstructionRequest instruction, InstructionCallback<T> request) {
        LogUtil2.logInfo("FindInstructionExecuteManager", "executeInstruction start, instructionType=" + instruction.getType() + ", instructionState=" + instruction.getState() + ", request=" + instruction);
        
        if (instruction.getType() == null) {
            LogUtil2.logError("FindInstructionExecuteManager", "execute instruction is null or instruction.getInstructionType is null");
            InstructionMapper.addInstructionListener(request, InstructionType.UN_SUPPORT, Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_TYPE));
            return;
        }
        
        InstructionType type = instruction.getType();
        InstructionExecutor executor = ExecutorFactory.getInstance().getExecutor(type);
        if (executor == null) {
            LogUtil2.logError("FindInstructionExecuteManager", "unSupport instructionType:" + type);
            InstructionMapper.addInstructionListener(request, type, Result2.failure(InstructionErrorCodes.INSTRUCTION_INVALID_PARAM_UNSUPPORTED_TYPE));
            return;
        }
        
        // The executor is a raw type, so the callback's T reaches execute2 unchecked. The log
        // after it records only that execute2 returned.
        executor.execute2(context, instruction, request);
        LogUtil2.logDebug("FindInstructionExecuteManager", "executeInstruction completed, instructionType=" + type);
    }

}
