/*
 * Produces lowercase hex MD5 strings using one MessageDigest created in the static initializer and
 * shared by all calls.
 */
package crash.report;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static MessageDigest digest = null;
    public static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Swallow.
        }
    }

    public static void appendHexByte(byte b, StringBuffer buf) {
        // The high nibble is masked before shifting, so sign extension of negative bytes has no
        // effect: the byte 0xA3 gives indexes 10 and 3, which is "a3".
        buf.append(HEX_CHARS[(b & 0xf0) >> 4]);
        buf.append(HEX_CHARS[b & 0x0f]);
    }

    public static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    public static String toHex(byte[] bytes, int start, int length) {
        StringBuffer buf = new StringBuffer(length * 2);

        // Covers the bytes from start up to but excluding start + length.
        int end = start + length;
        for (int i = start; i < end; ++i) {
            appendHexByte(bytes[i], buf);
        }

        return buf.toString();
    }

    public static String md5OfString(String s) {
        if (TextUtils.isEmpty(s)) {
            // Null or empty input returns "" without touching the digest.
            return "";
        }
        // getBytes uses the platform default charset.
        return md5(s.getBytes());
    }

    public static String md5(byte[] dataToSign) {
        digest.update(dataToSign);
        // digest() completes the hash and resets the instance, so the next call starts from a
        // clean state.
        return toHex(digest.digest());
    }
}
