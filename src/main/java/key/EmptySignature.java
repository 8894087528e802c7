/*
 * Glide cache Key that adds nothing to the disk cache key. getInstance hands out the shared
 * INSTANCE, so callers can reuse one object.
 */
package key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Writes no bytes, so the digest comes out as if this key were absent.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
