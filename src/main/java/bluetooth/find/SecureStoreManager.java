package bluetooth.find;

import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECPubKey;
import com.heytap.finding.finderserver.FindingReport;

import java.util.Optional;

import app.util2.Base64Util;

/**
 * Encrypts what a finder reports (its location) for the owner of a sighted advertiser: the
 * advertised rotation key is the x coordinate of the owner's public key (21 bytes on secp160r1,
 * 33 on secp256r1), and only the owner's private key can open the ECIES result.
 */
public final class SecureStoreManager {
    private static final String TAG = "SecureStoreManager";
    private static final int SECP160R1_KEY_LEN = 21;
    private static final int SECP256R1_KEY_LEN = 33;

    private static final SecureStoreManager INSTANCE = new SecureStoreManager();

    private SecureStoreManager() {
    }

    public static SecureStoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the report (the key in Base64, as the requests carry it and the duplicate checks
     * compare it, and the ciphertext in hex) or empty when the key is not usable.
     */
    public Optional<FindingReport> encrypt(byte[] key, byte[] payload) {
        if (ByteArrayUtil.isEmpty(key) || payload == null) {
            Fog.e(TAG, "encrypt: empty key or payload");
            return Optional.empty();
        }
        try {
            ECPubKey pubKey = CryptoUtil.recoveryECPubKeyOfX(key);
            byte[] data;
            if (key.length == SECP160R1_KEY_LEN) {
                data = CryptoUtil.encryptECIES160(payload, pubKey);
            } else if (key.length == SECP256R1_KEY_LEN) {
                data = CryptoUtil.encryptECIES256(payload, pubKey);
            } else {
                Fog.e(TAG, "encrypt: bad key length " + key.length);
                return Optional.empty();
            }
            return Optional.of(new FindingReport(Base64Util.encodeBase64(key), ByteArrayUtil.toHexStr(data)));
        } catch (CryptoException | RuntimeException e) {
            Fog.e(TAG, "encrypt failed: " + e);
            return Optional.empty();
        }
    }
}
