/*
 * Glide cache Key that wraps one non-null object and takes its identity from it. Equality and hash
 * code defer to the wrapped object. The disk cache digest receives the bytes of the object's
 * toString, encoded with the Key interface's CHARSET. Keys wrapping equal objects therefore match,
 * and objects with equal string forms produce the same disk key.
 */
package key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(@NonNull Object object) {
        // Rejects null at construction, so later methods can call methods of object without
        // checks.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the string form, not equals, so two unequal objects that print alike feed identical
        // bytes here.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(@SuppressWarnings("NullableProblems") Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
