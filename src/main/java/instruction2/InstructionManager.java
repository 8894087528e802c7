/*
 * Turns the callback-based send and execute managers into blocking calls, and forwards setup and
 * compensation requests to the other instruction managers. Each sync method creates a
 * CompletableFuture, completes it from whichever callback fires first, and waits in get. An
 * interrupt or any exception becomes an INSTRUCTION_COMMON_ERROR failure instead of propagating.
 * initialize hands the context to the receive, send and compensation managers; the provider calls
 * it from prepare.
 */
package instruction2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.compensation.InstructionCompensationManager;
import app.instruction.SendInstructionManager;
import app.instruction3.InstructionExecuteManager;
import app.instruction5.FindReceiveInstructionManager;
import app.result.Result2;

import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;

import errors.InstructionErrorCodes;

import find.log.LogUtil2;

import instruction.InstructionCallback;
import instruction.InstructionRequest;
import instruction.SendInstructResult;
import instruction.TargetNameHolder;

import java.util.concurrent.CompletableFuture;

/**
 * 指令管理类
 */
public class InstructionManager {

    private static final String TAG = "InstructionManager";

    public InstructionManager() {
    }

    /**
     * The instance is created when the holder class is first loaded. After that, getInstance
     * always returns that same object.
     */
    public static class InstanceHolder {
        public static final InstructionManager sInstance = new InstructionManager();

        public static InstructionManager getInstance() {
            return sInstance;
        }
    }

    public static InstructionManager getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * get has no timeout, so this method returns only after one of the callbacks completes the
     * future or the waiting thread is interrupted.
     */
    public <T> Result2<T> executeInstructionSync(@NonNull Context context, InstructionRequest request) {
        Result2<T> syncResult = Result2.failure(InstructionErrorCodes.INSTRUCTION_COMMON_ERROR);
        try {
            CompletableFuture<Result2<T>> future = new CompletableFuture<>();
            InstructionExecuteManager.getInstance().executeInstruction(context, request, new InstructionCallback<T>() {

                @Override
                public void onSuccess(@NonNull InstructionType instructionType, @NonNull Result2<T> result) {
                    // The isDone check keeps only the first outcome. A later success or failure
                    // from the same request is ignored.
                    if (!future.isDone()) {
                        future.complete(result);
                    }
                }

                @Override
                public void onFailure(@NonNull InstructionType instructionType, @NonNull Result2<T> result) {
                    if (!future.isDone()) {
                        future.complete(result);
                    }
                }
            });
            // If executeInstruction called back synchronously before returning, the future is
            // already done and get returns immediately.
            syncResult = future.get();
        } catch (InterruptedException e) {
            LogUtil2.logWarnThrowable(TAG, "executeInstructionSync interrupted", e);
            syncResult = Result2.failure(InstructionErrorCodes.INSTRUCTION_COMMON_ERROR);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the stack.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LogUtil2.logWarnThrowable(TAG, "executeInstructionSync failed", e);
            syncResult = Result2.failure(InstructionErrorCodes.INSTRUCTION_COMMON_ERROR);
        }
        return syncResult;
    }

    public void initialize(Context context) {
        FindReceiveInstructionManager.getInstance().init(context);
        SendInstructionManager.getInstance().setContext(context);
        InstructionCompensationManager.getInstance().setContext(context);
    }

    /**
     * Uses the same blocking pattern as executeInstructionSync, but through SendInstructionManager
     * and with the result type fixed to SendInstructResult.
     */
    public Result2<SendInstructResult> sendInstructionSync(SendInstructionRequest request) {
        Result2<SendInstructResult> syncResult = Result2.failure(InstructionErrorCodes.INSTRUCTION_COMMON_ERROR);
        try {
            CompletableFuture<Result2<SendInstructResult>> future = new CompletableFuture<>();
            SendInstructionManager.getInstance().sendInstruction(request, new InstructionCallback<SendInstructResult>() {

                @Override
                public void onSuccess(@NonNull InstructionType instructionType, @NonNull Result2<SendInstructResult> result) {
                    if (!future.isDone()) {
                        future.complete(result);
                    }
                }

                @Override
                public void onFailure(@NonNull InstructionType instructionType, @NonNull Result2<SendInstructResult> result) {
                    if (!future.isDone()) {
                        future.complete(result);
                    }
                }
            });
            syncResult = future.get();
        } catch (InterruptedException e) {
            LogUtil2.logWarnThrowable(TAG, "sendInstructionSync interrupted", e);
            syncResult = Result2.failure(InstructionErrorCodes.INSTRUCTION_COMMON_ERROR);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LogUtil2.logWarnThrowable(TAG, "sendInstructionSync failed", e);
            syncResult = Result2.failure(InstructionErrorCodes.INSTRUCTION_COMMON_ERROR);
        }
        return syncResult;
    }

    /**
     * Returns as soon as compensation is scheduled; the callback is handed to the compensation
     * manager along with the context.
     */
    public void triggerInstructCompensation(@NonNull Context context, @NonNull TargetNameHolder callback) {
        LogUtil2.logDebug(TAG, "triggerInstructCompensation called");

        // 调用指令补偿管理器进行补偿
        InstructionCompensationManager.getInstance().scheduleCompensation(context, callback);
    }
}
