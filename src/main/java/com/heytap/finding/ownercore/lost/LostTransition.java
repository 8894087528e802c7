/*
 * Base for a transition action that returns the next state.
 */
package com.heytap.finding.ownercore.lost;

/**
 * 状态转移
 */
abstract class LostTransition {

    public LostTransition() {
    }

    public abstract LostState execute(LostState previous, LostEvent event);
}
