/*
 * Builds full UUIDs by placing 16-bit short ids into the Bluetooth base UUID pattern. The service
 * and characteristic share one short id, and the descriptor constant is the one doWrite uses to
 * enable notifications.
 */
package com.heytap.finding.connectivity.ble;

import java.util.UUID;

public class GattConstant {
    public static final String UUID_FORMAT = "0000%04x-0000-1000-8000-00805f9b34fb";
    public static final UUID UUID_FINDING_SERVICE = UUID.fromString(String.format(UUID_FORMAT, 0x4664));
    public static final UUID UUID_FINDING_CHARACTERISTIC = UUID.fromString(String.format(UUID_FORMAT, 0x4664));
    public static final UUID UUID_CLIENT_CONFIG_DESCRIPTOR = UUID.fromString(String.format(UUID_FORMAT, 0x2902));
}
