package appid;

import java.util.UUID;

import requestid.RequestIdHelper;

/**
 * Ids that tie the log and trace lines of one flow together: a fresh random id per flow.
 */
public class AppIdProvider {

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getAppId() {
        return generateId();
    }

    /** An id that carries the scene type it was made for, e.g. "3_1700000000000_7". */
    public static String getAppId(int type) {
        return RequestIdHelper.generateRequestId(type);
    }

    public static String getTraceId() {
        return generateId();
    }

    public static String getSwitchTraceId() {
        return generateId();
    }

    public static String getAddThingTrackId() {
        return generateId();
    }

    public static String getRemoveThingTrackId() {
        return generateId();
    }

    public static String getCommandTraceId() {
        return generateId();
    }

    public static String getRemoteOpenTraceId() {
        return generateId();
    }
}
