/*
 * Gives the app one static entry point to the KvManager key-value store. init records the context
 * and, until a migration has completed, copies five SharedPreferences files into the store. Every
 * get, put and remove then forwards to KvManager.getInstance(getContext()). Overloads that take a
 * group are deprecated and forward to the group-scoped KvManager methods, while the plain
 * overloads use the ungrouped ones. The setting-key constants pick one of two name prefixes from a
 * platform-version check that runs once, when the class is initialized. Accessors read appContext
 * at call time, so calls made before init pass a null context.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.coloros.galvetro.trace.FindTraceManager;

import app.util2.ColorOsVersion;

import find.log.LogUtil2;

import kvstore.KvManager;

/**
 * KV 存储工具类
 */
public final class KvUtil {
    private static final String TAG = "FindKVUtil";

    /**
     * 手势唤醒设置项
     */
    public static final String gestureWakeUpArouse = ColorOsVersion.isColorOs113OrLater()
            ? "oplus_customize_gesture_wake_up_arouse" : "oppo_gesture_wake_up_arouse";

    /**
     * 手势打开方式设置项
     */
    public static final String gestureOpenType = ColorOsVersion.isColorOs113OrLater()
            ? "oplus_customize_gesture_open_type" : "oppo_gesture_open_type";

    /**
     * 防误操作设置项
     */
    public static final String preventMisoperationEnabled = ColorOsVersion.isColorOs113OrLater()
            ? "oplus_customize_prevent_misoperation_enabled" : "oppo_prevent_misoperation_enabled";

    /**
     * 智能感知开关：截屏
     */
    public static final String smartApperceiveScreenCapture = ColorOsVersion.isColorOs113OrLater()
            ? "oplus_customize_smart_apperceive_screen_capture" : "oppo_smart_apperceive_screen_capture";

    /**
     * 智能感知开关：静音
     */
    public static final String smartApperceiveSilent = ColorOsVersion.isColorOs113OrLater()
            ? "oplus_customize_smart_apperceive_slient" : "oppo_smart_apperceive_slient";

    /**
     * 智能感知开关：自动接听
     */
    public static final String smartApperceiveAutoAnswer = ColorOsVersion.isColorOs113OrLater()
            ? "oplus_customize_smart_apperceive_auto_answer" : "oppo_smart_apperceive_auto_answer";

    /**
     * 智能感知开关：调整扬声器
     */
    public static final String smartApperceiveAdjustSpeaker = ColorOsVersion.isColorOs113OrLater()
            ? "oplus_customize_smart_apperceive_adjust_speaker" : "oppo_smart_apperceive_adjust_speaker";

    /**
     * 智能感知开关：拨号
     */
    public static final String smartApperceiveDial = ColorOsVersion.isColorOs113OrLater()
            ? "oplus_customize_smart_apperceive_dial" : "oppo_smart_apperceive_dial";

    /**
     * 用于读写 KV 数据的上下文。
     */
    public static Context appContext;

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #getBoolean(String, boolean)} instead
     */
    @Deprecated
    public static boolean getBoolean(String key, @NonNull String group, boolean defaultValue) {
        // Deprecated group-scoped read. The group argument goes straight to KvManager, which
        // decides how it scopes the key.
        return KvManager.getInstance(getContext())
                .getBooleanInGroup(key, group, defaultValue);
    }

