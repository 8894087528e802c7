/*
 * Declares the typed key-value contract KvManager uses: open selects the backing store before any
 * get, put or remove, and each getter takes the value to return when nothing is stored.
 */
package kvstore;

import androidx.annotation.NonNull;

public interface KvStorage {
    void open(String productId);

    boolean getBoolean(@NonNull String key, boolean defaultValue);
    int getInt(@NonNull String key, int defaultValue);
    long getLong(@NonNull String key, long defaultValue);
    String getString(@NonNull String key, String defaultValue);

    void putBoolean(@NonNull String key, boolean value);
    void putInt(@NonNull String key, int value);
    void putLong(@NonNull String key, long value);
    void putString(@NonNull String key, String value);

    void remove(@NonNull String key);
}
