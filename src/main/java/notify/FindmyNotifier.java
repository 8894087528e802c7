package notify;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.heytap.accessory.sdk.findmy.ipc.AppIpc;
import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

/**
 * Tells the accessory service that the app found (finished adding) a device, over the same
 * content-provider call channel that the scan uses.
 */
public class FindmyNotifier {
    private static final SdkLogger LOGGER = SdkLogger.getDefault("FindmyNotifier");
    public static final String METHOD_FINDING_RESULT = "findmy_finding_result";

    private final AppIpc mAppIpc = new AppIpc();

    public void notifyFindingResult(BluetoothDevice device) {
        if (device == null) {
            LOGGER.error("notifyFindingResult: device is null");
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable(AppIpc.KEY_FINDING_RESULT, device);
        try {
            mAppIpc.remoteCall(METHOD_FINDING_RESULT, device.getAddress(), args);
        } catch (Exception e) {
            LOGGER.error("notifyFindingResult failed: " + e.getMessage());
        }
    }
}
