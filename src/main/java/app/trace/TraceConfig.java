package app.trace;

import android.content.Context;

/**
 * Trace settings of the location session: holds the app context that the location trace events are made in.
 */
public final class TraceConfig {

    public static final TraceConfig INSTANCE = new TraceConfig();

    private volatile Context context;

    private TraceConfig() {
    }

    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }
}
