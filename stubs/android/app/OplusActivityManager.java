// Stand-in for the OS vendor's activity manager (android.app.OplusActivityManager): keeps the packages an app
// asked to be let run in the background; there is no vendor background restriction here to lift.
package android.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OplusActivityManager {
    private static final Map<String, List<String>> BACKGROUND_ALLOWED = new HashMap<>();

    public void addBackgroundRestrictedInfo(String packageName, List<String> passPackages) {
        synchronized (BACKGROUND_ALLOWED) {
            BACKGROUND_ALLOWED.put(packageName, new ArrayList<>(passPackages));
        }
    }
}
