/*
 * Keeps the current JoinerState and the event loop that subclasses run on. Construction enters
 * JOIN_IDLE, and entry replaces the state without checking the transition.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.concurrent.DefaultEventLoop;

public abstract class AbstractJoiner implements IJoiner {
    private JoinerState mState;
    protected final DefaultEventLoop mJoinEventLoop;
    private static final String TAG = "AbstractJoiner";

    public AbstractJoiner(DefaultEventLoop joinEventLoop) {
        mJoinEventLoop = joinEventLoop;
        entry(JoinerState.JOIN_IDLE);
    }

    /**
     * Accepts any state, even the current one or null. The previous state is logged as empty
     * before the first state is set.
     */
    public void entry(JoinerState state) {
        JoinerState currentState = mState;

        mState = state;

        Fog.i(TAG, "entry: " + state + ", from: " + (currentState == null ? "" : currentState));
    }

    @Override
    public String id() {
        return "Joiner-" + hashCode();
    }

    @Override
    public JoinerState state() {
        return mState;
    }
}
