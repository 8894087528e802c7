package key;

import androidx.annotation.NonNull;

import app.option.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Writes no bytes, so this key leaves the digest exactly as it was.
     */
    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
