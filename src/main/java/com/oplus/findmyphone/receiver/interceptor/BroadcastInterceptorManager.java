/*
 * Decides whether a receiver should drop a broadcast, through one lazily created singleton. All
 * state lives in KvUtil under per-type keys: the configured interval, the last allowed time and
 * the last pid seen. shouldIntercept runs the checks in order: read the interval (zero or less
 * disables every check), test the frequency window, test validity by type, then record the time
 * only for an allowed broadcast. Errors inside the checks fail open and report the broadcast as
 * not intercepted.
 */
package com.oplus.findmyphone.receiver.interceptor;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import find.log.LogUtil2;
import app.prefs.KvUtil;

/**
 * Broadcast Interceptor Manager
 * Responsible for broadcast interception logic, including frequency control, id control, battery detection, etc.
 */
public class BroadcastInterceptorManager {

    private static final String TAG = "BroadcastInterceptorManager";

    /**
     * Broadcast type enumeration
     */
    public enum BroadcastType {
        /** Boot Broadcast */
        BOOT_COMPLETED("boot_completed"),
        /** Power off broadcast */
        POWER_OFF("power_off"),
        /** Low battery broadcast */
        BATTERY_LOW("battery_low");

        /**
         * The lowercase configKey forms only the interval config key; the time and pid keys use
         * name() instead, for example "last_broadcast_time_BOOT_COMPLETED".
         */
        private final String configKey;

        BroadcastType(String configKey) {
            this.configKey = configKey;
        }

        public String getConfigKey() {
            return configKey;
        }
    }

    /**
     * Interception result
     */
    public static class InterceptResult {
        public final boolean intercepted;
        public final String reason;
        public final String logId;

        public InterceptResult(boolean intercepted, String reason, String logId) {
            this.intercepted = intercepted;
            this.reason = reason;
            this.logId = logId;
        }

        public boolean isIntercepted() {
            return intercepted;
        }

        public String getReason() {
            return reason;
        }

        public String getLogId() {
            return logId;
        }
    }

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    public static volatile BroadcastInterceptorManager sInstance;

