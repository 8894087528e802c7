/*
 * Verifies a signature over a message assembled from packet fields plus bytes that
 * PackageSignature derives for a named package. verifyPayload builds the message with
 * buildSignedPayload and takes candidate keys from createVerifyList. For each matching candidate
 * it calls verifySignature, which Base64-decodes the key via Base64Util and parses it as X.509
 * with parsePublicKey. One Signature instance is shared across candidates, and initVerify resets
 * it for each key. Key-parsing failures and the checked exceptions listed in verifyPayload's catch
 * become a false result instead of propagating.
 */
package app.crypto;

import android.content.Context;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import app.config.KeyValuePair;

public class SignatureVerifier {

    /**
     * Returns null rather than throwing when the key bytes or the algorithm are rejected, so
     * callers must null-check.
     */
    public static PublicKey parsePublicKey(byte[] keyData, String algo) {
        try {
            return KeyFactory.getInstance(algo).generatePublic(new X509EncodedKeySpec(keyData));
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger2.error("convertPublicKey get exception - " + e.getMessage());
            return null;
        }
    }

    public static List<KeyValuePair> createVerifyList() {
        List<KeyValuePair> dataList = new ArrayList<>();
        KeyValuePair dataItem = new KeyValuePair();
        dataItem.setName("");
        dataItem.setValue("");
        dataList.add(dataItem);
        return dataList;
    }

    public static byte[] buildSignedPayload(Context ctx, String str, byte[] bArr, int i, byte[] bArr2, byte[] bArr3, byte[] bArr4) {
        byte[] signatureBytes = PackageSignature.encode(str, PackageSignature.read(ctx, str));
        // The layout is ver byte, cmd byte, package bytes, 4 timestamp bytes, i payload bytes,
        // then i as 4 bytes, which is i + sig + 10 in total. With 32 package bytes and i = 5 the
        // array holds 47 bytes: timestamp at 34–37, payload at 38–42 and length at 43–46.
        byte[] finalData = new byte[(i + signatureBytes.length + 2 + 4 + 4)];
        ByteArrayUtils.copyArray(bArr, 0, finalData, 0, 1);
        ByteArrayUtils.copyArray(bArr2, 0, finalData, 1, 1);
        ByteArrayUtils.copyArray(signatureBytes, 0, finalData, 2, signatureBytes.length);
        ByteArrayUtils.copyArray(bArr3, 0, finalData, signatureBytes.length + 2, 4);
        ByteArrayUtils.copyArray(bArr4, 0, finalData, signatureBytes.length + 6, i);
        ByteArrayUtils.copyArray(ByteArrayUtils.intToBytes(i), 0, finalData, signatureBytes.length + i + 6, 4);
        return finalData;
    }

    public static boolean verifySignature(String pubKeyBase64, Signature signer, byte[] data, byte[] sig) throws InvalidKeyException, SignatureException {
        // A key that cannot be parsed counts as a failed verification, not an error.
        PublicKey parsedKey = parsePublicKey(Base64Util.decodeBase64(pubKeyBase64), "");
        if (parsedKey == null) {
            return false;
        }
        signer.initVerify(parsedKey);
        signer.update(data);
        return signer.verify(sig);
    }

    public static boolean verifyPayload(Context ctx, String pkgName, byte[] ver, int len, byte[] cmd, byte[] timestamp, byte[] payload, byte[] signature) {
        byte[] finalData = buildSignedPayload(ctx, pkgName, ver, len, cmd, timestamp, payload);
        try {
            Signature signer = Signature.getInstance("");
            List<KeyValuePair> keys = createVerifyList();
            boolean result = false;
            // Entries are tried in order and the loop stops at the first key that verifies. If no
            // entry passes the value check, result stays false.
            for (int i = 0; i < keys.size(); i++) {
                if ("".equals(keys.get(i).getValue())) {
                    result = verifySignature(keys.get(i).getName(), signer, finalData, signature);
                    if (result) {
                        break;
                    }
                }
            }
            return result;
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            e.printStackTrace();
            Logger2.error("Verify signing get an exception is " + e.getMessage());
            return false;
        }
    }
}
