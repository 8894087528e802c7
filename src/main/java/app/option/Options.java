/*
 * Holds a set of option values and serves itself as a cache Key. updateDiskCacheKey walks the map
 * and lets each option feed its stored value into the digest through that option's updater. get
 * returns the stored value or, if none was put, the option's default. Equality and hash come from
 * the map.
 */
package app.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    /**
     * Keys are Option instances, so entries clash by key string only; this map subclass keeps its
     * hash code cached.
     */
    public final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @SuppressWarnings("unchecked")
    public static <T> void updateEntry(
            @NonNull Option<T> option,
            @NonNull Object value,
            @NonNull MessageDigest messageDigest) {
        // The cast is unchecked; it holds because put only accepts a value of the option's own
        // type.
        option.updateDigest((T) value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Follows the map's index order, so two Options with the same entries feed the digest in
        // the same order.
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);
            updateEntry(option, values.valueAt(i), messageDigest);
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull Option<T> option) {
        // containsKey is checked first, so a stored entry always takes precedence over the
        // option's default.
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    public void putAll(@NonNull Options options) {
        // Entries from the other Options replace any with equal keys here.
        values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @NonNull
    public <T> Options put(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
