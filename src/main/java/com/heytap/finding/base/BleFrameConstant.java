package com.heytap.finding.base;

/**
 * Service UUIDs of the finding network's BLE advertising frames: "Fi" (0x4669) carries the lost-mode
 * advertise payload, "di" (0x6469) the scan response with the rest of the key.
 */
public final class BleFrameConstant {
    public static final String UUID_ADVERTISE_SERVICE_Fi = "00004669-0000-1000-8000-00805F9B34FB";
    public static final String UUID_ADVERTISE_SERVICE_di = "00006469-0000-1000-8000-00805F9B34FB";

    private BleFrameConstant() {
    }
}
