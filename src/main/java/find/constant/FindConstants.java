package find.constant;

/**
 * Constants of the find flows.
 */
public final class FindConstants {

    private FindConstants() {
    }

    /**
     * Outcome codes of a trigger request sent with the secure-storage ids (token, device id).
     */
    public static final class RpmbCode {
        public static final int REQUEST_COMPLETED = 0;
        public static final int TOKEN_EMPTY = 1;
        public static final int DEVICE_ID_INVALID = 2;

        private RpmbCode() {
        }
    }
}
