/*
 * Supplies elliptic-curve and symmetric primitives: affine point arithmetic over prime fields,
 * curve parameters, on-curve checks, recovery of y from a compressed x, HKDF, SHA-256, ECDSA,
 * ECDH, AES-ECB/GCM and an ECIES-style scheme. In-house keys flow from random or derived bytes
 * through generateScalar into multiply, which chains doublePoint and addPoint. ECIES runs ECDH
 * against an ephemeral key, passes the secret plus the ephemeral coordinates through hkdf, and
 * splits 32 bytes into an AES-128 key and 16 bytes of AAD; decryption must rebuild identical
 * bytes. The only shared state is one static SecureRandom; checked JCA exceptions become
 * CryptoException with a FindingError code.
 */
package com.heytap.finding.cryptography;

import android.annotation.SuppressLint;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * All members are static and no instance data exists; the only mutable object is the SecureRandom
 * that every random-byte method draws from.
 */
public class CryptoUtil {

    /**
     * Log tag passed to every Fog call in this class.
     */
    private static final String TAG = CryptoUtil.class.getSimpleName();

    /**
     * Transformation strings accepted by encryptAES and decryptAES; any other string is rejected
     * with ECNOSTF.
     */
    public static final String AES_ECB_PKCS5Padding = "AES/ECB/PKCS5Padding";
    public static final String AES_GCM_NoPadding = "AES/GCM/NoPadding";

    /**
     * Curve names: newECKeyPair accepts both, while generateECKeyPair passes the name straight to
     * the provider through ECGenParameterSpec.
     */
    public static final String EC_NAME_P160_R1 = "secp160r1";
    public static final String EC_NAME_P256_R1 = "secp256r1";

    /**
     * MAC algorithm name every hkdf call in this class uses; hkdf itself accepts any Mac algorithm
     * name.
     */
    public static final String HMAC_SHA_256 = "HmacSHA256";

    private static final String KEY_ALGORITHM_EC = "EC";
    private static final String KEY_ALGORITHM_AES = "AES";

    private static final String SIGNATURE_ECDSA_SHA_256 = "SHA256withECDSA";

    private static final String MESSAGE_DIGEST_SHA_256 = "SHA-256";

    /**
     * BigInteger constants for the point formulas: 2 for doubling and squaring, 3 for the 3x² term
     * of the tangent slope.
     */
    private static final BigInteger BIG_TWO = new BigInteger("2");
    private static final BigInteger BIG_THREE = new BigInteger("3");

    /**
     * Length of generateNonce output in bytes; the GCM path in encryptAES multiplies it by 8,
     * giving a 64-byte prefix.
     */
    private static final int NONCE_LENGTH = 8;
    /**
     * Seed sizes in bytes for the generateSeed methods; newECKeyPair uses the 32-byte seed for the
     * 160-bit curve and the 40-byte seed for the 256-bit one.
     */
    private static final int SEED_LENGTH_128 = 16;
    private static final int SEED_LENGTH_256 = 32;
    private static final int SEED_LENGTH_320 = 40;

    /**
     * Single SecureRandom shared by the nonce and seed generators and by the GCM nonce in
     * encryptAES.
     */
    private static final Random random = new SecureRandom();

    /**
     * Adds two affine points with the chord rule, all arithmetic mod the field prime p. Equal
     * inputs go to doublePoint because the chord slope would divide by zero, and the point at
     * infinity acts as identity. Example on y² = x³ + 2x + 2 over p = 17: (5,1) + (6,3) gives
     * lambda = (1 − 3)/(5 − 6) = 2, x3 = 4 − 5 − 6 ≡ 10, y3 = −3 + 2·(6 − 10) ≡ 6, so the sum is
     * (10,6).
     */
    public static ECPoint addPoint(final ECPoint p1, final ECPoint p2, final ECParameterSpec params) {
        // The cast assumes a prime field; a binary-field curve fails here with ClassCastException
        // instead of the CryptoException getModulus would give.
        final BigInteger p = ((ECFieldFp) params.getCurve().getField()).getP();

        // Tested first so equal finite points are doubled; two infinities also land here and
        // doublePoint returns infinity.
        if (p1.equals(p2)) {
            return doublePoint(p1, params);
        }

        if (p1.equals(ECPoint.POINT_INFINITY)) {
            return p2;
        }

        if (p2.equals(ECPoint.POINT_INFINITY)) {
            return p1;
        }

        // Slope lambda = (y1 − y2) / (x1 − x2) mod p, the division done by modular inverse.
        final BigInteger lambda = p1.getAffineY()
                .subtract(p2.getAffineY())
                .multiply(p1.getAffineX().subtract(p2.getAffineX()).modInverse(p))
                .mod(p);

        // x3 = lambda² − x1 − x2 mod p.
        final BigInteger x3 = lambda.modPow(BIG_TWO, p).subtract(p1.getAffineX()).subtract(p2.getAffineX()).mod(p);
        // y3 = lambda·(x2 − x3) − y2 mod p; using the second point gives the same result as the
        // first because both lie on the same chord.
        final BigInteger y3 = p2.getAffineY()
                .negate().mod(p)
                .add(lambda.multiply(
                        p2.getAffineX().subtract(x3))
                ).mod(p);

        return new ECPoint(x3, y3);
    }

    /**
     * Derives a deterministic key pair on the 160-bit curve from a shared secret, a timestamp and
     * a nonce, so anyone holding the same three inputs gets the same pair. Two HKDF rounds are
     * chained: the decimal timestamp text salts the first over the shared secret, and that 32-byte
     * output salts the second over the nonce. The second output is mapped into [1, n − 1] by
     * generate160Scalar and the public point is computed as scalar·G with multiply.
     */
    public static ECKeyPair calECKeyPairWithSymmetricKey(
            byte[] shareSecret, long timestamp, byte[] nonce) throws CryptoException {
        ECParameterSpec params = CryptoUtil.getNistP160Params();
        // The timestamp is hashed as its decimal digits in UTF-8, e.g. 42 becomes the two bytes
        // 0x34 0x32, so both sides must use the same numeric value.
        byte[] tsKey = hkdf(HMAC_SHA_256, shareSecret, String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8), null, 32);

