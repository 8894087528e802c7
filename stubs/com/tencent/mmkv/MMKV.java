// Stand-in for MMKV (com.tencent.mmkv), whose store lives in an Android-only native library: the same
// calls kept in Android's SharedPreferences, one preferences file per MMKV id.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    /** Nothing native to load here; returns the folder the stores live in. */
    public static String initialize(Context context, LibLoader loader) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // The mode is ignored, so MULTI_PROCESS_MODE gives none of the cross-process sync that
        // MMKV provides.
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public boolean encode(String key, double value) {
        // The double is kept as its raw long bits, so getLong returns those bits rather than the
        // double.
        return prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    // MMKV writes at once; so do these.
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        // MMKV returns itself here, but this stub returns an editor, and further puts on that
        // editor stay unsaved until it is committed.
        return commit(prefs.edit().putBoolean(key, value));
    }

    public SharedPreferences.Editor putFloat(String key, float value) {
        return commit(prefs.edit().putFloat(key, value));
    }

    public SharedPreferences.Editor putInt(String key, int value) {
        return commit(prefs.edit().putInt(key, value));
    }

    public SharedPreferences.Editor putLong(String key, long value) {
        return commit(prefs.edit().putLong(key, value));
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return commit(prefs.edit().putString(key, value));
    }

    public SharedPreferences.Editor remove(String key) {
        return commit(prefs.edit().remove(key));
    }

    private static SharedPreferences.Editor commit(SharedPreferences.Editor editor) {
        editor.commit();
        return editor;
    }
}
