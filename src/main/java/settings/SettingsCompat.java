package settings;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/**
 * The setting table that the setup wizard's pages share (written from its callers
 * app.transition.BootRegPageUtils and TransitionAnimationController): Store reads and writes a value,
 * Table gives the URI that an observer watches. Both name the same table, the per-user secure settings.
 */
public final class SettingsCompat {
    private SettingsCompat() {
    }

    public static final class Store {
        private Store() {
        }

        public static String getString(ContentResolver resolver, String name) {
            return Settings.Secure.getString(resolver, name);
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            return Settings.Secure.putString(resolver, name, value);
        }
    }

    public static final class Table {
        private Table() {
        }

        public static Uri getUriFor(String name) {
            return Settings.Secure.getUriFor(name);
        }
    }
}
