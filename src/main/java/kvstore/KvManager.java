/*
 * Keeps app key-value settings in one MMKV-backed store created by a lazily built singleton, and
 * routes the deprecated group-based getters and setters either to that store or to Android
 * SharedPreferences, depending on a migration flag held in the store itself. Before the flag is
 * set, each group call reads or writes the SharedPreferences file chosen by getPreferences. Once
 * setMigrated(true) has run, the same calls ignore the group and go to the MMKV store. Old data is
 * copied with migrateFrom and then switched over with setMigrated(true); migrateFrom does not set
 * the flag itself.
 */
package kvstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.tencent.mmkv.MMKV;

import find.log.LogUtil2;
import nativelib.MmkvLogSink;

public class KvManager {
    public final Context context;
    /**
     * Every accessor goes through this store, a MmkvStorage opened under the ID "name_find_prefs"
     * in the constructor.
     */
    public KvStorage store;
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile KvManager instance;

    public KvManager(Context context) {
        this.context = context;
        // MMKV must be initialized before any instance is opened, so this runs ahead of
        // store.open; native library loading is routed through MmkvLogSink.loadLibrary with the
        // path MMKV supplies.
        MMKV.initialize(context, new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String path) {
                MmkvLogSink.loadLibrary(context, path);
            }
        });
        store = new MmkvStorage();
        store.open("name_find_prefs");
    }

    /**
     * Only the context of the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static KvManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KvManager.class) {
                if (instance == null) {
                    instance = new KvManager(context);
                }
            }
        }
        return instance;
    }

    @Deprecated
    public boolean getBooleanInGroup(String group, @NonNull String key, boolean defaultValue) {
        // After migration the group is ignored, so key "k" read from group "a" and from group "b"
        // both resolve to the single MMKV key "k@Boolean".
        if (hasMigrated()) {
            return store.getBoolean(key, defaultValue);
        }

        return getPreferences(group).getBoolean(key, defaultValue);
    }

    public boolean getBoolean2(@NonNull String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public int getInt2(@NonNull String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    @Deprecated
    public int getIntInGroup(String group, @NonNull String key, int defaultValue) {
        if (hasMigrated()) {
            return store.getInt(key, defaultValue);
        }
        return getPreferences(group).getInt(key, defaultValue);
    }

    public long getLong2(@NonNull String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    @Deprecated
    public long getLongInGroup(String group, @NonNull String key, long defaultValue) {
        if (hasMigrated()) {
            return store.getLong(key, defaultValue);
        }
        return getPreferences(group).getLong(key, defaultValue);
    }

    /**
     * An empty group or "default" maps to the app's default preferences file; any other name, such
     * as "user", opens a private file of that name.
     */
    public final SharedPreferences getPreferences(String group) {
        return TextUtils.isEmpty(group) || "default".equals(group) ? PreferenceManager.getDefaultSharedPreferences(context) :
                context.getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    public String getString2(@NonNull String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    @Deprecated
    public String getStringInGroup(String group, @NonNull String key, String defaultValue) {
        if (hasMigrated()) {
            return store.getString(key, defaultValue);
        }
        return getPreferences(group).getString(key, defaultValue);
    }

    /**
     * The flag is stored through the same typed-key scheme, so it lives under
     * "has_migrate_complete@Boolean" and reads false until setMigrated(true) writes it.
     */
    public boolean hasMigrated() {
        return store.getBoolean("has_migrate_complete", false);
    }

    /**
     * Only a MmkvStorage store can copy preferences; with any other KvStorage the call logs an
     * error and copies nothing.
     */
    public void migrateFrom(@NonNull SharedPreferences sharedPreferences) {
        if (store instanceof MmkvStorage) {
            ((MmkvStorage) store).migrateFrom(sharedPreferences);
        } else {
            LogUtil2.logError("FindKvManager", "unSupport migrate from SP");
        }
    }

    @Deprecated
    public void putBooleanInGroup(String group, @NonNull String key, boolean value, boolean isAsync) {
        if (hasMigrated()) {
            store.putBoolean(key, value);
            return;
        }

        // apply updates memory at once and writes to disk in the background, while commit writes
        // to disk before returning, so isAsync chooses between not blocking and having the value
        // on disk when the call ends.
        SharedPreferences.Editor editor = getPreferences(group).edit();
        editor.putBoolean(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void putBoolean(@NonNull String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void putInt(@NonNull String key, int value) {
        store.putInt(key, value);
    }

    @Deprecated
    public void putIntInGroup(String group, @NonNull String key, int value, boolean isAsync) {
        if (hasMigrated()) {
            store.putInt(key, value);
            return;
        }

        SharedPreferences.Editor editor = getPreferences(group).edit();
        editor.putInt(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void putLong(@NonNull String key, long value) {
        store.putLong(key, value);
    }

    @Deprecated
    public void putLongInGroup(String group, @NonNull String key, long value, boolean isAsync) {
        if (hasMigrated()) {
            store.putLong(key, value);
            return;
        }

        SharedPreferences.Editor editor = getPreferences(group).edit();
        editor.putLong(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void putString(@NonNull String key, String value) {
        store.putString(key, value);
    }

    @Deprecated
    public void putStringInGroup(String group, @NonNull String key, String value, boolean isAsync) {
        if (hasMigrated()) {
            store.putString(key, value);
            return;
        }

        SharedPreferences.Editor editor = getPreferences(group).edit();
        editor.putString(key, value);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void remove(@NonNull String key) {
        store.remove(key);
    }

    @Deprecated
    public void removeInGroup(String group, @NonNull String key, boolean isAsync) {
        if (hasMigrated()) {
            store.remove(key);
            return;
        }

        SharedPreferences.Editor editor = getPreferences(group).edit();
        editor.remove(key);
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Writing false sends the deprecated group methods back to SharedPreferences, which still hold
     * their pre-migration values because migration only reads them.
     */
    public void setMigrated(boolean hasMigrate) {
        store.putBoolean("has_migrate_complete", hasMigrate);
    }
}
