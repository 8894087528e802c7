// Stand-in for the system self-upgrade (SAU) service client, which no registry serves and which talks to
// the maker's update service. Builder keeps the dialog theme; checkUpdate() asks the update service,
// which is not there, so it finds no update and shows nothing.
package sau;

import android.content.Context;
import android.util.Log;

public final class SauAgent {
    private final Context context;
    private final int style;
    private final int themeColor;

    private SauAgent(Builder builder) {
        this.context = builder.context;
        this.style = builder.style;
        this.themeColor = builder.themeColor;
    }

    /** No update service on this device: there is never an update to offer. */
    public void checkUpdate() {
        Log.d("SauAgent", "checkUpdate: no update service, nothing to offer for " + context.getPackageName());
    }

    public static final class Builder {
        private final Context context;
        private final int style;
        private int themeColor;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public SauAgent build() {
            return new SauAgent(this);
        }
    }
}
