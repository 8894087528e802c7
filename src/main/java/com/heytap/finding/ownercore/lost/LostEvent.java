/*
 * Lost-mode state machine events; the enum's built-in name() satisfies IEvent.
 */
package com.heytap.finding.ownercore.lost;

enum LostEvent implements IEvent {
    ENABLE_LOST_MODE,
    DISABLE_LOST_MODE,
    BLE_ADV_TIMEOUT,

    BLE_ADV_ERROR,
    BLE_ADV_EXCEPTION
}
