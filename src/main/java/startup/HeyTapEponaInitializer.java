/*
 * Initialises the com.heytap Epona library, then registers components with the com.oplus registry.
 */
package startup;

import android.content.Context;

public class HeyTapEponaInitializer {
    public static void initializeHeyTapEpona(Context context) {
        com.heytap.epona.Epona.init(context);
        com.oplus.epona.ComponentRegistry.register(context);
    }
}