        // Here the nonce is the input keying material and tsKey is the salt, the reverse of the
        // roles in the first round.
        ECPriKey prK = ECPriKey.create(
                CryptoUtil.generate160Scalar(hkdf(HMAC_SHA_256, nonce, tsKey, null, 32)), params);
        // Reads the scalar back from the built private key so the public point is derived from
        // exactly what the private key holds.
        BigInteger scalar = prK.ecPrivateKey.getS();
        ECPoint pk = CryptoUtil.multiply(params.getGenerator(), scalar, params);
        // toByteArray gives minimal two's-complement bytes, which can carry a leading zero or be
        // shorter than 20 bytes; ECPubKey.create receives them as they are.
        ECPubKey puK = ECPubKey.create(pk.getAffineX().toByteArray(), pk.getAffineY().toByteArray(), params);
        return new ECKeyPair(puK.ecPublicKey, prK.ecPrivateKey);
    }

    /**
     * Validates a point against a prime-field curve in four steps, each with its own error code:
     * not the point at infinity, 0 ≤ x < p, 0 ≤ y < p, and y² ≡ x³ + ax + b mod p. It returns
     * normally on success and otherwise logs and throws CryptoException.
     */
    public static void checkPointOnCurve(ECPoint point, EllipticCurve curve) throws CryptoException {
        // Fails with ECNOSPO before the point is examined when the curve is not over a prime
        // field.
        BigInteger p = getModulus(curve);

        BigInteger x = point.getAffineX();
        BigInteger y = point.getAffineY();

        // ECPoint.POINT_INFINITY reports null affine coordinates, so this is how infinity is
        // detected.
        if (x == null || y == null) {
            Fog.e(TAG, "checkPointOnCurve: " + FindingError.ECINFIP);
            throw new CryptoException("point is at infinity", FindingError.ECINFIP);
        }

        // Coordinates must already be reduced; a value equal to p is rejected even though it is
        // congruent to 0.
        if (x.signum() == -1 || x.compareTo(p) >= 0) {
            Fog.e(TAG, "checkPointOnCurve: " + FindingError.ECPXRNG);
            throw new CryptoException("x is out of range", FindingError.ECPXRNG);
        }

        if (y.signum() == -1 || y.compareTo(p) >= 0) {
            Fog.e(TAG, "checkPointOnCurve: " + FindingError.ECPYRNG);
            throw new CryptoException("y is out of range", FindingError.ECPYRNG);
        }

        BigInteger ySquare = y.multiply(y).mod(p);
        // Evaluates (x² + a)·x + b, which equals x³ + ax + b. Example on y² = x³ + 2x + 2 over 17
        // with point (5,1): y² = 1 and (25 + 2)·5 + 2 = 137 ≡ 1, so the point passes.
        BigInteger xCubePlusaXPlusB = x.multiply(x)
                .add(curve.getA())
                .multiply(x)
                .add(curve.getB())
                .mod(p);
        if (!ySquare.equals(xCubePlusaXPlusB)) {
            Fog.e(TAG, "checkPointOnCurve: " + FindingError.ECILPNT);
            throw new CryptoException("Point is not on curve", FindingError.ECILPNT);
        }

    }

    /**
     * Boolean form of checkPointOnCurve for the 160-bit parameters; a CryptoException is logged
     * and turned into false instead of propagating.
     */
    public static boolean checkPointOnCurve160(ECPoint point) {
        try {
            ECParameterSpec params = CryptoUtil.getNistP160Params();
            checkPointOnCurve(point, params.getCurve());
            return true;
        } catch (CryptoException e) {
            Fog.printException(TAG, e);
        }

        return false;
    }

    /**
     * Same as checkPointOnCurve160 but against getNistP256Params.
     */
    public static boolean checkPointOnCurve256(ECPoint point) {
        try {
            ECParameterSpec params = CryptoUtil.getNistP256Params();
            checkPointOnCurve(point, params.getCurve());
            return true;
        } catch (CryptoException e) {
            Fog.printException(TAG, e);
        }

        return false;
    }

    /**
     * Dispatches on the transformation string; ECB passes the key straight through. For GCM a key
     * that is not exactly 32 bytes is stretched to 32 with hkdf (no salt, no info); the first 16
     * bytes become the AES key and the last 16 the AAD. encryptAES applies the same rule, so both
     * sides must pass identical key bytes. GCM input is expected as a 64-byte prefix followed by
     * the sealed payload and its 16-byte tag.
     */
    public static byte[] decryptAES(String xform, final byte[] ciphertext,
                                    final byte[] key) throws CryptoException {
        if (AES_ECB_PKCS5Padding.equals(xform))
            return decryptAES_ECB_PKCS5Padding(ciphertext, key);
        else if (AES_GCM_NoPadding.equals(xform)) {
            // the leading 64 bytes of the ciphertext carry the nonce
            final byte[] exBytes = new byte[512];
            // Copies the 64-byte prefix; input shorter than 64 bytes makes arraycopy throw
            // IndexOutOfBoundsException, which is not wrapped. Only the first 16 bytes of the copy
            // serve as the IV in decryptAES_GCM_NoPadding.
            System.arraycopy(ciphertext, 0, exBytes, 0, 64);
            // Example: a 16-byte key is expanded to 32 bytes here, while a 32-byte key is used
            // unchanged.
            return decryptAES_GCM_NoPadding(
                    ciphertext,
                    exBytes,
                    key.length != 32 ? hkdf(HMAC_SHA_256, key, null, null, 32) : key
            );
        } else {
            Fog.e(TAG, "decryptAES: " + FindingError.ECNOSTF);
            throw new CryptoException("Unsupported Transformation=" + xform, FindingError.ECNOSTF);
        }
    }

    /**
     * Single-call AES-ECB decryption with PKCS5 padding; the key length (16, 24 or 32 bytes)
     * selects the AES variant and other lengths fail with InvalidKeyException. A wrong key or
     * damaged data usually surfaces as BadPaddingException when the padding is stripped.
     */
    @SuppressLint("GetInstanceFixDetector")
    static public byte[] decryptAES_ECB_PKCS5Padding(final byte[] ciphertext,
                                                     final byte[] key) throws CryptoException {
        final SecretKeySpec secretKey = new SecretKeySpec(key, KEY_ALGORITHM_AES);
        try {
            @SuppressLint("GetInstanceFixDetector") final Cipher cipher = Cipher.getInstance(AES_ECB_PKCS5Padding);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Ciphertext whose length is not a multiple of 16 fails here with
            // IllegalBlockSizeException.
            return cipher.doFinal(ciphertext);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "decryptAES_ECB_PKCS5Padding: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (NoSuchPaddingException e) {
            Fog.e(TAG, "decryptAES_ECB_PKCS5Padding: " + FindingError.ECNSPAD);
            throw new CryptoException("NoSuchPaddingException", e, FindingError.ECNSPAD);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "decryptAES_ECB_PKCS5Padding: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (BadPaddingException e) {
            Fog.e(TAG, "decryptAES_ECB_PKCS5Padding: " + FindingError.ECBADPD);
            throw new CryptoException("BadPaddingException", e, FindingError.ECBADPD);
        } catch (IllegalBlockSizeException e) {
            Fog.e(TAG, "decryptAES_ECB_PKCS5Padding: " + FindingError.ECILBKS);
            throw new CryptoException("IllegalBlockSizeException", e, FindingError.ECILBKS);
        }
    }

    /**
     * Opens data produced by encryptAES_GCM_NoPadding: the IV is exBytes[0..15], the AES-128 key
     * is key[0..15], the AAD is key[16..31], and the sealed payload starts at offset 64 of
     * ciphertext. key must therefore be at least 32 bytes.
     */
    public static byte[] decryptAES_GCM_NoPadding(final byte[] ciphertext,
                                                  final byte[] exBytes,
                                                  final byte[] key) throws CryptoException {
        try {
            // key form: aes key(16 bytes) | aad(16 bytes); IV is the first 16 bytes of exBytes
            final GCMParameterSpec params = new GCMParameterSpec(
                    16 * 8,
                    exBytes,
                    0,
                    16);
            // Only 16 key bytes are used, so this is AES-128 whatever the key length.
            final SecretKeySpec secretKey = new SecretKeySpec(key, 0, 16, KEY_ALGORITHM_AES);
            @SuppressLint("GetInstanceFixDetector") final Cipher cipher = Cipher.getInstance(AES_GCM_NoPadding);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
            // AAD must be supplied after init and before doFinal, and must match the encrypting
            // side byte for byte or tag verification fails.
            cipher.updateAAD(key, 16, 16);
            // A tag mismatch is raised as AEADBadTagException, a subclass of BadPaddingException,
            // so it is reported with ECBADPD.
            return cipher.doFinal(ciphertext, 64, ciphertext.length - 64);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "decryptAES_GCM_NoPadding: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (NoSuchPaddingException e) {
            Fog.e(TAG, "decryptAES_GCM_NoPadding: " + FindingError.ECNSPAD);
            throw new CryptoException("NoSuchPaddingException", e, FindingError.ECNSPAD);
        } catch (InvalidAlgorithmParameterException e) {
            Fog.e(TAG, "decryptAES_GCM_NoPadding: " + FindingError.ECBADAP);
            throw new CryptoException("InvalidAlgorithmParameterException", e, FindingError.ECBADAP);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "decryptAES_GCM_NoPadding: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (BadPaddingException e) {
            Fog.e(TAG, "decryptAES_GCM_NoPadding: " + FindingError.ECBADPD);
            throw new CryptoException("BadPaddingException", e, FindingError.ECBADPD);
        } catch (IllegalBlockSizeException e) {
            Fog.e(TAG, "decryptAES_GCM_NoPadding: " + FindingError.ECILBKS);
            throw new CryptoException("IllegalBlockSizeException", e, FindingError.ECILBKS);
        }
    }

    /**
     * Reverses encryptECIES160. Input layout: the sender's ephemeral public key as a 20-byte x and
     * a 20-byte y, then the GCM payload and its tag. The recipient's private key and that
     * ephemeral key give the ECDH secret; secret | x | y goes through hkdf into 32 bytes split
     * into AES key and AAD, and the IV is the first 16 bytes of the ephemeral x encoding.
     */
    public static byte[] decryptECIES160(final byte[] ciphertext, final ECPriKey prKey) throws CryptoException {
        final byte[] xOfPu = new byte[20];
        System.arraycopy(ciphertext, 0, xOfPu, 0, 20);
        final byte[] yOfPu = new byte[20];
        System.arraycopy(ciphertext, 20, yOfPu, 0, 20);

        // Uses the recipient key's parameters, so the ephemeral point is interpreted on that
        // curve.
        ECPubKey puK = ECPubKey.create(xOfPu, yOfPu, prKey.ecPrivateKey.getParams());
        // zx is the raw shared secret returned by KeyAgreement.
        byte[] zx = doECDH160(prKey, puK);

        final byte[] xPuCat_yPu = new byte[40];
        final ECPoint w = puK.ecPublicKey.getW();
        // Re-encodes the coordinates at fixed width through tailArraycopy so the bytes match the
        // prefix encryptECIES160 wrote, even when toByteArray added a sign byte or dropped leading
        // zeros.
        tailArraycopy(w.getAffineX().toByteArray(), xPuCat_yPu, 0, 20);
        tailArraycopy(w.getAffineY().toByteArray(), xPuCat_yPu, 20, 20);

        // k = zx | x | y; the order must match encryptECIES160 or the derived key differs.
        final byte[] k = new byte[zx.length + xPuCat_yPu.length];
        System.arraycopy(zx, 0, k, 0, zx.length);
        System.arraycopy(xPuCat_yPu, 0, k, zx.length, xPuCat_yPu.length);

        // No salt and no info, so hkdf keys its extract step with 32 zero bytes.
        byte[] d = hkdf(HMAC_SHA_256, k, null, null, 32);

        try {
            // d form: key(16 bytes) | aad(16 bytes)
            final GCMParameterSpec params = new GCMParameterSpec(
                    16 * 8,
                    xPuCat_yPu,
                    0,
                    16);
            // d[0..15] is the AES-128 key; d[16..31] is fed as AAD below.
            final SecretKeySpec secretKey = new SecretKeySpec(d, 0, 16, KEY_ALGORITHM_AES);
            final Cipher cipher = Cipher.getInstance(AES_GCM_NoPadding);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
            cipher.updateAAD(d, 16, 16);
            // The payload starts after the 40-byte ephemeral point, and the remaining bytes must
            // hold at least the 16-byte tag.
            return cipher.doFinal(ciphertext, 40, ciphertext.length - 40);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "decryptECIES160: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (NoSuchPaddingException e) {
            Fog.e(TAG, "decryptECIES160: " + FindingError.ECNSPAD);
            throw new CryptoException("NoSuchPaddingException", e, FindingError.ECNSPAD);
        } catch (InvalidAlgorithmParameterException e) {
            Fog.e(TAG, "decryptECIES160: " + FindingError.ECBADAP);
            throw new CryptoException("InvalidAlgorithmParameterException", e, FindingError.ECBADAP);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "decryptECIES160: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (BadPaddingException e) {
            Fog.e(TAG, "decryptECIES160: " + FindingError.ECBADPD);
            throw new CryptoException("BadPaddingException", e, FindingError.ECBADPD);
        } catch (IllegalBlockSizeException e) {
            Fog.e(TAG, "decryptECIES160: " + FindingError.ECILBKS);
            throw new CryptoException("IllegalBlockSizeException", e, FindingError.ECILBKS);
        }
    }

    /**
     * Same scheme as decryptECIES160 at 256-bit sizes: a 32-byte x and a 32-byte y precede the
     * payload, so the point occupies 64 bytes, and the IV is still the first 16 bytes of the x
     * encoding.
     */
    public static byte[] decryptECIES256(final byte[] ciphertext, final ECPriKey prKey) throws CryptoException {
        final byte[] xOfPu = new byte[32];
        System.arraycopy(ciphertext, 0, xOfPu, 0, 32);
        final byte[] yOfPu = new byte[32];
        System.arraycopy(ciphertext, 32, yOfPu, 0, 32);

        ECPubKey puK = ECPubKey.create(xOfPu, yOfPu, prKey.ecPrivateKey.getParams());
        // Shared secret between the recipient's private key and the sender's ephemeral public key.
        byte[] zx = doECDH256(prKey, puK);

        final byte[] xPuCat_yPu = new byte[64];
        final ECPoint w = puK.ecPublicKey.getW();
        // Fixed 32-byte widths keep the rebuilt bytes identical to the sender's prefix.
        tailArraycopy(w.getAffineX().toByteArray(), xPuCat_yPu, 0, 32);
        tailArraycopy(w.getAffineY().toByteArray(), xPuCat_yPu, 32, 32);

        // Key material is zx | x | y, in the same order encryptECIES256 uses.
        final byte[] k = new byte[zx.length + xPuCat_yPu.length];
        System.arraycopy(zx, 0, k, 0, zx.length);
        System.arraycopy(xPuCat_yPu, 0, k, zx.length, xPuCat_yPu.length);

        // 32 bytes out: the AES-128 key, then 16 bytes of AAD.
        byte[] d = hkdf(HMAC_SHA_256, k, null, null, 32);

        try {
            // d form: key(16 bytes) | aad(16 bytes)
            final GCMParameterSpec params = new GCMParameterSpec(
                    16 * 8,
                    xPuCat_yPu,
                    0,
                    16);
            // Only d[0..15] keys the cipher; the rest is authenticated data.
            final SecretKeySpec secretKey = new SecretKeySpec(d, 0, 16, KEY_ALGORITHM_AES);
            final Cipher cipher = Cipher.getInstance(AES_GCM_NoPadding);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
            cipher.updateAAD(d, 16, 16);
            // The payload begins after the 64-byte point prefix.
            return cipher.doFinal(ciphertext, 64, ciphertext.length - 64);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "decryptECIES256: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (NoSuchPaddingException e) {
            Fog.e(TAG, "decryptECIES256: " + FindingError.ECNSPAD);
            throw new CryptoException("NoSuchPaddingException", e, FindingError.ECNSPAD);
        } catch (InvalidAlgorithmParameterException e) {
            Fog.e(TAG, "decryptECIES256: " + FindingError.ECBADAP);
            throw new CryptoException("InvalidAlgorithmParameterException", e, FindingError.ECBADAP);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "decryptECIES256: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (BadPaddingException e) {
            Fog.e(TAG, "decryptECIES256: " + FindingError.ECBADPD);
            throw new CryptoException("BadPaddingException", e, FindingError.ECBADPD);
        } catch (IllegalBlockSizeException e) {
            Fog.e(TAG, "decryptECIES256: " + FindingError.ECILBKS);
            throw new CryptoException("IllegalBlockSizeException", e, FindingError.ECILBKS);
        }
    }

    /**
     * Hashes one or more byte arrays as a single joined message. With exactly one argument that
     * array is hashed directly; otherwise null and empty elements are skipped and the rest are
     * joined in order. Example: ("ab", null, "", "c") hashes the three bytes "abc". A call with no
     * arguments hashes an empty message.
     */
    public static byte[] digestSHA256(final byte[]... elements) throws CryptoException {
        try {
            final MessageDigest digest = MessageDigest.getInstance(MESSAGE_DIGEST_SHA_256);
            if (elements.length == 1)
                return digest.digest(elements[0]);

            int size = 0;
            // First pass sizes the buffer, counting null as length 0, so the second pass fills it
            // exactly.
            for (byte[] element : elements) size += element == null ? 0 : element.length;
            byte[] J = new byte[size];
            int offset = 0;
            for (byte[] element : elements) {
                if (element != null && element.length != 0) {
                    System.arraycopy(element, 0, J, offset, element.length);
                    offset += element.length;
                }
            }
            return digest.digest(J);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "digestSHA256: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        }
    }

    /**
     * Initializes an ECDH agreement with our private key, runs one final phase with the peer
     * public key and returns the shared secret bytes. No step depends on the curve, so this and
     * doECDH256 differ only in their log text; the keys decide the curve.
     */
    public static byte[] doECDH160(final ECPriKey prKey,
                                   final ECPubKey puKey) throws CryptoException {
        KeyAgreement agreement;
        try {
            agreement = KeyAgreement.getInstance("ECDH");
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "doECDH160: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        }
        try {
            // init must precede doPhase, and doPhase with lastPhase true completes the two-party
            // exchange so generateSecret can be called.
            agreement.init(prKey.ecPrivateKey);
            agreement.doPhase(puKey.ecPublicKey, true);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "doECDH160: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        }
        return agreement.generateSecret();
    }

    /**
     * Same steps as doECDH160; used by the 256-bit ECIES methods.
     */
    public static byte[] doECDH256(final ECPriKey prKey,
                                   final ECPubKey puKey) throws CryptoException {
        KeyAgreement agreement;
        try {
            agreement = KeyAgreement.getInstance("ECDH");
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "doECDH256: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        }
        try {
            agreement.init(prKey.ecPrivateKey);
            agreement.doPhase(puKey.ecPublicKey, true);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "doECDH256: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        }
        return agreement.generateSecret();
    }

    /**
     * Doubles an affine point with the tangent rule; infinity maps to itself, which multiply
     * relies on since it starts from infinity. Example on y² = x³ + 2x + 2 over 17: doubling (5,1)
     * gives lambda = (3·25 + 2)·(2·1)⁻¹ = 77·9 ≡ 13, x3 = 169 − 10 ≡ 6, y3 = −1 + 13·(5 − 6) ≡ 3,
     * so 2·(5,1) = (6,3).
     */
    public static ECPoint doublePoint(final ECPoint point, final ECParameterSpec params) {
        // a is read from the curve rather than assumed to be p − 3, so any short-Weierstrass prime
        // curve works.
        final BigInteger p = ((ECFieldFp) params.getCurve().getField()).getP();
        final BigInteger a = params.getCurve().getA();

        if (point.equals(ECPoint.POINT_INFINITY)) {
            return point;
        }

        // lambda = (3x² + a)/(2y); the numerator is left unreduced, and reduction happens when x3
        // and y3 are taken mod p.
        final BigInteger lambda = point.getAffineX()
                .pow(2)
                .multiply(BIG_THREE)
                .add(a)
                .multiply(point.getAffineY()
                        .multiply(BIG_TWO)
                        .modInverse(p));

        // x3 = lambda² − 2x mod p.
        final BigInteger x3 = lambda.pow(2).subtract(point.getAffineX().multiply(BIG_TWO)).mod(p);
        // y3 = lambda·(x − x3) − y mod p.
        final BigInteger y3 = point.getAffineY().negate()
                .add(
                        lambda.multiply(
                                point.getAffineX().subtract(x3)
                        )
                ).mod(p);

        return new ECPoint(x3, y3);
    }

    /**
     * Signs with SHA-256 and ECDSA on the private key's curve. The JCA SHA256withECDSA algorithm
     * outputs a DER sequence of r and s, so the length can vary by a few bytes between calls.
     */
    public static byte[] ecdsaSignatureWithSHA256(final byte[] plaintext, final ECPriKey prKey)
            throws CryptoException {
        try {
            final Signature sig = Signature.getInstance(SIGNATURE_ECDSA_SHA_256);
            sig.initSign(prKey.ecPrivateKey);
            sig.update(plaintext);
            return sig.sign();
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "ecdsaSignatureWithSHA256: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "ecdsaSignatureWithSHA256: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (SignatureException e) {
            Fog.e(TAG, "ecdsaSignatureWithSHA256: " + FindingError.ECSIGNA);
            throw new CryptoException("SignatureException", e, FindingError.ECSIGNA);
        }
    }

    /**
     * Verifies a DER-encoded SHA256withECDSA signature such as ecdsaSignatureWithSHA256 produces.
     * A well-formed signature that does not match returns false; bytes that cannot be parsed may
     * instead raise SignatureException, reported as ECSIGNA.
     */
    public static boolean ecdsaVerifyWithSHA256(final byte[] sig, final byte[] plaintext, final ECPubKey puKey)
            throws CryptoException {
        try {
            final Signature verify = Signature.getInstance(SIGNATURE_ECDSA_SHA_256);
            verify.initVerify(puKey.ecPublicKey);
            verify.update(plaintext);
            return verify.verify(sig);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "ecdsaVerifyWithSHA256: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "ecdsaVerifyWithSHA256: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (SignatureException e) {
            Fog.e(TAG, "ecdsaVerifyWithSHA256: " + FindingError.ECSIGNA);
            throw new CryptoException("SignatureException", e, FindingError.ECSIGNA);
        }
    }

    /**
     * Encrypts with the chosen transformation. For GCM a fresh 64-byte random nonce is drawn on
     * each call, the key is stretched to 32 bytes by hkdf unless it already has that length, and
     * encryptAES_GCM_NoPadding returns nonce | payload | tag. Example: 10 plaintext bytes give 64
     * + 10 + 16 = 90 output bytes. Unknown transformations throw ECNOSTF.
     */
    public static byte[] encryptAES(String xform, final byte[] plaintext,
                                    final byte[] key) throws CryptoException {
        if (AES_ECB_PKCS5Padding.equals(xform))
            return encryptAES_ECB_PKCS5Padding(plaintext, key);
        else if (AES_GCM_NoPadding.equals(xform)) {
            // NONCE_LENGTH·8 = 64 bytes; decryptAES reads the same 64-byte prefix back.
            final byte[] nonce = new byte[NONCE_LENGTH * 8];
            random.nextBytes(nonce);
            return encryptAES_GCM_NoPadding(
                    plaintext,
                    nonce,
                    key.length != 32 ? hkdf(HMAC_SHA_256, key, null, null, 32) : key
            );
        } else {
            Fog.e(TAG, "encryptAES: " + FindingError.ECNOSTF);
            throw new CryptoException("Unsupported Transformation=" + xform, FindingError.ECNOSTF);
        }
    }

    /**
     * AES-ECB with PKCS5 padding, which always adds 1 to 16 bytes: 10 plaintext bytes become 16,
     * and 16 become 32. Each call builds a fresh Cipher, so nothing carries over between calls.
     */
    @SuppressLint("GetInstanceFixDetector")
    static public byte[] encryptAES_ECB_PKCS5Padding(final byte[] plaintext,
                                                     final byte[] key) throws CryptoException {
        final SecretKeySpec secretKey = new SecretKeySpec(key, KEY_ALGORITHM_AES);
        try {
            @SuppressLint("GetInstanceFixDetector") final Cipher cipher = Cipher.getInstance(AES_ECB_PKCS5Padding);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // doFinal declares the padding and block-size exceptions in both directions, so they
            // are mapped as in the decrypt method.
            return cipher.doFinal(plaintext);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "encryptAES_ECB_PKCS5Padding: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (NoSuchPaddingException e) {
            Fog.e(TAG, "encryptAES_ECB_PKCS5Padding: " + FindingError.ECNSPAD);
            throw new CryptoException("NoSuchPaddingException", e, FindingError.ECNSPAD);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "encryptAES_ECB_PKCS5Padding: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (BadPaddingException e) {
            Fog.e(TAG, "encryptAES_ECB_PKCS5Padding: " + FindingError.ECBADPD);
            throw new CryptoException("BadPaddingException", e, FindingError.ECBADPD);
        } catch (IllegalBlockSizeException e) {
            Fog.e(TAG, "encryptAES_ECB_PKCS5Padding: " + FindingError.ECILBKS);
            throw new CryptoException("IllegalBlockSizeException", e, FindingError.ECILBKS);
        }
    }

    /**
     * Seals plaintext with AES-128-GCM using key[0..15] as the key, key[16..31] as AAD and
     * nonce[0..15] as the IV, and returns nonce | ciphertext | 16-byte tag. key must be at least
     * 32 bytes and nonce at least 16.
     */
    public static byte[] encryptAES_GCM_NoPadding(final byte[] plaintext,
                                                  final byte[] nonce,
                                                  final byte[] key) throws CryptoException {
        try {
            // key form: aes key(16 bytes) | aad(16 bytes); IV is the first 16 bytes of the nonce
            final GCMParameterSpec params = new GCMParameterSpec(
                    16 * 8,
                    nonce,
                    0,
                    16);
            final SecretKeySpec secretKey = new SecretKeySpec(key, 0, 16, KEY_ALGORITHM_AES);
            final Cipher cipher = Cipher.getInstance(AES_GCM_NoPadding);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, params);
            // The AAD is authenticated but not written to the output; the decrypting side must
            // pass the same key bytes to reproduce it.
            cipher.updateAAD(key, 16, 16);
            // doFinal appends the 128-bit tag set in GCMParameterSpec.
            byte[] c = cipher.doFinal(plaintext);

            // ciphertext form: nonce | encrypted payload
            final byte[] ciphertext = new byte[NONCE_LENGTH * 8 + c.length];
            // The output buffer is sized for a 64-byte nonce while the copy uses nonce.length, so
            // the layout decryptAES expects holds when nonce is exactly 64 bytes.
            System.arraycopy(nonce, 0, ciphertext, 0, nonce.length);
            System.arraycopy(c, 0, ciphertext, nonce.length, c.length);

            return ciphertext;
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "encryptAES_GCM_NoPadding: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (NoSuchPaddingException e) {
            Fog.e(TAG, "encryptAES_GCM_NoPadding: " + FindingError.ECNSPAD);
            throw new CryptoException("NoSuchPaddingException", e, FindingError.ECNSPAD);
        } catch (InvalidAlgorithmParameterException e) {
            Fog.e(TAG, "encryptAES_GCM_NoPadding: " + FindingError.ECBADAP);
            throw new CryptoException("InvalidAlgorithmParameterException", e, FindingError.ECBADAP);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "encryptAES_GCM_NoPadding: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (BadPaddingException e) {
            Fog.e(TAG, "encryptAES_GCM_NoPadding: " + FindingError.ECBADPD);
            throw new CryptoException("BadPaddingException", e, FindingError.ECBADPD);
        } catch (IllegalBlockSizeException e) {
            Fog.e(TAG, "encryptAES_GCM_NoPadding: " + FindingError.ECILBKS);
            throw new CryptoException("IllegalBlockSizeException", e, FindingError.ECILBKS);
        }
    }

    /**
     * ECIES-style encryption on the 160-bit curve. A fresh ephemeral pair comes from newECKeyPair,
     * ECDH with the recipient gives zx, and hkdf over zx | x | y yields an AES-128 key followed by
     * AAD. The IV is the first 16 bytes of the ephemeral x encoding, and the output is x | y |
     * payload | tag, so 10 plaintext bytes give 40 + 10 + 16 = 66 bytes. decryptECIES160 inverts
     * it.
     */
    public static byte[] encryptECIES160(final byte[] plaintext, final ECPubKey puKey) throws CryptoException {
        // The ephemeral key comes from the in-house scalar and point code, unlike encryptECIES256,
        // which asks the provider.
        ECKeyPair keyPair = newECKeyPair(EC_NAME_P160_R1);
        byte[] zx = doECDH160(keyPair.ecPriKey, puKey);

        final byte[] xPuCat_yPu = new byte[40];
        final ECPoint w = keyPair.ecPubKey.ecPublicKey.getW();
        // Fixed 20-byte coordinates via tailArraycopy keep the prefix length constant.
        tailArraycopy(w.getAffineX().toByteArray(), xPuCat_yPu, 0, 20);
        tailArraycopy(w.getAffineY().toByteArray(), xPuCat_yPu, 20, 20);

        final byte[] k = new byte[zx.length + xPuCat_yPu.length];
        System.arraycopy(zx, 0, k, 0, zx.length);
        System.arraycopy(xPuCat_yPu, 0, k, zx.length, xPuCat_yPu.length);

        // The same derivation decryptECIES160 performs, so any change here must be mirrored there.
        byte[] d = hkdf(HMAC_SHA_256, k, null, null, 32);

        try {
            // d form: key(16 bytes) | aad(16 bytes)
            final GCMParameterSpec params = new GCMParameterSpec(
                    16 * 8,
                    xPuCat_yPu,
                    0,
                    16);
            final SecretKeySpec secretKey = new SecretKeySpec(d, 0, 16, KEY_ALGORITHM_AES);
            final Cipher cipher = Cipher.getInstance(AES_GCM_NoPadding);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, params);
            cipher.updateAAD(d, 16, 16);
            final byte[] c = cipher.doFinal(plaintext);

            // puK form: x_~puK(20 bytes) | y_~puK(20 bytes)
            final byte[] puK = new byte[40];
            // puK holds the 40 coordinate bytes that become the ciphertext prefix.
            System.arraycopy(xPuCat_yPu, 0, puK, 0, 40);

            // ciphertext form: x_~puK | y_~puK | encrypted payload
            final byte[] ciphertext = new byte[40 + c.length];
            System.arraycopy(puK, 0, ciphertext, 0, puK.length);
            System.arraycopy(c, 0, ciphertext, 40, c.length);
            return ciphertext;
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "encryptECIES160: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (NoSuchPaddingException e) {
            Fog.e(TAG, "encryptECIES160: " + FindingError.ECNSPAD);
            throw new CryptoException("NoSuchPaddingException", e, FindingError.ECNSPAD);
        } catch (InvalidAlgorithmParameterException e) {
            Fog.e(TAG, "encryptECIES160: " + FindingError.ECBADAP);
            throw new CryptoException("InvalidAlgorithmParameterException", e, FindingError.ECBADAP);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "encryptECIES160: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (BadPaddingException e) {
            Fog.e(TAG, "encryptECIES160: " + FindingError.ECBADPD);
            throw new CryptoException("BadPaddingException", e, FindingError.ECBADPD);
        } catch (IllegalBlockSizeException e) {
            Fog.e(TAG, "encryptECIES160: " + FindingError.ECILBKS);
            throw new CryptoException("IllegalBlockSizeException", e, FindingError.ECILBKS);
        }
    }

    /**
     * Same construction as encryptECIES160 with 32-byte coordinates, producing x | y | payload |
     * tag; 10 plaintext bytes give 64 + 10 + 16 = 90 bytes.
     */
    public static byte[] encryptECIES256(final byte[] plaintext, final ECPubKey puKey) throws CryptoException {
        // The ephemeral pair is generated by the JCA provider for the named curve rather than by
        // newECKeyPair.
        ECKeyPair keyPair = generateECKeyPair(EC_NAME_P256_R1);
        byte[] zx = doECDH256(keyPair.ecPriKey, puKey);

        final byte[] xPuCat_yPu = new byte[64];
        final ECPoint w = keyPair.ecPubKey.ecPublicKey.getW();
        tailArraycopy(w.getAffineX().toByteArray(), xPuCat_yPu, 0, 32);
        tailArraycopy(w.getAffineY().toByteArray(), xPuCat_yPu, 32, 32);

        final byte[] k = new byte[zx.length + xPuCat_yPu.length];
        System.arraycopy(zx, 0, k, 0, zx.length);
        System.arraycopy(xPuCat_yPu, 0, k, zx.length, xPuCat_yPu.length);

        // The derivation must stay in step with decryptECIES256.
        byte[] d = hkdf(HMAC_SHA_256, k, null, null, 32);

        try {
            // d form: key(16 bytes) | aad(16 bytes)
            final GCMParameterSpec params = new GCMParameterSpec(
                    16 * 8,
                    xPuCat_yPu,
                    0,
                    16);
            final SecretKeySpec secretKey = new SecretKeySpec(d, 0, 16, KEY_ALGORITHM_AES);
            final Cipher cipher = Cipher.getInstance(AES_GCM_NoPadding);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, params);
            cipher.updateAAD(d, 16, 16);
            final byte[] c = cipher.doFinal(plaintext);

            // puK form: x_~puK(32 bytes) | y_~puK(32 bytes)
            final byte[] puK = new byte[64];
            // 64-byte copy of the encoded ephemeral point, placed first in the output.
            System.arraycopy(xPuCat_yPu, 0, puK, 0, 64);

            // ciphertext form: x_~puK | y_~puK | encrypted payload
            final byte[] ciphertext = new byte[64 + c.length];
            System.arraycopy(puK, 0, ciphertext, 0, puK.length);
            System.arraycopy(c, 0, ciphertext, 64, c.length);
            return ciphertext;
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "encryptECIES256: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        } catch (NoSuchPaddingException e) {
            Fog.e(TAG, "encryptECIES256: " + FindingError.ECNSPAD);
            throw new CryptoException("NoSuchPaddingException", e, FindingError.ECNSPAD);
        } catch (InvalidAlgorithmParameterException e) {
            Fog.e(TAG, "encryptECIES256: " + FindingError.ECBADAP);
            throw new CryptoException("InvalidAlgorithmParameterException", e, FindingError.ECBADAP);
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "encryptECIES256: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        } catch (BadPaddingException e) {
            Fog.e(TAG, "encryptECIES256: " + FindingError.ECBADPD);
            throw new CryptoException("BadPaddingException", e, FindingError.ECBADPD);
        } catch (IllegalBlockSizeException e) {
            Fog.e(TAG, "encryptECIES256: " + FindingError.ECILBKS);
            throw new CryptoException("IllegalBlockSizeException", e, FindingError.ECILBKS);
        }
    }

    /**
     * Maps ikm to a scalar in [1, n − 1] using the 160-bit curve order.
     */
    public static byte[] generate160Scalar(byte[] ikm) throws CryptoException {
        return generateScalar(ikm, getNistP160Params());
    }

    /**
     * Same mapping with the 256-bit curve order.
     */
    public static byte[] generate256Scalar(byte[] ikm) throws CryptoException {
        return generateScalar(ikm, getNistP256Params());
    }

    /**
     * Asks the JCA provider for an EC key pair on a named curve. A name the provider does not
     * recognise surfaces as InvalidAlgorithmParameterException and is reported with ECBADAP; the
     * casts rely on the provider returning EC key interfaces.
     */
    public static ECKeyPair generateECKeyPair(String ecName) throws CryptoException {
        KeyPairGenerator generator;
        try {
            generator = KeyPairGenerator.getInstance(KEY_ALGORITHM_EC);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "generateECKeyPair: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        }
        // Generate public and private keys on the named curve
        try {
            generator.initialize(new ECGenParameterSpec(ecName));
            KeyPair pair = generator.generateKeyPair();

            // Generate ECPublicKey
            ECPublicKey publicKey = (ECPublicKey) pair.getPublic();

            // Generate ECPrivateKey
            ECPrivateKey ecPrivateKey = (ECPrivateKey) pair.getPrivate();

            // Save key in ECKeyPair
            return new ECKeyPair(publicKey, ecPrivateKey);
        }catch (InvalidAlgorithmParameterException e) {
            Fog.e(TAG, "generateECKeyPair: " + FindingError.ECBADAP);
            throw new CryptoException("InvalidAlgorithmParameterException", e, FindingError.ECBADAP);
        }
    }

    /**
     * Builds a private key from the scalar's two's-complement bytes, which start with a 0x00 sign
     * byte when the top bit of the value is set.
     */
    public static ECPriKey generateECPriKey(BigInteger scalar, ECParameterSpec ecParameterSpec)
            throws CryptoException {
        return ECPriKey.create(scalar.toByteArray(), ecParameterSpec);
    }

    /**
     * Public key = scalar·G, computed with multiply rather than the provider, then wrapped from
     * its coordinate bytes.
     */
    public static ECPubKey generateECPubKey(BigInteger scalar, ECParameterSpec ecParameterSpec) throws CryptoException {
        ECPoint pk = multiply(ecParameterSpec.getGenerator(), scalar, ecParameterSpec);
        return ECPubKey.create(pk.getAffineX().toByteArray(), pk.getAffineY().toByteArray(), ecParameterSpec);
    }

    /**
     * Returns 8 random bytes; this is separate from the 64-byte nonce encryptAES draws for GCM.
     */
    public static byte[] generateNonce() {
        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(nonce);
        return nonce;
    }

    /**
     * Maps arbitrary bytes to a scalar in [1, n − 1]. ikm is read as signed two's-complement, but
     * BigInteger.mod never returns a negative value, so the result is in range before the +1.
     * Example with a toy order n = 19: {0x24} = 36 gives 36 mod 18 = 0, so 1; {0xFF} = −1 gives
     * 17, so 18. An empty array makes the BigInteger constructor throw NumberFormatException.
     */
    public static byte[] generateScalar(byte[] ikm, ECParameterSpec params) {
        BigInteger scalar = new BigInteger(ikm);
        return scalar.mod(params.getOrder().subtract(BigInteger.ONE))
                .add(BigInteger.ONE)
                .toByteArray();
    }

    /**
     * 16 random bytes from the shared SecureRandom.
     */
    public static byte[] generateSeed128() {
        byte[] seed = new byte[SEED_LENGTH_128];
        random.nextBytes(seed);
        return seed;
    }

    /**
     * 32 random bytes; newECKeyPair uses this size for the 160-bit curve.
     */
    public static byte[] generateSeed256() {
        byte[] seed = new byte[SEED_LENGTH_256];
        random.nextBytes(seed);
        return seed;
    }

    /**
     * 40 random bytes; newECKeyPair uses this size for the 256-bit curve.
     */
    public static byte[] generateSeed320() {
        byte[] seed = new byte[SEED_LENGTH_320];
        random.nextBytes(seed);
        return seed;
    }

    /**
     * Returns the prime p of a curve over a prime field and rejects binary-field curves with
     * ECNOSPO.
     */
    public static BigInteger getModulus(EllipticCurve curve) throws CryptoException {
        ECField field = curve.getField();
        BigInteger p;
        if (field instanceof ECFieldFp) {
            p = ((ECFieldFp) field).getP();
        } else {
            Fog.e(TAG, "getModulus: " + FindingError.ECNOSPO);
            throw new CryptoException("Only curves over prime order fields are supported", FindingError.ECNOSPO);
        }
        return p;
    }

    /**
     * Builds an ECParameterSpec for y² = x³ + ax + b with a fixed to p − 3, p and the order n
     * given in decimal, b and the generator coordinates in hex, and cofactor 1. A fresh spec is
     * created on every call.
     */
    private static ECParameterSpec getNistCurveSpec(final String decP, final String decN, final String hexB,
                                                    final String hexGx, final String hexGy) {

        final BigInteger p = new BigInteger(decP);
        final BigInteger n = new BigInteger(decN);
        final BigInteger three = new BigInteger("3");
        // a = p − 3, that is −3 mod p; only curves with that coefficient can be built here.
        final BigInteger a = p.subtract(three);
        final BigInteger b = new BigInteger(hexB, 16);
        final BigInteger gx = new BigInteger(hexGx, 16);
        final BigInteger gy = new BigInteger(hexGy, 16);
        final ECFieldFp fieldFp = new ECFieldFp(p);
        final EllipticCurve curve = new EllipticCurve(fieldFp, a, b);
        final ECPoint generator = new ECPoint(gx, gy);
        // Cofactor passed as int 1; ECParameterSpec requires it to be positive.
        final BigInteger h = BigInteger.ONE;
        return new ECParameterSpec(curve, generator, n, h.intValue());
    }

    /**
     * Parameters for the 160-bit curve used by the compressed-key, shutdown-recovery and ECIES160
     * paths; each call parses the strings into new objects.
     */
    public static ECParameterSpec getNistP160Params() {
        final String decP = "1461501637330902918203684832716283019653785059327";
        final String decN = "1461501637330902918203687197606826779884643492439";
        final String hexB = "1C97BEFC54BD7A8B65ACF89F81D4D4ADC565FA45";
        final String hexGx = "4A96B5688EF573284664698968C38BB913CBFC82";
        final String hexGy = "23A628553168947D59DCC912042351377AC5FB32";
        return getNistCurveSpec(decP, decN, hexB, hexGx, hexGy);
    }

    /**
     * Parameters for the 256-bit curve; like the 160-bit variant, every call parses the strings
     * again.
     */
    public static ECParameterSpec getNistP256Params() {
        final String decP = "115792089210356248762697446949407573530086143415290314195533631308867097853951";
        final String decN = "115792089210356248762697446949407573529996955224135760342422259061068512044369";
        final String hexB = "5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b";
        final String hexGx = "6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296";
        final String hexGy = "4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5";
        return getNistCurveSpec(decP, decN, hexB, hexGx, hexGy);
    }

    /**
     * Returns both square roots of x³ + ax + b mod p as candidate y values, the modSqrt root first
     * and p − root second, or null when no root exists or modSqrt throws. Example on y² = x³ + 2x
     * + 2 over 17 with x = 5: the right side is 1, modSqrt returns 1 at its first try, so the list
     * is [1, 16].
     */
    private static List<BigInteger> getShutdownPubKeyOfY(BigInteger p_i_x,
                                                       BigInteger p,
                                                       BigInteger a,
                                                       BigInteger b) {
        // Computes (x² + a)·x + b with one reduction mod p at the end.
        BigInteger t1 = p_i_x.multiply(p_i_x).add(a);
        BigInteger t2 = t1.multiply(p_i_x);
        BigInteger y_2 = t2.add(b).mod(p);

        final List<BigInteger> recovery_y = new ArrayList<>();
        try {
            BigInteger sqrtY = modSqrt(y_2, p);
            if (sqrtY == null) {
                return null;
            }
            recovery_y.add(sqrtY);
            // The mod keeps a zero root at 0 instead of p, so a root of 0 appears twice.
            recovery_y.add(p.subtract(sqrtY).mod(p));
            return recovery_y;
        } catch (CryptoException e) {
            Fog.printException(TAG, e);
        }

        return null;
    }

    /**
     * Like getShutdownPubKeyOfY but returns only the root whose lowest bit matches isOdd. When no
     * root exists or modSqrt throws, it returns ZERO instead of failing.
     */
    private static BigInteger getY(BigInteger p_i_x,
                                    BigInteger p,
                                    boolean isOdd,
                                    BigInteger a,
                                    BigInteger b) {
        BigInteger t1 = p_i_x.multiply(p_i_x).add(a);
        BigInteger t2 = t1.multiply(p_i_x);
        BigInteger y_2 = t2.add(b).mod(p);

        try {
            BigInteger sqrtY = modSqrt(y_2, p);
            if (sqrtY == null) {
                return BigInteger.ZERO;
            }
            // Because p is odd, p − s has the opposite parity to s, so flipping gives the
            // requested one. Example over 17 with y² ≡ 2: the roots are 6 and 11; isOdd true picks
            // 11, false picks 6.
            return (isOdd != sqrtY.testBit(0)) ? (p.subtract(sqrtY).mod(p)) : sqrtY;
        } catch (CryptoException e) {
            Fog.printException(TAG, e);
        }

        return BigInteger.ZERO;
    }

    /**
     * Extract-then-expand HKDF over any Mac algorithm. Extract keys the MAC with salt, or with
     * macLength zero bytes when salt is null or empty, and MACs ikm into prk. Expand keys with prk
     * and chains T(i) = MAC(T(i−1) | info | i) for i = 1, 2, …, joining and truncating to size.
     * Example with HmacSHA256 and size 40: T(1) fills bytes 0–31 and the first 8 bytes of T(2)
     * fill the rest.
     */
    public static byte[] hkdf(String hmac, final byte[] ikm, final byte[] salt, final byte[] info,
                              final int size)
            throws CryptoException {
        Mac hmacSha;
        try {
            hmacSha = Mac.getInstance(hmac);
        } catch (NoSuchAlgorithmException e) {
            Fog.e(TAG, "hkdf: " + FindingError.ECNSALG);
            throw new CryptoException("NoSuchAlgorithmException", e, FindingError.ECNSALG);
        }

        // The single-byte counter allows at most 255 blocks, e.g. 255·32 = 8160 bytes for
        // HmacSHA256.
        if (size > (hmacSha.getMacLength() * 255)) {
            Fog.e(TAG, "hkdf: " + FindingError.ECSZBIG);
            throw new CryptoException("size too large", FindingError.ECSZBIG);
        }

        // Step 1: extract
        try {
            if (salt == null || salt.length == 0) {
                hmacSha.init(new SecretKeySpec(new byte[hmacSha.getMacLength()], hmac));
            } else {
                hmacSha.init(new SecretKeySpec(salt, hmac));
            }
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "hkdf: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        }
        // prk has the MAC length and becomes the key of the expand step.
        byte[] prk = hmacSha.doFinal(ikm);

        // Step 2: expand
        byte[] okm = new byte[size];
        try {
            hmacSha.init(new SecretKeySpec(prk, hmac));
        } catch (InvalidKeyException e) {
            Fog.e(TAG, "hkdf: " + FindingError.ECBADKY);
            throw new CryptoException("InvalidKeyException", e, FindingError.ECBADKY);
        }
        // T(0) is empty, so the first block MACs only info and the counter.
        byte[] t = new byte[0];
        int pos = 0;
        int i = 1;
        do {
            hmacSha.update(t);
            hmacSha.update(info);
            // The counter starts at 1, and the size check above keeps it within 1..255 before the
            // byte cast.
            hmacSha.update((byte) (i++));
            t = hmacSha.doFinal();
            // The last block is copied only in part; with size 0 one block is computed and nothing
            // is copied, giving an empty result.
            if ((pos + t.length) >= okm.length) {
                System.arraycopy(t, 0, okm, pos, okm.length - pos);
                break;
            }
            System.arraycopy(t, 0, okm, pos, t.length);
            pos += t.length;
        } while (true);

        return okm;
    }

    /**
     * Modular square root of x mod p: returns r with r² ≡ x, ZERO for x ≡ 0, and throws when p is
     * not positive, looks composite, or x has no root. For p ≡ 3 mod 4 it uses x^((p+1)/4); for p
     * ≡ 1 mod 4 it uses Cipolla's method in the extension with ω² = a² − x; for even p no root is
     * computed and null is returned.
     */
    private static BigInteger modSqrt(BigInteger x, BigInteger p)
            throws CryptoException {
        if (p.signum() != 1) {
            Fog.e(TAG, "modSqrt: " + FindingError.ECMODNE);
            throw new CryptoException("p must be positive", FindingError.ECMODNE);
        }

        // Reducing first means negative or oversized inputs are accepted.
        x = x.mod(p);
        if (x.equals(BigInteger.ZERO)) {
            return BigInteger.ZERO;
        }

        BigInteger ret = null;
        // Bits 0 and 1 both set means p mod 4 = 3. Example: p = 19, x = 5 gives exp = 5, 5⁵ = 3125
        // ≡ 9, and 9² = 81 ≡ 5.
        if (p.testBit(0) && p.testBit(1)) {
            // Case 1: p = 3 (mod 4)
            BigInteger exp = p.add(BigInteger.ONE).shiftRight(2);
            ret = x.modPow(exp, p);
        } else if (p.testBit(0) && !p.testBit(1)) {
            // Case 2: p = 1 (mod 4), search for a with a^2 - x a non-residue
            BigInteger a = BigInteger.ONE;
            // exp1 = (p − 1)/2, the exponent for Euler's criterion.
            BigInteger exp1 = p.subtract(a).shiftRight(1);
            int cnt = 0;
            do {
                BigInteger a2MinusX = a.multiply(a).subtract(x).mod(p);
                // If a² ≡ x, then a itself is a root.
                if (a2MinusX.equals(BigInteger.ZERO)) {
                    return a;
                }

                // a2MinusX^((p−1)/2) is 1 for a nonzero square and p − 1 for a non-square when p
                // is prime; any other value proves p composite.
                BigInteger jacobi = a2MinusX.modPow(exp1, p);
                if (jacobi.add(BigInteger.ONE).equals(p)) {
                    // compute (a + sqrt(a^2 - x))^((p + 1) / 2)
                    BigInteger exp2 = p.add(BigInteger.ONE).shiftRight(1);
                    // Left-to-right square-and-multiply over the bits of exp2 = (p+1)/2, starting
                    // below the top bit because (t1, t2) = (a, 1) already stands for a + ω.
                    int n = exp2.bitLength() - 2;
                    BigInteger t1 = a;
                    BigInteger t2 = BigInteger.ONE;
                    for (int i = n; i >= 0; i--) {
                        BigInteger t3 = t1.multiply(t2);
                        // Squaring t1 + t2·ω gives t1² + t2²·ω² as the plain part and 2·t1·t2 as
                        // the ω part, with ω² = a² − x.
                        t1 = t1.multiply(t1).add(t2.multiply(t2).mod(p).multiply(a2MinusX)).mod(p);
                        t2 = t3.add(t3).mod(p);
                        if (exp2.testBit(i)) {
                            // Multiplying by a + ω gives t1·a + t2·ω² and t2·a + t1; the ω part of
                            // the final power is zero, so t1 alone is the root.
                            t3 = t1.multiply(a).add(t2.multiply(a2MinusX)).mod(p);
                            t2 = a.multiply(t2).add(t1).mod(p);
                            t1 = t3;
                        }
                    }
                    ret = t1;
                    break;
                } else if (!jacobi.equals(BigInteger.ONE)) {
                    Fog.e(TAG, "modSqrt: " + FindingError.ECNPRIM);
                    throw new CryptoException("p is not prime", FindingError.ECNPRIM);
                }
                // Tries a = 1, 2, 3, …; after 128 tries the loop goes on only if p passes a
                // probable-prime test, otherwise it ends with ret null and throws.
                a = a.add(BigInteger.ONE);
                cnt++;
            } while (cnt != 128 || p.isProbablePrime(80));

            if (ret == null) {
                Fog.e(TAG, "modSqrt: " + FindingError.ECNPRIM);
                throw new CryptoException("p is not prime", FindingError.ECNPRIM);
            }
        }

        // Case 3: even p, no root computed
        if (ret != null && ret.multiply(ret).mod(p).compareTo(x) != 0) {
            // Reached when the candidate does not square back to x, meaning x has no root; on the
            // p ≡ 3 mod 4 path this is how non-squares are detected.
            Fog.e(TAG, "modSqrt: " + FindingError.ECNOMSR);
            throw new CryptoException("Could not find a modular square root", FindingError.ECNOMSR);
        }
        // Null here only for even p.
        return ret;
    }

    /**
     * Computes k·point by double-and-add from the most significant bit, starting at infinity.
     * Example k = 5 (binary 101): double O and add P gives P, doubling gives 2P, then double and
     * add gives 5P. k = 0 has no bits and returns infinity.
     */
    public static ECPoint multiply(final ECPoint point, BigInteger k, final ECParameterSpec params) {
        final BigInteger p = ((ECFieldFp) params.getCurve().getField()).getP();
        ECPoint multRes = ECPoint.POINT_INFINITY;

        // k is reduced modulo the field prime p before its bits are read.
        k = k.mod(p);
        // daa holds the bits of k least significant first, one byte per bit, so the second loop
        // walks it backwards.
        byte[] daa = new byte[k.bitLength()];
        for (int i = 0; i <= (daa.length - 1); i++) {
            daa[i] = k.mod(BIG_TWO).byteValue();
            k = k.divide(BIG_TWO);
        }

        for (int i = daa.length - 1; i >= 0; i--) {
            // doublePoint leaves infinity unchanged, so nothing accumulates until the first 1 bit
            // is added.
            multRes = doublePoint(multRes, params);
            if (daa[i] == 1) {
                multRes = addPoint(multRes, point, params);
            }
        }

        return multRes;
    }

    /**
     * Builds an EC key pair in-house for one of two supported curve names: a random seed (32 bytes
     * for the 160-bit curve, 40 for the 256-bit one) is mapped into [1, n − 1] by generateScalar,
     * the public key is scalar·G, and the private key wraps the same scalar. Any other name throws
     * ECNOSEC.
     */
    public static ECKeyPair newECKeyPair(String curve) throws CryptoException {
        byte[] iKM = null;
        ECParameterSpec params = null;
        if (EC_NAME_P160_R1.equals(curve)) {
            iKM = generateSeed256();
            params = getNistP160Params();
        } else if (EC_NAME_P256_R1.equals(curve)) {
            iKM = generateSeed320();
            params = getNistP256Params();
        }
        // iKM stays null only when neither name matched, so this doubles as the unsupported-curve
        // check.
        if (iKM == null) {
            Fog.e(TAG, "newECKeyPair: " + FindingError.ECNOSEC);
            throw new CryptoException("No support this Elliptic Curve: " + curve, FindingError.ECNOSEC);
        }

        // generateScalar's output is always positive, so reading it as unsigned gives the same
        // value.
        BigInteger scalar = new BigInteger(1, generateScalar(iKM, params));
        ECPubKey puk = generateECPubKey(scalar, params);
        ECPriKey prK = generateECPriKey(scalar, params);
        return new ECKeyPair(puk.ecPublicKey, prK.ecPrivateKey);
    }

    /**
     * Decompresses a public key given as a parity byte followed by x. A 21-byte input selects the
     * 160-bit curve and a 33-byte input the 256-bit curve; the first byte must be 2 for even y or
     * 3 for odd y. y is recovered with getY and the key is created from x and y. Null or any other
     * length throws ECBADXS.
     */
    public static ECPubKey recoveryECPubKeyOfX(byte[] p_i_x) throws CryptoException {
        ECParameterSpec params = null;
        if (p_i_x != null) {
            // (20·8 + 7)/8 = 20 bytes of x plus the parity byte makes 21; the 256-bit check works
            // out to 33.
            if (p_i_x.length == 1 + (20 * 8 + 7) / 8) {
                params = getNistP160Params();
            }

            if (p_i_x.length == 1 + (32 * 8 + 7) / 8) {
                params = getNistP256Params();
            }

            if (params != null) {
                int reckon_y = -1;
                byte head = p_i_x[0];
                if (head == 3) {
                    reckon_y = 1;
                } else if (head == 2) {
                    reckon_y = 0;
                } else {
                    Fog.e(TAG, "recoveryECPubKeyOfX: " + FindingError.ECILXFB);
                    throw new CryptoException("Invalid first byte: " + head, FindingError.ECILXFB);
                }

                // strip the head byte
                byte[] p_i_x_real_content = new byte[p_i_x.length - 1];
                System.arraycopy(p_i_x, 1, p_i_x_real_content, 0, p_i_x_real_content.length);

                // x is read as unsigned, so a leading byte of 0x80 or above is not taken as
                // negative.
                BigInteger p_i_x_int = new BigInteger(1, p_i_x_real_content);
                EllipticCurve curve = params.getCurve();
                BigInteger p = ((ECFieldFp) curve.getField()).getP();
                // getY returns ZERO when x has no square root on the curve, and that value is
                // passed on to ECPubKey.create.
                BigInteger recovery_y = getY(p_i_x_int, p, reckon_y == 1, curve.getA(), curve.getB());
                return ECPubKey.create(p_i_x_int.toByteArray(), recovery_y.toByteArray(), params);
            }
        }

        Fog.e(TAG, "recoveryECPubKeyOfX: " + FindingError.ECBADXS);
        throw new CryptoException("Illegal Length: " + (p_i_x != null ? p_i_x.length : 0), FindingError.ECBADXS);
    }

    /**
     * Recovers both candidate public keys on the 160-bit curve from a raw x with no parity byte,
     * in the order getShutdownPubKeyOfY yields the two y values. Input of any length is read whole
     * as an unsigned x, with no range check against p. An x with no root gives an empty list
     * rather than an exception.
     */
    public static List<ECPubKey> recoveryShutdownPubKeyOfX(byte[] p_i_x) throws CryptoException {
        ECParameterSpec params = null;

        final List<ECPubKey> result = new ArrayList<>();

        // Logs the input x in hex at debug level before any check.
        Fog.d(TAG, "recoveryShutdownPubKeyOfX, p_i_x:" + ByteArrayUtil.toHexStr(p_i_x));
        if (p_i_x != null) {
            params = getNistP160Params();
            if (params != null) {

                // compute second element p_i_y
                BigInteger p_i_x_int = new BigInteger(1, p_i_x);
                EllipticCurve curve = params.getCurve();
                BigInteger p = ((ECFieldFp) curve.getField()).getP();
                final List<BigInteger> recovery_y =
                        getShutdownPubKeyOfY(p_i_x_int, p, curve.getA(), curve.getB());

                if (recovery_y == null) {
                    Fog.e(TAG, "recoveryShutdownPubKeyOfX: " + "recovery y failed!");
                    return result;
                }

                // Both keys share the same x and differ only in y.
                result.add(ECPubKey.create(p_i_x_int.toByteArray(), recovery_y.get(0).toByteArray(), params));
                result.add(ECPubKey.create(p_i_x_int.toByteArray(), recovery_y.get(1).toByteArray(), params));
                return result;
            }
        }

        Fog.e(TAG, "recoveryShutdownPubKeyOfX: " + FindingError.ECBADXS);
        // Reached only for null input, since the non-null path always returns; the message then
        // reports length 0.
        throw new CryptoException("Illegal Length: " + (p_i_x != null ? p_i_x.length : 0), FindingError.ECBADXS);
    }

    /**
     * Example: a 160-bit x whose top bit is set has a 21-byte toByteArray with a leading 0x00, so
     * with length 20 the copy starts at index 1 and drops it; a 19-byte value gets one zero byte
     * in front.
     */
    public static void tailArraycopy(final byte[] src, byte[] dest, int destPos, int length)
            throws CryptoException {
        // copies the last `length` bytes of src, left-padding with zeros when src is shorter
        int srcPos = src.length - length;
        if (srcPos < 0) {
            // The zero padding fills the gap so dest always receives exactly length bytes starting
            // at destPos.
            final byte[] byteZero = new byte[length - src.length];
            Arrays.fill(byteZero, (byte) 0);
            System.arraycopy(byteZero, 0, dest, destPos, byteZero.length);
            destPos += byteZero.length;
            length -= byteZero.length;
            srcPos = 0;
        }
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * Encodes a 160-bit public key in compressed form: 2 for even y or 3 for odd y, then x at a
     * fixed 20 bytes. recoveryECPubKeyOfX parses this format back.
     */
    public static byte[] xOfECPubKey160(final ECPubKey puKey) throws CryptoException {
        BigInteger xOfECPubKey = puKey.ecPublicKey.getW().getAffineX();
        boolean isHeadOdd = puKey.ecPublicKey.getW().getAffineY().testBit(0);

        // (20·8 + 7)/8 + 1 = 21 bytes.
        byte[] x = new byte[(20 * 8 + 7) / 8 + 1];
        x[0] = (byte) (isHeadOdd ? 3 : 2);
        tailArraycopy(xOfECPubKey.toByteArray(), x, 1, 20);
        return x;
    }

    /**
     * The 256-bit form: parity byte plus a 32-byte x, 33 bytes in all, read back by
     * recoveryECPubKeyOfX.
     */
    public static byte[] xOfECPubKey256(final ECPubKey puKey) throws CryptoException {
        BigInteger xOfECPubKey = puKey.ecPublicKey.getW().getAffineX();
        boolean isHeadOdd = puKey.ecPublicKey.getW().getAffineY().testBit(0);

        byte[] x = new byte[(32 * 8 + 7) / 8 + 1];
        x[0] = (byte) (isHeadOdd ? 3 : 2);
        tailArraycopy(xOfECPubKey.toByteArray(), x, 1, 32);
        return x;
    }
}
