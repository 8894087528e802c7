/*
 * Implements KvStorage on one MMKV instance, storing every value under its key plus a type suffix
 * such as "@Integer", so one name can hold one value per type without clashing. Every get and put
 * wraps the MMKV call in a try block that logs failures and, for getters, returns the caller's
 * default. This also covers calls made before open, when the MMKV field is still null. migrateFrom
 * copies a SharedPreferences map through the typed setters, and remove uses resolveKey to find
 * which suffixed variant to delete.
 */
package kvstore;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import find.log.LogUtil2;

public class MmkvStorage implements KvStorage {
    /**
     * Null until open runs; each accessor catches the resulting exception rather than checking for
     * null.
     */
    public MMKV mmkv;

    public MmkvStorage() {
    }

    /**
     * Adds "@" plus the simple class name, so "volume" with Integer becomes "volume@Integer". A
     * key that already contains that suffix anywhere, such as "volume@Integer", is returned
     * unchanged, which keeps repeated calls from stacking suffixes.
     */
    public final <T> String appendTypeSuffix(@NonNull String key, Class<T> cls) {
        String typeStr = "@" + cls.getSimpleName();
        if (key.contains(typeStr)) {
            return key;
        }
        return key + typeStr;
    }

    @Override
    public void open(String productId) {
        // A null or empty ID throws instead of opening a store; MULTI_PROCESS_MODE lets other
        // processes of the app share the same file.
        if (TextUtils.isEmpty(productId)) {
            throw new RuntimeException("productId should not be empty!");
        }
        mmkv = MMKV.mmkvWithID(productId, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Copies each non-null entry through the setter matching its runtime type, so keys gain the
     * same suffixes the getters look for; values of any other type, such as string sets, are
     * skipped. The return is the size of the whole source map, so it counts skipped entries too,
     * and an empty map returns 0.
     */
    public int migrateFrom(SharedPreferences sp) {
        Map<String, ?> all = sp.getAll();
        if (all == null || all.size() <= 0) {
            return 0;
        }

        Set<? extends Map.Entry<String, ?>> entrySet = all.entrySet();
        for (Map.Entry<String, ?> entry : entrySet) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (key != null && value != null) {
                if (value instanceof Boolean) {
                    putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    // Floats and doubles are written under "@Float" and "@Double" keys, which
                    // within this class only resolveKey looks for.
                    putFloat(key, (Float) value);
                } else if (value instanceof Double) {
                    putDouble(key, (Double) value);
                } else if (value instanceof String) {
                    putString(key, (String) value);
                }
            }
        }

        return all.size();
    }

    public void putDouble(@NonNull String key, double value) {
        try {
            String typedKey = appendTypeSuffix(key, Double.class);
            mmkv.encode(typedKey, value);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "putDouble " + key + " error:" + e.getMessage());
        }
    }

    public void putFloat(@NonNull String key, float value) {
        try {
            String typedKey = appendTypeSuffix(key, Float.class);
            mmkv.putFloat(typedKey, value);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "putFloat " + key + " error:" + e.getMessage());
        }
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        try {
            String typedKey = appendTypeSuffix(key, Boolean.class);
            // A value saved under another type, such as "flag@String", is not seen here, so
            // reading "flag" as a boolean returns the default.
            return mmkv.getBoolean(typedKey, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "getBoolean " + key + " error:" + e.getMessage());
            return defaultValue;
        }
    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        try {
            String typedKey = appendTypeSuffix(key, Integer.class);
            return mmkv.getInt(typedKey, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "getInt " + key + " error:" + e.getMessage());
            return defaultValue;
        }
    }

    @Override
    public long getLong(@NonNull String key, long defaultValue) {
        try {
            String typedKey = appendTypeSuffix(key, Long.class);
            return mmkv.getLong(typedKey, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "getLong " + key + " error:" + e.getMessage());
            return defaultValue;
        }
    }

    @Override
    public String getString(@NonNull String key, String defaultValue) {
        try {
            String typedKey = appendTypeSuffix(key, String.class);
            return mmkv.getString(typedKey, defaultValue);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "getString " + key + " error:" + e.getMessage());
            return defaultValue;
        }
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        try {
            String typedKey = appendTypeSuffix(key, Boolean.class);
            mmkv.putBoolean(typedKey, value);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "putBoolean " + key + " error:" + e.getMessage());
        }
    }

    @Override
    public void putInt(@NonNull String key, int value) {
        try {
            String typedKey = appendTypeSuffix(key, Integer.class);
            mmkv.putInt(typedKey, value);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "putInt " + key + " error:" + e.getMessage());
        }
    }

    @Override
    public void putLong(@NonNull String key, long value) {
        try {
            String typedKey = appendTypeSuffix(key, Long.class);
            mmkv.putLong(typedKey, value);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "putLong " + key + " error:" + e.getMessage());
        }
    }

    @Override
    public void putString(@NonNull String key, String value) {
        try {
            String typedKey = appendTypeSuffix(key, String.class);
            mmkv.putString(typedKey, value);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "putString " + key + " error:" + e.getMessage());
        }
    }

    /**
     * Only the first suffixed variant found by resolveKey is deleted, so a name stored as both
     * String and Integer needs two calls, with the String one removed first; when no variant
     * exists nothing happens.
     */
    @Override
    public void remove(@NonNull String key) {
        try {
            String resolvedKey = resolveKey(key);
            if (TextUtils.isEmpty(resolvedKey)) {
                return;
            }
            mmkv.remove(resolvedKey);
        } catch (Exception e) {
            LogUtil2.logError("MmkvStorageImpl", "removeKey " + key + " error:" + e.getMessage());
        }
    }

    // Finds which type-suffixed variant of the key is actually stored
    public final String resolveKey(String key) {
        // Candidates are checked in the fixed order String, Integer, Float, Double, Long, Boolean,
        // and the first one present wins; the empty string means none is stored, which remove
        // treats as nothing to delete.
        String[] keys = new String[]{appendTypeSuffix(key, String.class), appendTypeSuffix(key, Integer.class),
                appendTypeSuffix(key, Float.class), appendTypeSuffix(key, Double.class),
                appendTypeSuffix(key, Long.class), appendTypeSuffix(key, Boolean.class)};

        List<String> keyList = Arrays.asList(keys);
        for (int i = 0; i < keyList.size(); i++) {
            String item = keyList.get(i);
            if (mmkv.containsKey(item)) {
                return keyList.get(i);
            }
        }

        return "";
    }
}
