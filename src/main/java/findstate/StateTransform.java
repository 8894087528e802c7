/*
 * Immutable pair of find-device states: the state a transition applies in and the state it leads
 * to. FindDeviceStateManager uses it to match and apply event-driven state changes. The
 * constructor rejects a null state with NullPointerException, so both getters always return
 * non-null values.
 */
package findstate;

import androidx.annotation.NonNull;

import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;

import java.util.Objects;

/**
 * @description: 找机状态转换
 */
public class StateTransform {
    @NonNull
    public final FindDeviceState currentState;

    @NonNull
    public final FindDeviceState nextState;


    public StateTransform(@NonNull FindDeviceState currentState, @NonNull FindDeviceState nextState) {
        this.currentState = Objects.requireNonNull(currentState, "currentStatus cannot be null");
        this.nextState = Objects.requireNonNull(nextState, "nextStatus cannot be null");
    }



    @NonNull
    public FindDeviceState getCurrentState() {
        return currentState;
    }

    @NonNull
    public FindDeviceState getNextState() {
        return nextState;
    }



    @Override
    public String toString() {
        return "FindEventDeviceStateTransform{" +
                "currentStatus=" + currentState +
                ", nextStatus=" + nextState +
                '}';
    }
}
