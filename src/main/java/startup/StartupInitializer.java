/*
 * Runs the com.heytap Epona setup first, then initialises the com.oplus Epona library with the
 * same context.
 */
package startup;

import android.content.Context;

public class StartupInitializer {
    public static void initializeAll(Context context) {
        initializeHeyTap(context);
        com.oplus.epona.Epona.init(context);
    }

    public static void initializeHeyTap(Context context) {
        HeyTapEponaInitializer.initializeHeyTapEpona(context);
    }
}
