package app.network.check;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import find.log.LogUtil2;

/**
 * The AES content key and IV of the request/response envelope and the AES cipher over hex text (missing from the
 * tree; written from EncryptInterceptor and DecryptInterceptor). The key and IV are made once per process at
 * random; the request carries them RSA-encrypted to the server, which answers under the same key.
 */
public class AesCipher {

    public static final byte[] keyBytes = random(16);
    public static final byte[] ivBytes = random(16);

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * Encrypts the UTF-8 text and gives the cipher text as hex.
     */
    public static String encrypt(String transformation, String plain, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return HexUtil.bytesToHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil2.logError("AesCipher", "encrypt failed: " + e);
            return "";
        }
    }

    /**
     * Decrypts hex cipher text to UTF-8 text; empty on failure.
     */
    public static String decrypt(String transformation, String cipherInHex, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(HexUtil.hexToBytes(cipherInHex.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil2.logError("AesCipher", "decrypt failed: " + e);
            return "";
        }
    }
}
