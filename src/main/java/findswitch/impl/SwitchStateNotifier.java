/*
 * Keeps a process-wide set of switch listeners and fans state changes out to them.
 */
package findswitch.impl;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import findswitch.api.SwitchListener;

/**
 * 开关状态通知器.
 */
public class SwitchStateNotifier {

    /**
     * Uses double-checked locking; volatile makes a thread that reads a non-null value see a fully
     * constructed instance.
     */
    public static volatile SwitchStateNotifier instance;

    /**
     * A set ignores duplicate adds, and iteration works on a snapshot, so an add or remove during
     * a dispatch does not disturb the loop in progress.
     */
    public final Set<SwitchListener> listeners = new CopyOnWriteArraySet<>();

    public static SwitchStateNotifier getInstance() {
        if (instance == null) {
            synchronized (SwitchStateNotifier.class) {
                if (instance == null) {
                    instance = new SwitchStateNotifier();
                }
            }
        }
        return instance;
    }

    public void onSwitchStateChanged(@Nullable SwitchState last,
            @NonNull SwitchState current, SwitchExtraData data) {
        // Listeners run on the calling thread in registration order, and an exception from one
        // stops delivery to the rest.
        for (SwitchListener listener : listeners) {
            listener.onStateChanged(last, current, data);
        }
    }

    @MainThread
    public void addListener(@NonNull SwitchListener listener) {
        listeners.add(listener);
    }

    @MainThread
    public void removeListener(@NonNull SwitchListener listener) {
        listeners.remove(listener);
    }

}