    public static BroadcastInterceptorManager getInstance() {
        if (sInstance == null) {
            synchronized (BroadcastInterceptorManager.class) {
                if (sInstance == null) {
                    sInstance = new BroadcastInterceptorManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Determine whether to intercept the broadcast
     *
     * @param context Context
     * @param broadcastType The type of broadcast
     * @param intent Broadcast Intent
     * @return Interception result
     */
    public InterceptResult shouldIntercept(Context context, BroadcastType broadcastType, Intent intent) {
        // The log id is built outside the try, so an exception here reaches the caller instead of
        // returning the "exception" result.
        String logId = buildLogId(broadcastType, intent);

        try {
            // 1. Frequent control detection
            int frequencyControlInterval = getFrequencyControlInterval(broadcastType);
            // An unset key yields -1. In that case no frequency or validity check runs and neither
            // time nor pid is recorded.
            if (frequencyControlInterval <= 0) {
                LogUtil2.logDebug(TAG, "shouldIntercept: frequency control disabled for " +
                        broadcastType + ", logId: " + logId);
                return new InterceptResult(false, "frequency_control_disabled", logId);
            }

            // Example: interval 60000, last allowed time 1000000, now 1030000. The difference of
            // 30000 is below 60000, so the broadcast is intercepted. An intercepted broadcast does
            // not refresh the time, so the window runs from the last allowed one.
            if (isWithinFrequencyInterval(broadcastType, frequencyControlInterval)) {
                LogUtil2.logWarn(TAG, "shouldIntercept: intercepted by frequency control - type: " +
                        broadcastType + ", interval: " + frequencyControlInterval + "ms, logId: " + logId);
                reportIntercepted(context, broadcastType, "frequency_control", logId);
                return new InterceptResult(true, "frequency_control", logId);
            }

            // 2. Validity detection
            if (!isValidBroadcast(context, broadcastType, intent)) {
                LogUtil2.logWarn(TAG, "shouldIntercept: intercepted by validity check - type: " +
                        broadcastType + ", logId: " + logId);
                reportIntercepted(context, broadcastType, "invalid_broadcast", logId);
                return new InterceptResult(true, "invalid_broadcast", logId);
            }

            // 3. Record broadcast time
            recordBroadcastTime(broadcastType);

            LogUtil2.logDebug(TAG, "shouldIntercept: allow broadcast - type: " + broadcastType + ", logId: " + logId);
            return new InterceptResult(false, "allowed", logId);

        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "shouldIntercept: exception occurred", e);
            return new InterceptResult(false, "exception", logId);
        }
    }

    /**
     * Generate log ID
     */
    public final String buildLogId(BroadcastType broadcastType, Intent intent) {
        // This produces, for example, "BC_BOOT_COMPLETED_<millis>_<hash>". The hash can be
        // negative, and a null action throws here.
        return "BC_" + broadcastType.name() + "_" + System.currentTimeMillis() + "_" + intent.getAction().hashCode();
    }

    /**
     * Obtain the frequency control interval configuration value
     */
    public final int getFrequencyControlInterval(BroadcastType broadcastType) {
        try {
            String key = "broadcast_frequency_control_" + broadcastType.getConfigKey();
            int interval = KvUtil.getInt(key, -1);
            LogUtil2.logDebug(TAG, "getFrequencyControlInterval: " + broadcastType + " = " + interval + "ms");
            return interval;
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "getFrequencyControlInterval: exception occurred", e);
            // Returning -1 on error turns off every check for this call.
            return -1;
        }
    }

    /**
     * Check if it is within the frequency limit interval
     */
    public final boolean isWithinFrequencyInterval(BroadcastType broadcastType, int intervalMs) {
        String lastTimeKey = "last_broadcast_time_" + broadcastType.name();
        long lastBroadcastTime = KvUtil.getLong(lastTimeKey, 0L);
        long currentTime = System.currentTimeMillis();

        // A stored value of 0 means never recorded, which gives false. If the clock moves
        // backwards, the difference is negative and so counts as inside the window.
        return lastBroadcastTime > 0 && (currentTime - lastBroadcastTime) < intervalMs;
    }

    /**
     * Validity check
     */
    public final boolean isValidBroadcast(Context context, BroadcastType broadcastType, Intent intent) {
        // All three current constants have a case, so the default branch is reached by none of
        // them.
        switch (broadcastType) {
            case BOOT_COMPLETED:
            case POWER_OFF:
                return isValidBootOrPowerOffBroadcast(broadcastType);

            case BATTERY_LOW:
                return isValidBatteryLowBroadcast(context);

            default:
                return true;
        }
    }

    /**
     * Record Broadcast Time
     */
    public final void recordBroadcastTime(BroadcastType broadcastType) {
        String lastTimeKey = "last_broadcast_time_" + broadcastType.name();
        KvUtil.putLong(lastTimeKey, System.currentTimeMillis());
    }

    /**
     * Verify the validity of boot/shutdown broadcasts
     * Compares the current process ID with the last recorded one
     */
    public final boolean isValidBootOrPowerOffBroadcast(BroadcastType broadcastType) {
        String lastPidKey = "last_process_id_" + broadcastType.name();
        int currentPid = android.os.Process.myPid();
        // Example: the first boot broadcast in pid 4321 finds -1 and is valid, then stores 4321. A
        // second one in the same process finds 4321 and is invalid. After a restart under pid 5678
        // it is valid again. A new process that reuses an old pid is treated as a repeat.
        int lastPid = KvUtil.getInt(lastPidKey, -1);

        // Record the current process ID
        KvUtil.putInt(lastPidKey, currentPid);

        // Valid only if the process ID has changed
        boolean isValid = (lastPid != currentPid);

        LogUtil2.logDebug(TAG, "isValidBootOrPowerOffBroadcast: " + broadcastType +
                " - currentPid: " + currentPid + ", lastPid: " + lastPid + ", isValid: " + isValid);

        return isValid;
    }

    /**
     * Verify the effectiveness of low battery broadcast
     * Response to system broadcasts only when the battery level is 15%
     */
    public final boolean isValidBatteryLowBroadcast(Context context) {
        try {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // Exact equality: a level of 14 or 16 makes the broadcast invalid, so it is
                // intercepted.
                boolean isValid = (batteryLevel == 15);

                LogUtil2.logDebug(TAG, "isValidBatteryLowBroadcast: batteryLevel=" + batteryLevel
                        + ", isValid=" + isValid);
                return isValid;
            }
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "isValidBatteryLowBroadcast: exception occurred", e);
        }

        // If the battery level cannot be obtained, it is considered valid by default
        return true;
    }

    /**
     * Report interception event
     */
    public final void reportIntercepted(Context context, BroadcastType broadcastType,
            String reason, String logId) {
        // Reporting consists only of this log line; nothing else records the interception.
        try {
            // Only write the log
            LogUtil2.logInfo(TAG, "reportBroadcastIntercepted: broadcastType=" + broadcastType
                    + ", interceptReason=" + reason + ", logId=" + logId);
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "reportBroadcastIntercepted: exception occurred", e);
        }
    }
}
