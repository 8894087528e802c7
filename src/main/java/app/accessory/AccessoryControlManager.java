package app.accessory;

import android.content.Context;

import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.connectivity.ble.BleConnectionManager;

/**
 * Sends control commands to a connected Bluetooth accessory (written from its caller
 * ThingChannelManager.controlAccessory) over the BLE connection manager. Control type 1 rings the
 * accessory with the account's bytes; the reply's result code (0 = done) goes to the callback.
 */
public class AccessoryControlManager {
    /** Control type: ring the accessory. */
    public static final int CONTROL_RING = 1;
    /** Result code when the command could not be sent or the type is unknown. */
    public static final int RESULT_FAILED = -1;

    public interface ControlCallback {
        void onResult(int controlType, int resultCode);
    }

    private static volatile AccessoryControlManager instance;

    private final BleConnectionManager connectionManager;

    private AccessoryControlManager(Context context) {
        this.connectionManager = BleConnectionManager.getInstance(context.getApplicationContext());
    }

    public static AccessoryControlManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccessoryControlManager.class) {
                if (instance == null) {
                    instance = new AccessoryControlManager(context);
                }
            }
        }
        return instance;
    }

    public void sendControlCommand(DeviceInfo deviceInfo, int controlType, byte[] account, ControlCallback callback) {
        boolean sent = false;
        if (controlType == CONTROL_RING) {
            sent = connectionManager.triggerAccessoryRinging(deviceInfo, account,
                    resultCode -> callback.onResult(controlType, resultCode == null ? RESULT_FAILED : resultCode));
        }
        if (!sent) {
            callback.onResult(controlType, RESULT_FAILED);
        }
    }
}
