/*
 * Stand-in for the key material that the find cloud and the phone's secure storage (RPMB) share: the
 * cloud's RSA key pair, whose public half a real phone gets provisioned in RPMB. One pair per process,
 * made on first use; the stand-in RPMB device encrypts for the cloud with it and the stand-in cloud
 * server decrypts with it. Payloads to the cloud: RSA-OAEP-wrapped AES key + AES-GCM; replies to the
 * phone: AES-GCM under the phone's temporary AES key (Base64 text).
 */
package standin.cloud;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RpmbCloudKeys {
    /** Version of the provisioned cloud key, as the phone reports it. */
    public static final String KEY_VERSION = "1";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair pair;

    private RpmbCloudKeys() {
    }

    private static synchronized KeyPair pair() throws Exception {
        if (pair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            pair = generator.generateKeyPair();
        }
        return pair;
    }

    public static byte[] newAesKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        return generator.generateKey().getEncoded();
    }

    /** Phone side: encrypts text for the cloud. */
    public static byte[] encryptForCloud(String text) throws Exception {
        byte[] key = newAesKey();
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pair().getPublic());
        byte[] wrapped = rsa.doFinal(key);
        byte[] body = aesEncrypt(key, text.getBytes(StandardCharsets.UTF_8));
        return ByteBuffer.allocate(4 + wrapped.length + body.length)
                .putInt(wrapped.length).put(wrapped).put(body).array();
    }

    /** Cloud side: decrypts what encryptForCloud made. */
    public static String decryptOnCloud(byte[] data) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        byte[] wrapped = new byte[buffer.getInt()];
        buffer.get(wrapped);
        byte[] body = new byte[buffer.remaining()];
        buffer.get(body);
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair().getPrivate());
        byte[] key = rsa.doFinal(wrapped);
        return new String(aesDecrypt(key, body), StandardCharsets.UTF_8);
    }

    /** Cloud side: a reply to the phone under its temporary AES key, as Base64 text. */
    public static String encryptForPhone(byte[] key, String text) throws Exception {
        return Base64.getEncoder().encodeToString(aesEncrypt(key, text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Phone side: opens a reply of encryptForPhone. */
    public static String decryptOnPhone(byte[] key, String base64) throws Exception {
        return new String(aesDecrypt(key, Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    public static byte[] aesEncrypt(byte[] key, byte[] plain) throws Exception {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(plain);
        return ByteBuffer.allocate(iv.length + body.length).put(iv).put(body).array();
    }

    public static byte[] aesDecrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }
}
