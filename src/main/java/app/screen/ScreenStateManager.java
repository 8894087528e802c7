/*
 * Turns the system ACTION_USER_PRESENT broadcast into onUserPresent callbacks on registered
 * listeners. The constructor registers a receiver at once, and each broadcast it receives goes
 * through dispatchEmpty to notifyListeners, which calls each non-null listener with a null bundle.
 * The receiver field is the shared state: removing the last listener or calling release
 * unregisters it and sets it to null, and the next addListener registers a fresh one.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.ArrayMap;

import com.oplus.find.receiver.FindDynamicReceiver;

import find.log.LogUtil2;

public class ScreenStateManager {

    public FindDynamicReceiver receiver;
    /**
     * Keyed by the listener itself, so adding the same instance twice keeps a single entry.
     */
    public ArrayMap<Object, DeviceStateListener> listeners = new ArrayMap<>();
    public Context context;

    public ScreenStateManager(Context context, long delayTime) {
        this.context = context;
        registerReceiver();
    }

    private void registerReceiver() {
        receiver = new FindDynamicReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                dispatchEmpty();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        this.context.registerReceiver(receiver, filter);
    }

    public void addListener(DeviceStateListener listener) {
        LogUtil2.logDebug("ScreenStateManager", "addListener listener:" + listener
                + " containsKey:" + listeners.containsKey(listener) + " mReceiver:" + receiver);
        if (listeners.containsKey(listener)) {
            return;
        }
        // The receiver is null after release or after the last listener was removed, so a new one
        // is registered here.
        if (receiver == null) {
            registerReceiver();
        }
        listeners.put(listener, listener);
    }

    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Nulling the field lets addListener register again and keeps removeListener from
            // unregistering the same receiver twice.
            receiver = null;
        }
    }

    public final void notifyListeners(Bundle bundle) {
        for (int i = 0; i < listeners.size(); i++) {
            DeviceStateListener listener = listeners.valueAt(i);
            if (listener != null) {
                listener.onUserPresent(bundle);
            }
        }
    }

    public void removeListener(DeviceStateListener listener) {
        LogUtil2.logDebug("ScreenStateManager", "removeListener listener:" + listener
                + " mReceiver:" + receiver);
        listeners.remove(listener);
        // 没有监听者时注销广播接收器
        if (listeners.size() == 0) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    public void dispatchEmpty() {
        notifyListeners(null);
    }
}
