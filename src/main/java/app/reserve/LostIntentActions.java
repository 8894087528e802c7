package app.reserve;

/**
 * Lost-mode broadcast actions, and the codes of the secure-storage (RPMB) steps that a result
 * names.
 */
public final class LostIntentActions {

    /**
     * Sent when this phone enters lost mode (lock-dead state, owner number and message set).
     */
    public static final String ACTION_LOST = "com.oplus.galvetro.action.LOST";

    private LostIntentActions() {
    }

    public enum RpmbCode {
        OPEN_SUCCESS,
        DEVICE_ID,
        TOKEN,
        REGISTER_ID
    }
}
