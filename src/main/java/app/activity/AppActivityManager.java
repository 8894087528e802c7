package app.activity;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps weak references to the activities and themed contexts the app made, so they can be looked at
 * together.
 */
public class AppActivityManager {
    private static final AppActivityManager INSTANCE = new AppActivityManager();

    private final List<WeakReference<Context>> contexts = new ArrayList<>();

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Context context) {
        contexts.removeIf(ref -> ref.get() == null);
        contexts.add(new WeakReference<>(context));
    }

    public void addActivity(Activity activity) {
        add(activity);
    }
}
