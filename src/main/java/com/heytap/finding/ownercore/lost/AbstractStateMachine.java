/*
 * Runs an event-driven state machine on a DefaultEventLoop. trigger queues each event onto the
 * loop, where the current state's handle picks the next state. switchState then stores that state
 * only when its desc differs. Subclasses own the storage of the current state.
 */
package com.heytap.finding.ownercore.lost;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.concurrent.DefaultEventLoop;

abstract class AbstractStateMachine {

    private static final String TAG = AbstractStateMachine.class.getSimpleName();

    protected final DefaultEventLoop eventLoop;

    public AbstractStateMachine(DefaultEventLoop eventLoop) {
        this.eventLoop = eventLoop;
        // Opens the given loop at construction so that later triggers can be executed on it.
        eventLoop.open();
    }

    public abstract IState getCurrState();

    public abstract void setCurrState(IState state);

    /**
     * States are compared by their desc string, not by identity. handle must not return null,
     * because to.desc() would then throw.
     */
    private void switchState(IState from, IState to) {
        if (!to.desc().equals(from.desc())) {
            Fog.i(TAG, "switchState: [from, to]=[" + from.desc() + ", " + to.desc() + "]");
            setCurrState(to);
        }
    }

    public void trigger(IEvent event) {
        eventLoop.execute(new Runnable() {
            @Override
            public void run() {
                IState currState = getCurrState();
                IState nextState = currState.handle(event);
                switchState(currState, nextState);
            }
        });
    }
}
