/*
 * Wraps a java.security EC public key and converts between it and byte forms. A key can be built
 * from an X.509 encoded blob or from raw x and y coordinates plus curve parameters, both through
 * the platform "EC" KeyFactory. serialize2ByteArray goes the other way, writing x and then y into
 * one array whose per-coordinate width comes from lengthOfKey. Provider and key-spec failures are
 * logged and rethrown as CryptoException with a FindingError code.
 */
package com.heytap.finding.cryptography;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * ECPublicKey
 */
public class ECPubKey {

    private static final String TAG = "ECPubKey";

    public final ECPublicKey ecPublicKey;

    public ECPubKey(ECPublicKey ecPublicKey) {
        this.ecPublicKey = ecPublicKey;
    }

    public static ECPubKey create(byte[] encodedKey) throws CryptoException {
        try {
            // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo form, not raw coordinates.
            return new ECPubKey((ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encodedKey)));
        } catch (InvalidKeySpecException e) {
            Fog.e(TAG, "create: " + FindingError.ECBADKS);
            throw new CryptoException("InvalidKeySpecException", e, FindingError.ECBADKS);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "create: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        }
    }

    public static ECPubKey create(byte[] x, byte[] y, ECParameterSpec ecParameterSpec) throws CryptoException {
        return new ECPubKey(newECPublicKey(x, y, ecParameterSpec));
    }

    /**
     * 新建PubKey
     */
    private static ECPublicKey newECPublicKey(byte[] x, byte[] y, ECParameterSpec ecParameterSpec) throws CryptoException {
        // Both coordinates are read as unsigned big-endian numbers, so a high first byte does not
        // make the value negative.
        ECPoint ecPoint = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(ecPoint, ecParameterSpec);
        try {
            return (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(ecPublicKeySpec);
        } catch (InvalidKeySpecException e) {
            Fog.e(TAG, "newECPublicKey: " + FindingError.ECBADKS);
            throw new CryptoException("InvalidKeySpecException", e, FindingError.ECBADKS);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "newECPublicKey: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        }
    }

    public ECPublicKey getEcPublicKey() {
        return ecPublicKey;
    }

    /**
     * 根据秘钥拿长度
     */
    public int lengthOfKey() {
        ECKey key = this.ecPublicKey;
        // A null wrapped key gives 0, which serialize2ByteArray reports as ECBADKY.
        if (key == null) {
            return 0;
        }
        // The width is the byte length of the curve generator's x coordinate from toByteArray,
        // which is two's complement. It can include a leading zero sign byte, so a 256-bit x with
        // its top bit set measures 33 bytes.
        return key.getParams().getGenerator().getAffineX().toByteArray().length;
    }

    /**
     * 秘钥序列化为byte[]
     */
    public byte[] serialize2ByteArray() throws CryptoException {
        final int lenOfKey = lengthOfKey();
        if (lenOfKey == 0) {
            Fog.e(TAG, "serialize2ByteArray: " + FindingError.ECBADKY);
            throw new CryptoException("Invalid key, len is zero", FindingError.ECBADKY);
        }
        // The result has room for two coordinates of lenOfKey bytes each; the calls below pass
        // offset 0 for x and offset lenOfKey for y.
        byte[] ret = new byte[lenOfKey * 2];
        byte[] x = ecPublicKey.getW().getAffineX().toByteArray();
        byte[] y = ecPublicKey.getW().getAffineY().toByteArray();
        CryptoUtil.tailArraycopy(x, ret, 0, lenOfKey);
        CryptoUtil.tailArraycopy(y, ret, lenOfKey, lenOfKey);

        return ret;
    }
}
