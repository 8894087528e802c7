/*
 * Holds an EC public and private key together, wrapping each in ECPubKey and ECPriKey when
 * constructed so callers get both wrappers.
 */
package com.heytap.finding.cryptography;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

public class ECKeyPair {

  ECPubKey ecPubKey;
  ECPriKey ecPriKey;

  public ECKeyPair(ECPublicKey ecPublicKey, ECPrivateKey ecPrivateKey) {
    ecPubKey = new ECPubKey(ecPublicKey);
    ecPriKey = new ECPriKey(ecPrivateKey);
  }

  public ECPriKey getEcPriKey() {
    return ecPriKey;
  }

  public ECPubKey getEcPubKey() {
    return ecPubKey;
  }
}