    /**
     * Like every accessor here, it looks up the KvManager for the current appContext on each call
     * rather than caching it.
     */
    public static boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return KvManager.getInstance(getContext())
                .getBoolean2(key, defaultValue);
    }

    /**
     * Returns appContext as stored by init. The migration methods use the context they are given
     * instead.
     */
    public static Context getContext() {
        return appContext;
    }

    public static int getInt(@NonNull String key, int defaultValue) {
        return KvManager.getInstance(getContext())
                .getInt2(key, defaultValue);
    }

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #getInt(String, int)} instead
     */
    @Deprecated
    public static int getInt(String key, @NonNull String group, int defaultValue) {
        return KvManager.getInstance(getContext())
                .getIntInGroup(key, group, defaultValue);
    }

    public static long getLong(@NonNull String key, long defaultValue) {
        return KvManager.getInstance(getContext())
                .getLong2(key, defaultValue);
    }

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #getLong(String, long)} instead
     */
    @Deprecated
    public static long getLong(String key, @NonNull String group, long defaultValue) {
        return KvManager.getInstance(getContext())
                .getLongInGroup(key, group, defaultValue);
    }

    public static String getString(@NonNull String key, String defaultValue) {
        return KvManager.getInstance(getContext())
                .getString2(key, defaultValue);
    }

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #getString(String, String)} instead
     */
    @Deprecated
    public static String getString(String key, @NonNull String group, String defaultValue) {
        return KvManager.getInstance(getContext())
                .getStringInGroup(key, group, defaultValue);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // The context is stored before migration runs. Migration runs synchronously on the
        // caller's thread, so init returns only after all copying has finished or failed.
        appContext = context;
        migrateIfNeeded(context);
    }

    /**
     * 如果需要，迁移旧的数据
     *
     * @param context 上下文
     */
    public static void migrateIfNeeded(Context context) {
        // hasMigrated makes the copy one-time. The flag is set only at the end of a complete
        // migration, so a failure part-way leaves it unset and the next init repeats all five
        // copies.
        if (KvManager.getInstance(context).hasMigrated()) return;
        try {
            migrateFromSharedPreferences(context);
        } catch (Exception e) {
            // Failures are not rethrown. They are logged and uploaded as a fail event carrying the
            // exception text, and init still returns normally.
            LogUtil2.logException(TAG, e);
            FindTraceManager.Companion.getInstance().upload(StatEvents.spMigrateStatusEvent("", "fail", e.toString()));
        }
    }

    /**
     * 从 sp 里面迁移数据
     *
     * @param context 上下文
     */
    public static void migrateFromSharedPreferences(Context context) {
        // Copies five SharedPreferences files into the same KvManager store in a fixed order:
        // default preferences, privacy_policy_sp_key, ble_find_prefs, app_prefs, lock_dead_pref.
        // Any exception stops the remaining copies and propagates to the caller.
        long startTimeMill = System.currentTimeMillis();
        LogUtil2.logInfo(TAG, "---- migrate start");
        {
            // 迁移 defaultSharedPreferences
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            KvManager.getInstance(context)
                    .migrateFrom(sharedPreferences);
            // Each block resets startTimeMill after logging, so every logged duration covers one
            // file only. For example, with a start of 1000 and the default file done at 1180, the
            // log shows 180 and the privacy file is timed from about 1180 on.
            LogUtil2.logInfo(TAG, "---- default sp migrate complete durationMill:"
                    + (System.currentTimeMillis() - startTimeMill));

            startTimeMill = System.currentTimeMillis();
        }
        {
            // 迁移 privacyPreference
            SharedPreferences sharedPreferences = context.getSharedPreferences("privacy_policy_sp_key", Context.MODE_PRIVATE);
            KvManager.getInstance(context)
                    .migrateFrom(sharedPreferences);
            LogUtil2.logInfo(TAG, "---- privacy_policy_sp_key sp migrate complete durationMill:"
                    + (System.currentTimeMillis() - startTimeMill));

            startTimeMill = System.currentTimeMillis();
        }
        {
            // 迁移 bleSharedPreferences
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("ble_find_prefs", Context.MODE_PRIVATE);
            KvManager.getInstance(context)
                    .migrateFrom(sharedPreferences);
            LogUtil2.logInfo(TAG, "---- ble_find_prefs sp migrate complete durationMill:"
                    + (System.currentTimeMillis() - startTimeMill));

            startTimeMill = System.currentTimeMillis();
        }
        {
            // 迁移 appPreferences
            SharedPreferences sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            KvManager.getInstance(context)
                    .migrateFrom(sharedPreferences);
            LogUtil2.logInfo(TAG, "---- app_prefs sp migrate complete durationMill:"
                    + (System.currentTimeMillis() - startTimeMill));

            startTimeMill = System.currentTimeMillis();
        }
        {
            // 迁移 lockDeadPreference
            SharedPreferences sharedPreferences = context.getSharedPreferences("lock_dead_pref", Context.MODE_PRIVATE);
            KvManager.getInstance(context)
                    .migrateFrom(sharedPreferences);
            LogUtil2.logInfo(TAG, "---- lock_dead_pref sp migrate complete durationMill:"
                    + (System.currentTimeMillis() - startTimeMill));
        }
        // Because the flag is set only here, it never records a partial copy.
        KvManager.getInstance(context).setMigrated(true);

        // Success is reported with an empty detail and reason; only the fail path fills in a
        // reason.
        FindTraceManager.Companion.getInstance().upload(StatEvents.spMigrateStatusEvent("", "success", ""));
    }

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #putBoolean(String, boolean)} instead
     */
    @Deprecated
    public static void putBoolean(String key, @NonNull String group, boolean defaultValue, boolean commit) {
        // Despite its name, defaultValue is the value that gets stored. commit is passed through
        // to KvManager unchanged.
        KvManager.getInstance(getContext())
                .putBooleanInGroup(key, group, defaultValue, commit);
    }

    /**
     * The plain put overloads take no commit flag; how they persist is left to KvManager.
     */
    public static void putBoolean(@NonNull String key, boolean value) {
        KvManager.getInstance(getContext())
                .putBoolean(key, value);
    }

    public static void putInt(@NonNull String key, int value) {
        KvManager.getInstance(getContext())
                .putInt(key, value);
    }

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #putInt(String, int)} instead
     */
    @Deprecated
    public static void putInt(String key, @NonNull String group, int value, boolean commit) {
        // Same forwarding as the grouped putBoolean, passing value and commit through unchanged.
        KvManager.getInstance(getContext())
                .putIntInGroup(key, group, value, commit);
    }

    public static void putLong(@NonNull String key, long value) {
        KvManager.getInstance(getContext())
                .putLong(key, value);
    }

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #putLong(String, long)} instead
     */
    @Deprecated
    public static void putLong(String key, @NonNull String group, long value, boolean commit) {
        KvManager.getInstance(getContext())
                .putLongInGroup(key, group, value, commit);
    }

    public static void putString(@NonNull String key, String value) {
        KvManager.getInstance(getContext())
                .putString(key, value);
    }

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #putString(String, String)} instead
     */
    @Deprecated
    public static void putString(String key, @NonNull String group, String value, boolean commit) {
        KvManager.getInstance(getContext())
                .putStringInGroup(key, group, value, commit);
    }

    /**
     * Removes the key from the ungrouped store of the KvManager for the current appContext.
     */
    public static void remove(@NonNull String key) {
        KvManager.getInstance(getContext())
                .remove(key);
    }

    /**
     * 以 group 重载
     *
     * @deprecated use {@link #remove(String)} instead
     */
    @Deprecated
    public static void remove(String key, @NonNull String group, boolean commit) {
        // Deprecated group-scoped removal; commit is passed through unchanged.
        KvManager.getInstance(getContext())
                .removeInGroup(key, group, commit);
    }
}
