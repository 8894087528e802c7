/*
 * Keeps one process-wide stack of weak references to activities, so the most recently pushed one
 * can be read and all of them can be finished together. Removal goes through Stack.remove, which
 * matches by equals. WeakReference keeps Object's identity equals, so a caller must pass the very
 * reference object it pushed. Every method that reads or changes the stack locks the instance.
 */
package activity;

import android.app.Activity;

import find.log.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStackManager {

    public static volatile ActivityStackManager instance;
    public Stack<WeakReference<Activity>> activities;

    public ActivityStackManager() {
        LogUtil2.logDebug("FindActivityManager", "FindActivityManager create");
        activities = new Stack<>();
    }

    /**
     * Double-checked locking on the volatile field, so at most one instance is created and other
     * threads see it fully built.
     */
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public synchronized void pushActivity(WeakReference<Activity> reference) {
        if (reference != null && activities != null) {
            activities.add(reference);
        }
    }

    public Activity getTopActivity() {
        synchronized (this) {
            if (activities == null || activities.isEmpty()) {
                return null;
            }
            // The last pushed entry is the top. get() yields null once its activity has been
            // collected, so null means either an empty stack or a cleared referent.
            return activities.lastElement().get();
        }
    }

    public void exitApp() {
        finishAllActivities();
    }

    public synchronized void finishAllActivities() {
        try {
            int size = activities.size();
            // Walks from the oldest entry to the newest, skipping null entries and cleared
            // referents. If finish throws, the catch skips clear, so the stack keeps every entry.
            for (int i = 0; i < size; i++) {
                if (activities.get(i) != null) {
                    Activity activity = activities.get(i).get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            activities.clear();
        } catch (Exception e) {
            LogUtil2.logError("FindActivityManager", "finishAllActivity happen an e = " + e);
        }
    }

    public synchronized void removeActivity(WeakReference<Activity> reference) {
        if (reference != null && activities != null) {
            // The logged remove result is false when this exact reference object was never pushed
            // or was already removed.
            LogUtil2.logDebug("FindActivityManager",
                    "removeActivityFromStack remove = " + activities.remove(reference) + ", size = " + activities.size());
        }
    }
}
