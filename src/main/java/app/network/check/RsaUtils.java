package app.network.check;

import android.content.Context;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * The server's RSA public key (kept by RsaKeyStore, as hex of its X.509 encoding) and RSA encryption with it
 * (missing from the tree; written from EncryptInterceptor and KeyExchangeInterceptor).
 */
public class RsaUtils {

    public static String getPublicKey(Context context) {
        return RsaKeyStore.getInstance(context).getPublicKey();
    }

    public static void saveRsaKey(Context context, String keyInHex) {
        RsaKeyStore.getInstance(context).savePublicKey(keyInHex);
    }

    public static byte[] rsaEncrypt(String transformation, byte[] data, byte[] publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Android names RSA's single-block mode NONE, the JDK names it ECB: the same cipher.
            cipher = Cipher.getInstance(transformation.replace("/NONE/", "/ECB/"));
        }
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
