package android.app.wear;

import android.app.wear.callbacks.WristDetectionCallback;
import android.content.Context;
import android.util.Log;

/**
 * McuManager is the manager for MCU service. Use {@link #getInstance()} to get the instance,
 * then use {@link #registerListener(DataEventListener, int) registerListener} to receive
 * {@link DataEvent}s.
 */
public abstract class McuManager {

    /*
     * Receiver Actions
     */
    public static final String ACTION_MCU_REBOOT = "heytap.mcuservice.intent.MCU_REBOOT";
    /**
     * Key for the extra carried with the reboot broadcast action above.
     */
    public static final String EXTRA_REASON = "reason";
    public static final String ACTION_SYNC_DATA_OK_TIME_CAUSE = "mcu.data.syncok";
    public static final String ENTER_WRIST_BAND_MODE = "ENTER_WRIST_BAND_MODE";
    /**
     * Hand modes start at 1, so 0 matches neither left nor right.
     */
    public static final int HAND_MODE_LEFT = 1;
    public static final int HAND_MODE_RIGHT = 2;

    /**
     * Charge status values: 0 is not charging, 1 is charging.
     */
    public static final int CHARGE_STATUS_CHARGE_OUT = 0;
    public static final int CHARGE_STATUS_CHARGING = 1;

    /**
     * Sleep states run from 0 for awake to 2 for deep sleep.
     */
    public static final int SLEEP_STATE_WAKE = 0;
    public static final int SLEEP_STATE_SLEEP_LIGHT = 1;
    public static final int SLEEP_STATE_SLEEP_DEEP = 2;
    public static final int SCREEN_OFF = 0;
    public static final int SCREEN_ON = 1;
    public static final int LIGHT_CALI_TYPE_RGBW_MAX = 0;
    public static final int LIGHT_CALI_TYPE_CALI_COE = 1;
    /**
     * Work modes 0 to 2. Any other value matches none of these constants.
     */
    public static final int MCU_WORK_MODE_NORMAL = 0;
    public static final int MCU_WORK_MODE_WRIST_BAND = 1;
    public static final int MCU_WORK_MODE_POWER_OFF = 2;
    /**
     * Reboot reason codes 0 to 3, with 3 covering reasons not listed separately.
     */
    public static final int MCU_REBOOT_REASON_RST_DEBUG = 0;
    public static final int MCU_REBOOT_REASON_RST_EXTPIN = 1;
    public static final int MCU_REBOOT_REASON_RST_FAULT = 2;
    public static final int MCU_REBOOT_REASON_RST_OTHERS = 3;
    public static final String MCU_SERVICE = "mcu";
    /**
     * system property key for the timezone
     */
    private static final String TIMEZONE_PROPERTY = "persist.sys.timezone";
    private static final String TAG = "McuManager";
    /**
     * Supported time range in epoch milliseconds. Both bounds are in UTC, independent of the
     * timezone property.
     */
    private static final long MINI_SUPPORT_TIME = 946684800000L;// 2000-01-01 00:00:00
    private static final long MAX_SUPPORT_TIME = 4070908800000L;// 2099-01-01 00:00:00
    private static final boolean DEBUG_MCU_MANAGER = false;
    /**
     * Only ever set to the application context, so holding it statically does not keep an activity
     * alive.
     */
    private static Context mContext;

    // Instance of system service
    private static McuManager sMcuManager;

    public static void GlobalInit(Context context, int mcuVersion) {
        // Calling again replaces the stored context.
        mContext = context.getApplicationContext();
    }

    public static McuManager getInstance() {
        return sMcuManager;
    }

    public boolean sendMessageToMcu(int msgId, byte[] msgContent) {
        // Sends are serialized on the manager instance.
        synchronized (this) {
            Log.e("McuManager", "should not log this" + "sendMessageToMcu");
            return false;
        }
    }

    /**
     * sending OTA data
     */
    @Deprecated
    public boolean sendOTAData(byte[] msgContent) {
        synchronized (this) {
            Log.e("McuManager", "should not log this" + "sendOTAData");
            return false;
        }
    }

    /**
     * enable wrist detection
     *
     * @param isEnable true enable; false disable
     * @return true is success; false is fail
     */
    public boolean enableWristDetection(boolean isEnable) {
        Log.e("McuManager", "should not log this" + "enableWristDetection");
        return false;
    }

    /**
     * request wrist detection enable or not
     *
     * @return true is success; false is fail
     */
    public boolean requestWristDetectionEnableStatus() {
        Log.e("McuManager", "should not log this" + "requestWristDetectionEnableStatus");
        return false;
    }

    /**
     * request wrist detection result
     *
     * @return true is success; false is fail
     */
    public boolean requestWristDetectionResult() {
        Log.e("McuManager", "should not log this" + "requestWristDetectionResult");
        return false;
    }

    /**
     * register wrist detection callback
     *
     * @param callback {@link WristDetectionCallback}
     * @return true is success; false is fail
     */
    public boolean registerWristDetectionCallback(WristDetectionCallback callback) {
        Log.e("McuManager", "should not log this" + "registerWristDetectionCallback");
        return false;
    }

    /**
     * unregister wrist detection callback
     *
     * @param callback {@link WristDetectionCallback}
     */
    public void unregisterWristDetectionCallback(WristDetectionCallback callback) {
        Log.e("McuManager", "should not log this" + "unregisterWristDetectionCallback");
    }

    /**
     * Register for {@link DataEvent}s.
     *
     * @param listener      listener to receive the events
     * @param msgTypeFilter message type to listen for
     * @return true, if register successfully; false, if register failed.
     */
    public boolean registerListener(DataEventListener listener, int msgTypeFilter) {
        Log.e("McuManager", "should not log this " + "registerListener");
        return false;
    }

    /**
     * Deregister a listener.
     *
     * @param listener be registered before
     * @param msgType  specific event type that msgType should be deregistered
     */
    public void unregisterListener(DataEventListener listener, int msgType) {
        Log.e("McuManager", "should not log this" + "unregisterListener");
    }

    /**
     *
     * gives a short description on manager
     *
     */
    @Override
    public String toString() {
        return "McuManager";
    }
}
