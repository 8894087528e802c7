/*
 * Exposes the instruction module through a routed provider. prepare starts InstructionManager with
 * the context and registers a switch listener, and release removes that listener again. The send,
 * execute and callback methods forward directly to the InstructionManager singleton and return its
 * results unchanged. When the switch moves to OFF, local instruction history is deleted and
 * pending retry tasks are cancelled.
 */
package instruction2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.coloros.findmyphone.instruction.api.IFindInstructionProvider;
import com.coloros.galvetro.instruction.api.entity.SendInstructionRequest;

import app.instruction2.InstructRetryHelper;
import app.result.Result2;

import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;
import history.local.HistoryInstructLocalDataSource;

import instruction.InstructionRequest;
import instruction.SendInstructResult;
import instruction.TargetNameHolder;

@Route(path = "/find_instruction/api")
public class FindInstructionProviderImpl implements IFindInstructionProvider {

    private static final String TAG = "FindInstructionProviderImpl";

    public boolean isInit = false;


    /**
     * Does nothing; all setup happens in prepare.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void prepare(Context context) {
        InstructionManager.getInstance().initialize(context);

        // The lambda is both registered and kept in switchListener, so that release can pass the
        // same instance to unregisterListener.
        FindSwitchApi.registerListener(context, switchListener = (oldState, newState, extra) -> {
            onSwitchStateChangedAsync(context, oldState, newState, extra);
        });
    }

    private findswitch.api.SwitchListener switchListener;

    @Override
    public void release(Context context) {
        // The null check makes release do nothing if prepare never ran or release already ran.
        // Clearing the field stops a second release from unregistering again.
        if (switchListener != null) {
            FindSwitchApi.unregisterListener(context, switchListener);
            switchListener = null;
        }
    }

    @Override
    public Result2<SendInstructResult> sendInstruction(SendInstructionRequest instructionRequest) {
        return InstructionManager.getInstance().sendInstructionSync(instructionRequest);
    }

    @Override
    public <T> Result2<T> executeRequest(@NonNull Context context, InstructionRequest request) {
        return InstructionManager.getInstance().executeInstructionSync(context, request);
    }

    @Override
    public void registerCallback(Context context, TargetNameHolder callback) {
        InstructionManager.getInstance().triggerInstructCompensation(context, callback);
    }

    public static void onSwitchStateChangedAsync(Context context, SwitchState oldState, SwitchState newState, SwitchExtraData extraData) {
        LogUtil2.logDebug(TAG, "onSwitchStateChangedASync oldState:" + oldState + " newState:" + newState);
        // Only newState decides what happens; oldState is merely logged and extraData is not read.
        // History is deleted first, then the retry task is cancelled with the reason
        // findSwitchOff.
        if (newState == SwitchState.OFF) {
            HistoryInstructLocalDataSource.getInstance().deleteAllHistory();
            InstructRetryHelper.cancelRetryTask(context, "findSwitchOff");
        }
    }

}
