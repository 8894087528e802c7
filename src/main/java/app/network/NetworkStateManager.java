/*
 * Watches cellular and Wi-Fi connectivity and fans events out to registered listeners.
 * ConnectionStateMonitor registers with ConnectivityManager on construction. When a network is
 * lost, it notifies listeners with a null state and arms an alarm that starts a service intent
 * after delayMillis. When a usable network appears, it notifies listeners and cancels that alarm.
 * The monitor reaches listeners through the manager that BleController returns, not through a
 * stored reference. Dispatch copies the listener map under the lock and calls each listener
 * outside it.
 */
package app.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.ArrayMap;

import java.util.Map;

import app.event.DeviceEvents;
import ble.BleController;
import app.util2.NetworkUtil;
import find.log.LogUtil2;
import pelletia.PelleTiaConfig;

public class NetworkStateManager {
    /**
     * 默认延迟判断时间
     */
    public static final long DEFAULT_DELAY_MILLIS
            = PelleTiaConfig.retryIntervalMs;

    public ConnectionStateMonitor monitor;
    public Context context;
    /**
     * Keyed by the listener itself, so each listener is held once; this class reads and writes it
     * only inside synchronized methods.
     */
    public volatile ArrayMap<Object, NetworkListener> listeners = new ArrayMap<>();
    /**
     * Delay before the disconnect alarm fires, kept positive by the constructor and
     * setDelayMillis.
     */
    public long delayMillis;

    public NetworkStateManager(Context context, long delayMillis) {
        // Zero or negative delays fall back to DEFAULT_DELAY_MILLIS, so passing 0 gives
        // PelleTiaConfig.retryIntervalMs.
        delayMillis = delayMillis > 0 ? delayMillis : DEFAULT_DELAY_MILLIS;
        this.context = context;
        this.delayMillis = delayMillis;
        monitor = new ConnectionStateMonitor(this.context, delayMillis);
        // Registration happens at once, so network callbacks may arrive before any listener has
        // been added.
        monitor.register();
    }

    public static void notifyConnected(NetworkStateManager networkStateManager) {
        networkStateManager.dispatchConnected();
    }

    public static void notifyChanged(NetworkStateManager networkStateManager, Map status) {
        networkStateManager.dispatchChanged(status);
    }

    /**
     * Adding a listener that is already present only logs and returns.
     */
    public synchronized void addListener(NetworkListener listener) {
        LogUtil2.logDebug("NetworkStateManager", "addListener listener:" + listener
                + " containsKey:" + listeners.containsKey(listener));
        if (listeners.containsKey(listener)) {
            return;
        }
        this.listeners.put(listener, listener);
    }

    /**
     * Clearing the field makes later stopDelayCheck and setDelayMillis calls skip the monitor.
     */
    public void unregisterMonitor() {
        if (monitor != null) {
            LogUtil2.logDebug("NetworkStateManager", "unregister network monitor");
            monitor.unregister();
            monitor = null;
        }
    }

    /**
     * Iterates a copy, so listeners may add or remove themselves during the callback without
     * disturbing the loop.
     */
    public final void dispatchConnected() {
        for (NetworkListener listener : snapshot()) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    public final void dispatchChanged(Map<String, Object> status) {
        for (NetworkListener listener : snapshot()) {
            if (listener != null) {
                listener.onStateChanged(status);
            }
        }
    }

    /**
     * Holding the lock only while copying keeps listener callbacks outside it.
     */
    private synchronized NetworkListener[] snapshot() {
        return listeners.values().toArray(new NetworkListener[0]);
    }

    public synchronized void removeListener(NetworkListener listener) {
        LogUtil2.logDebug("NetworkStateManager", "removeListener listener:" + listener);
        this.listeners.remove(listener);
    }

    public void stopDelayCheck() {
        if (monitor != null) {
            monitor.stopDelayCheck();
        }
    }

    /**
     * Normalizes like the constructor and skips unchanged values. The new value only affects the
     * next startDelayCheck, so an alarm that is already set keeps its time.
     */
    public void setDelayMillis(long delayMillis) {
        delayMillis = delayMillis > 0 ? delayMillis : DEFAULT_DELAY_MILLIS;
        if (this.delayMillis == delayMillis) {
            return;
        }
        this.delayMillis = delayMillis;

        if (monitor != null) {
            LogUtil2.logDebug("NetworkStateManager", "updateConfig mDisconnectRemainTimeMill:" + delayMillis);
            monitor.setDelayMillis(delayMillis);
        }
    }

    public static class ConnectionStateMonitor
            extends ConnectivityManager.NetworkCallback {

        public Context context;
        public long delayMillis;

        /**
         * Matches networks with either cellular or Wi-Fi transport.
         */
        public final NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)  // 支持蜂窝网络
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)      // 支持Wi-Fi
                .build();

        public ConnectionStateMonitor(Context context, long delayMillis) {
            this.context = context.getApplicationContext();
            this.delayMillis = delayMillis;
            LogUtil2.logInfo("NetworkStateManager", "=== ConnectionStateMonitor mDelayCheckTimeMill:" + delayMillis);
        }

        /**
         * The same package, action and request code 0 yield an equal PendingIntent on each call,
         * which lets cancel remove an alarm set earlier.
         */
        public final PendingIntent createPendingIntent(Context context, String action) {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction(action);
            return PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        public void register() {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.registerNetworkCallback(request, this);
        }

        /**
         * Cancelling first means repeated losses restart the countdown instead of stacking alarms.
         * With a 30000 ms delay, a loss at wall-clock time T schedules one wake-up at T+30000,
         * which may fire even in idle mode.
         */
        public final void startDelayCheck() {
            LogUtil2.logInfo("NetworkStateManager", "startDelayCheck mDelayCheckTimeMill:" + delayMillis);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi =
                    createPendingIntent(context, DeviceEvents.networkDisconnectDelayCheck.getName());
            manager.cancel(pi);
            manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pi);
        }

        public void stopDelayCheck() {
            LogUtil2.logInfo("NetworkStateManager", "stopDelayCheck");
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi =
                    createPendingIntent(context, DeviceEvents.networkDisconnectDelayCheck.getName());
            manager.cancel(pi);
        }

        public void unregister() {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.unregisterNetworkCallback(this);
        }

        public void setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        /**
         * Availability alone is not enough: listeners are told and the alarm is cancelled only
         * when NetworkUtil.isConnected agrees; otherwise the event is only logged.
         */
        @Override
        public void onAvailable(Network network) {
            LogUtil2.logInfo("NetworkStateManager", "=== network connected");
            if (NetworkUtil.isConnected(context)) {
                LogUtil2.logInfo("NetworkStateManager", "=== network can use");
                NetworkStateManager.notifyConnected(BleController.getInstance(context).getNetworkStateManager());
                stopDelayCheck();
            } else {
                LogUtil2.logInfo("NetworkStateManager", "=== network not available");
            }
        }

        @Override
        public void onLost(Network network) {
            LogUtil2.logInfo("NetworkStateManager", "=== network disconnected");
            NetworkStateManager.notifyChanged(BleController.getInstance(context).getNetworkStateManager(), null);
            startDelayCheck();
        }
    }

}
