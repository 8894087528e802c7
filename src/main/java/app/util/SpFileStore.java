/*
 * Factories for preference stores built on BaseSpStore. Two factories use fixed file names and one
 * uses the default constructor. The default-prefixed factories take the application context from
 * ContextInitializer. Every call creates a new store object.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import common.BaseSpStore;
import common.ContextInitializer;

public final class SpFileStore extends BaseSpStore {
    public SpFileStore(@NonNull Context context, String name) {
        super(context, name);
    }

    public static SpFileStore defaultWebProPrefs() {
        return webProPrefs(ContextInitializer.getAppContext());
    }

    public static SpFileStore webProPrefs(@NonNull Context context) {
        SpFileStore prefs = new SpFileStore(context, "webpro_sp_file");
        return prefs;
    }

    public SpFileStore(@NonNull Context context) {
        super(context);
    }

    public static SpFileStore createDefault(@NonNull Context context) {
        return new SpFileStore(context);
    }

    public static SpFileStore defaultUcPrefs() {
        return ucPrefs(ContextInitializer.getAppContext());
    }

    public static SpFileStore ucPrefs(@NonNull Context context) {
        SpFileStore mUcPrefs = new SpFileStore(context, "uc_uws_sp_file");
        return mUcPrefs;
    }
}
