package com.coloros.findmyphone.opreatedevicestatus.api.entity;

/**
 * A read system switch: whether it is on, and the raw state saved for a later restore (1/0 unless the switch
 * has its own modes, as GPS has).
 */
public class SystemSwitchState {
    private final boolean opened;
    private final int state;

    public SystemSwitchState(boolean opened) {
        this(opened, opened ? 1 : 0);
    }

    public SystemSwitchState(boolean opened, int state) {
        this.opened = opened;
        this.state = state;
    }

    public boolean isOpened() {
        return opened;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "SystemSwitchState{opened=" + opened + ", state=" + state + "}";
    }
}
