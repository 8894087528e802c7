/*
 * Wraps a java.security EC private key and builds one from a raw scalar plus curve parameters. The
 * static create method turns the bytes into a BigInteger, packs it into an ECPrivateKeySpec and
 * lets the platform "EC" KeyFactory build the key. Provider failures are logged and rethrown as
 * CryptoException with a matching FindingError code.
 */
package com.heytap.finding.cryptography;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;

/**
 * ECPrivateKey
 */
public class ECPriKey {

    private static final String TAG = "ECPriKey";

    public final ECPrivateKey ecPrivateKey;

    public ECPriKey(ECPrivateKey ecPrivateKey) {
        this.ecPrivateKey = ecPrivateKey;
    }

    public static ECPriKey create(byte[] privateKey, ECParameterSpec ecParameterSpec) throws CryptoException {
        return new ECPriKey(newECPrivateKey(privateKey, ecParameterSpec));
    }

    /**
     * 新建PriKey
     */
    private static ECPrivateKey newECPrivateKey(byte[] privateKey, ECParameterSpec ecParameterSpec) throws CryptoException {
        // The signum of 1 reads the bytes as an unsigned big-endian number, so a leading byte of
        // 0xFF gives 255 rather than a negative value.
        BigInteger privateKeyBigInteger = new BigInteger(1, privateKey);
        ECPrivateKeySpec ecPrivateKeySpec = new ECPrivateKeySpec(privateKeyBigInteger, ecParameterSpec);
        try {
            // The cast is needed because generatePrivate returns a plain PrivateKey.
            return (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(ecPrivateKeySpec);
        } catch (NoSuchAlgorithmException e) {
            // Each failure is logged with its error code before being rethrown, so callers only
            // ever see CryptoException from this method.
            Fog.e(TAG, "newECPrivateKey: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (InvalidKeySpecException e) {
            Fog.e(TAG, "newECPrivateKey: " + FindingError.ECBADKS);
            throw new CryptoException("InvalidKeySpecException", e, FindingError.ECBADKS);
        }
    }

    public ECPrivateKey getEcPrivateKey() {
        return ecPrivateKey;
    }
}
