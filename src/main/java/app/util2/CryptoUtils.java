/*
 * Hex-encodes byte arrays with a lookup table and decrypts AES-CTR data in a single doFinal call.
 * The two helpers do not depend on each other.
 */
package app.util2;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small crypto helpers: hex dumps and AES in CTR mode.
 */
public class CryptoUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The counter block that the SMS channel starts from (16 zero bytes).
     */
    public static final byte[] ivUtf8 = new byte[16];

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            // A null array gives an empty string, and an empty array gives one as well.
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The masks remove Java's sign extension. For example, byte 0xAB is -85; -85 >> 4 is
            // -6, and -6 & 0xf is 10, which gives 'a'; -85 & 0xf is 11, which gives 'b'.
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static class Aes {
        public static class AesCtrCipher {
            public static byte[] decrypt(byte[] content, byte[] key, byte[] iv) throws Exception {
                // With CTR and NoPadding, the output is exactly as long as the input. A key that
                // is not 16, 24 or 32 bytes, or an IV that is not 16 bytes, makes init throw, and
                // that exception propagates to the caller.
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                return cipher.doFinal(content);
            }
        }
    }
}
