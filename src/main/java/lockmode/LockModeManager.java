/*
 * Keeps a process-wide set of LockModeCallback registrations. The single instance sits in
 * InstanceHolder's static field, created when that holder class is first initialised, and
 * getInstance returns it. Callbacks are keyed by themselves, so their equals and hashCode decide
 * duplicates: registering one twice keeps a single entry, and one unregister removes it.
 */
package lockmode;

import androidx.annotation.NonNull;

import find.log.LogUtil2;

import java.util.concurrent.ConcurrentHashMap;

public class LockModeManager {
    public static String TAG = "LockModeHelper";

    public ConcurrentHashMap<Object, LockModeCallback> callbacks = new ConcurrentHashMap<>();

    public static class InstanceHolder {
        public static LockModeManager INSTANCE = new LockModeManager();

        public static LockModeManager getInstance() {
            return INSTANCE;
        }
    }

    public interface LockModeCallback {
    }

    //用户来得到一个单例的LockModeManager实例
    public static LockModeManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * ConcurrentHashMap rejects null keys, so a null callback throws NullPointerException at the
     * put.
     */
    public synchronized void registerCallback(@NonNull LockModeCallback callback) {
        if(callbacks == null){
            LogUtil2.logError(TAG,"registerCallback mCallbackHashMap is null");
            return;
        }
        callbacks.put(callback, callback);
    }

    public synchronized void unregisterCallback(@NonNull LockModeCallback callback) {
        if(callbacks == null){
            LogUtil2.logError(TAG,"unregisterCallback mCallbackHashMap is null");
            return;
        }
        callbacks.remove(callback);
    }

}
