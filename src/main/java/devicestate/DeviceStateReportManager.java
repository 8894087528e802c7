package devicestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.FindMyPhoneApplication;

import find.log.LogUtil2;

/**
 * Watches the device's state while continuous locating runs: when the battery runs low or the device shuts
 * down, it tells its listener to stop, so polling ends the same way as on timeout or a server stop.
 */
public class DeviceStateReportManager {

    private static final String TAG = "DeviceStateReportManager";
    private static final DeviceStateReportManager INSTANCE = new DeviceStateReportManager();

    private volatile StateListener listener;
    private boolean started;

    public interface StateListener {
        void onStop();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.logInfo(TAG, "device state changed: " + intent.getAction());
            StateListener current = listener;
            if (current != null) {
                current.onStop();
            }
        }
    };

    public static DeviceStateReportManager getInstance() {
        return INSTANCE;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        FindMyPhoneApplication.getAppContext().registerReceiver(receiver, filter);
        started = true;
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        FindMyPhoneApplication.getAppContext().unregisterReceiver(receiver);
        started = false;
    }
}
