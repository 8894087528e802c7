/*
 * Keeps a shared registry of IBinder objects keyed by feature name, plus a list of the features
 * each package registered. Callers get the single instance from getInstance, add binders with
 * registerBinder and look them up with getBinder. Both maps are concurrent, and each registered
 * binder carries a death link that drops its entry when the remote process dies.
 */
package app.dispatch;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.Logger;

public class RemoteDispatcher {

    private static final String TAG = "Dispatcher";

    public static volatile RemoteDispatcher instance;
    public Map<String, IBinder> binders = new ConcurrentHashMap<>();
    public Map<String, List<String>> featuresByPackage = new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see the fully
     * built instance.
     */
    public static RemoteDispatcher getInstance() {
        if (instance == null) {
            synchronized (RemoteDispatcher.class) {
                if (instance == null) {
                    instance = new RemoteDispatcher();
                }
            }
        }
        return instance;
    }

    public IBinder getBinder(String feature) {
        return binders.get(feature);
    }

    public boolean registerBinder(String feature, IBinder binder, String packageName) {
        boolean success = true;
        try {
            // remove(key, value) deletes the entry only while it still maps to this binder, so a
            // newer binder for the same feature is kept.
            binder.linkToDeath(() -> binders.remove(feature, binder), 0);
        } catch (RemoteException e) {
            Logger.error(TAG, e.toString());
            success = false;
        } finally {
            // The binder is not registered if linking to its death failed
            if (!success || binders.putIfAbsent(feature, binder) != null) {
                success = false;
            } else {
                addFeature(feature, packageName);
            }
        }

        Logger.info(TAG, "registerRemoteTransfer: registerSuccess:" + success);
        return success;
    }

    public String dumpFeatures() {
        return featuresByPackage.toString();
    }

    public final void addFeature(String feature, String packageName) {
        // A package's first feature creates a synchronized list; a repeated feature name is
        // appended again.
        List<String> features = featuresByPackage.computeIfAbsent(packageName,
                k -> Collections.synchronizedList(new ArrayList<>()));
        features.add(feature);
    }
}
