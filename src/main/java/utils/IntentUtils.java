package utils;

import android.content.Intent;

/**
 * Reads of an intent's extras that fall back to a default (written from its caller
 * com.oplus.boot.ui.transition.TransitionAnimationController): a missing extra, or extras that can't be
 * read (e.g. a class the app doesn't know), give the default.
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    public static String getString(Intent intent, String key, String defValue) {
        try {
            String value = intent == null ? null : intent.getStringExtra(key);
            return value == null ? defValue : value;
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(Intent intent, String key, boolean defValue) {
        try {
            return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static int getInt(Intent intent, String key, int defValue) {
        try {
            return intent == null ? defValue : intent.getIntExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static long getLong(Intent intent, String key, long defValue) {
        try {
            return intent == null ? defValue : intent.getLongExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static float getFloat(Intent intent, String key, float defValue) {
        try {
            return intent == null ? defValue : intent.getFloatExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
