/*
 * Maps action strings to event types, so that code receiving an action can turn it into an
 * EventType. The static block fills the shared map once, when the class loads. findByAction then
 * looks an action up in that map.
 */
package app.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    /**
     * Public and mutable, so any code can add or replace entries, and later lookups see those
     * changes.
     */
    public static Map<String,EventType> actions = new HashMap<>();
    static {
        actions.put("com.oplus.galvetro.action.CHECK_BLE_ADVERTISE_STATE", BleEvents.checkBleAdvertiseState);
        actions.put("com.oplus.galvetro.ACTION_CHECK_SWITCH_MERGE_STATUS", BleEvents.checkSwitchMergeStatus);
        actions.put("com.oplus.galvetro.action.SIM_ABSENT_REMAIN_CHECK", DeviceEvents.simAbsentRemainCheck);
        actions.put("com.oplus.galvetro.action.SIM_ABSENT_REMAIN_EXIT", DeviceEvents.simAbsentRemainExit);
        actions.put("com.oplus.galvetro.action.SIM_STATE_CHANGE_DELAY", DeviceEvents.simAbsentStateChangeDelay);
        actions.put("com.oplus.galvetro.action.ACTION_SIM_CHANGE_STATE", DeviceEvents.actionSimChangeState);
        actions.put("com.oplus.galvetro.action.SIM_ABSENT_COUNT_DOWN_TIMER", DeviceEvents.simAbsentCountDownTimer);
        actions.put("com.oplus.galvetro.action.NETWORK_DISCONNECT_DELAY_CHECK", DeviceEvents.networkDisconnectDelayCheck);
        // This key starts with com.coloros while the other keys start with com.oplus. A lookup
        // must match the key exactly.
        actions.put("com.coloros.galvetro.action.CHECK_SWITCH_CALIBRATE", SwitchEvents.checkSwitchCalibrate);
        actions.put("com.oplus.galvetro.action.BOOT_REPORT_LOCATION", LocationEvents.bootReportLocation);
        actions.put("com.oplus.galvetro.action.AUTO_REPORT_LOCATION_IN_LOST", LocationEvents.autoReportLocationInLost);
        actions.put("com.oplus.galvetro.action.ALM_BATCH_REPORT_LOCATION", LocationEvents.almBatchReportLocation);
        actions.put("com.oplus.galvetro.action.ALM_CLEAR_LOCATION", LocationEvents.almClearLocation);
        actions.put("com.oplus.galvetro.action.INSTRUCT_RETRY", InstructionEvents.instructRetry);
    }

    public static EventType findByAction(String action) {
        // Null or empty input returns null without touching the map.
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        // Each key is the same string passed as the second argument of its EventType constructor.
        // An action not registered above gives null, so callers must handle that result.
        return actions.get(action);
    }
}
