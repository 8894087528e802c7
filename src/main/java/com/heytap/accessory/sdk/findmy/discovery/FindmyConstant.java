/*
 * Holds a fixed Bluetooth service UUID in ParcelUuid form for discovery code.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import android.os.ParcelUuid;

public class FindmyConstant {

    public static final ParcelUuid FINDING_ADD_DEVICES_SERVICE_UUID =
        ParcelUuid.fromString("00004669-0000-1000-8000-00805F9B34FB");
}
