/*
 * Lists the five lost-mode states, each of which holds its own event-to-transition table. handle
 * looks up the incoming LostEvent and runs the matching transition, which returns the next state.
 * An unsubscribed event, or one that is not a LostEvent, leaves the state unchanged. Because the
 * tables live in the enum constants, they are shared by every user of LostState.
 */
package com.heytap.finding.ownercore.lost;

import com.heytap.finding.base.utils.Fog;

import java.util.HashMap;
import java.util.Map;

/**
 * 丢失模式状态
 */
enum LostState implements IState {
    /**
     * OFF
     */
    OFF("LOST_STATE_OFF"),
    /**
     * ON
     */
    ON("LOST_STATE_ON"),
    /**
     * INACTIVE
     */
    INACTIVE("LOST_STATE_INACTIVE"),
    /**
     * ACTIVE
     */
    ACTIVE("LOST_STATE_ACTIVE"),
    DETACHED("LOST_STATE_DETACHED");

    private final String desc;


    LostState(String desc) {
        this.desc = desc;
    }

    @Override
    public String desc() {
        return desc;
    }

    private static final String TAG = LostEvent.class.getSimpleName();

    /**
     * A single map per constant; subscribing the same event again replaces the earlier transition.
     */
    private final Map<LostEvent, LostTransition> dict = new HashMap<>();

    @Override
    public IState handle(IEvent event) {
        if (event instanceof LostEvent) {
            LostEvent lostEvent = (LostEvent) event;
            LostTransition transition = null;
            try {
                transition = dict.get(lostEvent);
            } catch (Exception e) {
                Fog.printException(TAG, e);
            }
            if (null != transition) {
                // The transition receives this constant as the previous state, and its return
                // value becomes the next state.
                return transition.execute(this, lostEvent);
            }
        }
        Fog.i(TAG, "handle: not interested event: " + event.name() + ", current state: " + name());
        return this;
    }

    public void subscribe(LostEvent lostEvent, LostTransition transition) {
        dict.put(lostEvent, transition);
    }

    public void unsubscribe(LostEvent lostEvent) {
        dict.remove(lostEvent);
    }
}
