package com.heytap.finding.cryptography;

import java.math.BigInteger;

/**
 * The finding back end's preset P-256 public key (affine x and y), against which the phone checks
 * the server's signatures during the join. The key belongs to the server the app talks to, so it
 * is taken from settings (system properties {@code find.backend.p256.x} / {@code .y}, hex) that
 * name that server's key; unset, the values are zero and every signature check fails.
 */
public final class CryptoSample {
    public static final String PROP_X = "find.backend.p256.x";
    public static final String PROP_Y = "find.backend.p256.y";

    public static final BigInteger PRESET_BACKEND_P256_PublicKey0_x = read(PROP_X);
    public static final BigInteger PRESET_BACKEND_P256_PublicKey0_y = read(PROP_Y);

    private CryptoSample() {
    }

    private static BigInteger read(String name) {
        String hex = System.getProperty(name, "");
        try {
            return hex.isEmpty() ? BigInteger.ZERO : new BigInteger(hex, 16);
        } catch (NumberFormatException e) {
            return BigInteger.ZERO;
        }
    }
}
