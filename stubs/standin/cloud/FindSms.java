/*
 * Part of the stand-in cloud server (see CloudServer): the find SMS that the find cloud sends a device to make
 * it pull its waiting commands, and the key it shares with the phones for it, made at random when the server
 * starts (CloudServer.startDefault sets it as find.sms.key, which the phone's SMS channel reads). The text is
 * "b64(AES-CTR(key, zero counter, "211#<time>"))#md5("<deviceId>#<time>")", as channel.sms.SmsChannel checks it.
 */
package standin.cloud;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class FindSms {

    public static final String KEY_PROPERTY = "find.sms.key";

    private static final byte[] KEY = new SecureRandom().generateSeed(16);

    private FindSms() {
    }

    /** The shared key, as the phone's setting holds it (Base64). */
    public static String key() {
        return Base64.getEncoder().encodeToString(KEY);
    }

    /** The find SMS the cloud sends a device now: the pull type (211) and the time, signed for that device. */
    public static String forDevice(String deviceId) {
        try {
            String time = String.valueOf(System.currentTimeMillis());
            Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
            String content = Base64.getEncoder().encodeToString(aes.doFinal(("211#" + time).getBytes(StandardCharsets.UTF_8)));
            byte[] md5 = MessageDigest.getInstance("MD5").digest((deviceId + "#" + time).getBytes(StandardCharsets.UTF_8));
            return content + "#" + String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
