/*
 * Decodes Base64 text to bytes with the basic java.util.Base64 decoder, which throws
 * IllegalArgumentException on invalid characters or padding.
 */
package app.crypto;

import android.annotation.SuppressLint;

import java.util.Base64;

public class Base64Util {
    @SuppressLint({"NewApi"})
    public static byte[] decodeBase64(String input) {
        return Base64.getDecoder().decode(input);
    }
}
