/*
 * Describes one typed option: a non-empty string key, a default value, and an updater that writes
 * a value into a MessageDigest. Two options are equal when their keys are equal, whatever their
 * defaults or updaters. updateDigest hands the key bytes and a caller-supplied value to the
 * updater. The key bytes are encoded from the key with Key.CHARSET on first use and then kept in a
 * volatile field. The factories withoutValue and withValue use one shared updater that does
 * nothing, so those options add nothing to a digest.
 */
package app.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class Option<T> {

    public interface MessageDigestUpdater<T> {

        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }

    /**
     * Ignores all of its arguments, so an option built with it never changes the digest.
     */
    public static final MessageDigestUpdater<Object> EMPTY_UPDATER =
            new MessageDigestUpdater<Object>() {
                @Override
                public void update(
                        @NonNull byte[] keyBytes,
                        @NonNull Object value,
                        @NonNull MessageDigest messageDigest) {}
            };

    public final String key;
    public final T value;
    public final MessageDigestUpdater<T> updater;

    /**
     * Filled lazily by getKeyBytes; two threads may both encode the key, but each stores an array
     * with the same content.
     */
    @Nullable public volatile byte[] keyBytes;

    public Option(@NonNull String key, @Nullable T value, @NonNull MessageDigestUpdater<T> updater) {
        // Rejects an empty key, which would make every such option equal to every other.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    @NonNull
    public static <T> Option<T> create(
            @NonNull String key, @Nullable T value, @NonNull MessageDigestUpdater<T> updater) {
        return new Option<>(key, value, updater);
    }

    @NonNull
    public static <T> MessageDigestUpdater<T> emptyUpdater() {
        // The unchecked cast holds for any T because this updater never reads its value.
        return (MessageDigestUpdater<T>) EMPTY_UPDATER;
    }

    @NonNull
    public static <T> Option<T> withoutValue(@NonNull String key) {
        return new Option<>(key, null, emptyUpdater());
    }

    @NonNull
    public static <T> Option<T> withValue(@NonNull String key, @NonNull T value) {
        return new Option<>(key, value, emptyUpdater());
    }

    @Nullable
    public T getValue() {
        return value;
    }

    @NonNull
    public final byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            // Only the key is compared, so withValue("a", 1) equals withoutValue("a"), and a map
            // holds at most one of them.
            return key.equals(other.key);
        }
        return false;
    }

    public void updateDigest(@NonNull T value, @NonNull MessageDigest messageDigest) {
        // The value digested is the caller's argument, not the default stored in this option.
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + key + "'}";
    }
}
