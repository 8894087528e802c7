/*
 * Acquires and releases named CPU wake locks through PowerManager, keeping one lock per
 * caller-supplied name so repeated acquires reuse it. acquireWakeLock creates the lock on first
 * use, records it in both maps and acquires it without reference counting. releaseWakeLock
 * releases it if it is still held and removes both map entries, so the next acquire for that name
 * builds a fresh lock.
 */
package app.util2;

import android.content.Context;
import android.os.PowerManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import find.log.LogUtil2;

/**
 * Title： CPUWakeLock
 * Description： set/reset cpu wakelock
 */
public final class CPUWakeLock {
    private static final String TAG = "CPUWakeLock";

    /**
     * Keyed by the caller's name and not synchronized. Weak references are kept here, and a strong
     * reference to each lock is kept in heldLocks until releaseWakeLock removes the entry.
     */
    public static HashMap<String, WeakReference<PowerManager.WakeLock>> wakeLocks = new HashMap<String, WeakReference<PowerManager.WakeLock>>();

    private static final HashMap<String, PowerManager.WakeLock> heldLocks = new HashMap<String, PowerManager.WakeLock>();

    public static void acquireWakeLock(final Context context, final String name, final int flags, final long timeout) {
        try {
            WeakReference<PowerManager.WakeLock> referenceWakeLock = wakeLocks.get(name);
            // When the name already has a lock, the flags passed in later calls are ignored,
            // because the existing lock keeps the flags it was created with.
            if (referenceWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The platform tag is the fixed prefix plus the caller's name, so each name gets
                // its own tag.
                final String key = "GalveTro:wake:" + name;
                PowerManager.WakeLock wakeLock = pm.newWakeLock(flags, key);
                referenceWakeLock = new WeakReference<PowerManager.WakeLock>(wakeLock);
                wakeLocks.put(name, referenceWakeLock);
                heldLocks.put(name, wakeLock);
                LogUtil2.logInfo(TAG, "acquireWakeLock new acquire " + name);
            } else {
                LogUtil2.logInfo(TAG, "acquireWakeLock held acquire" + name);
            }
            PowerManager.WakeLock wakeLock = referenceWakeLock.get();
            if (wakeLock != null) {
                // With reference counting off, one release undoes any number of acquires, so
                // several acquireWakeLock calls for a name need only one releaseWakeLock.
                wakeLock.setReferenceCounted(false);
                // A positive timeout lets the platform drop the lock after that many milliseconds.
                // Zero or a negative value holds it until releaseWakeLock.
                if (timeout > 0) {
                    wakeLock.acquire(timeout);
                } else {
                    wakeLock.acquire();
                }
            }
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "acquireWakeLock e " + e);
        }
    }

    public static void releaseWakeLock(String name) {
        try {
            WeakReference<PowerManager.WakeLock> referenceWakeLock = wakeLocks.get(name);
            if (referenceWakeLock != null) {
                PowerManager.WakeLock wakeLock = referenceWakeLock.get();
                // isHeld covers a lock already dropped by its timeout. The map entries are removed
                // in both cases.
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                    LogUtil2.logInfo(TAG, "releaseWakeLock release " + name);
                } else {
                    LogUtil2.logWarn(TAG, "releaseWakeLock has released " + name);
                }
                wakeLocks.remove(name);
                heldLocks.remove(name);
            }
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "releaseWakeLock e " + e);
        }
    }
}
