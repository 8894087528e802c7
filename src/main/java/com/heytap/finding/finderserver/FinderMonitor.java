/*
 * Process-wide singleton that passes each incoming message's non-empty key and version to the key
 * collector, then the whole message to the track detector, skipping whichever is unregistered. It
 * also builds finding reports by recovering a public key from a key and ECIES-encrypting a
 * payload, with the scheme chosen by version and key length.
 */
package com.heytap.finding.finderserver;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.cryptography.CryptoException;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECPubKey;

import java.util.ArrayList;
import java.util.List;

/** 作为接收端 */
public class FinderMonitor {
  private static final String TAG = FinderMonitor.class.getSimpleName();

  private static final int SECP160R1_ROTATIONKEY = 21;
  private static final int SECP256R1_ROTATIONKEY = 33;

  private ITrackDetector mTrackDetector;
  private IKeyCollector mKeyCollector;

  private FinderMonitor() {}

  public static class Holder {
    private static final FinderMonitor INSTANCE = new FinderMonitor();

    private Holder() {}
  }

  /**
   * Holder is loaded, and the instance built, on the first getInstance call.
   */
  public static FinderMonitor getInstance() {
    return Holder.INSTANCE;
  }

  public @Nullable ITrackDetector getTrackDetector() {
    return mTrackDetector;
  }

  public List<FindingReport> makeFindingReportv2(byte[] key, int version, byte[] payload) {
    List<FindingReport> reports = new ArrayList<>();
    byte[] data = new byte[0];

    try {
      // SECP160R1 shutdown
      if (version == 1) {
        // Version 1 encrypts the payload under the first two recovered candidate keys, giving two
        // reports with the same key hex.
        List<ECPubKey> keys = CryptoUtil.recoveryShutdownPubKeyOfX(key);
        if (keys.isEmpty()) {
          return reports;
        }
        data = CryptoUtil.encryptECIES160(payload, keys.get(0));
        reports.add(new FindingReport(ByteArrayUtil.toHexStr(key), ByteArrayUtil.toHexStr(data)));

        data = CryptoUtil.encryptECIES160(payload, keys.get(1));
        reports.add(new FindingReport(ByteArrayUtil.toHexStr(key), ByteArrayUtil.toHexStr(data)));

        return reports;
      }

      // 按密钥长度选择 SECP160R1 或 SECP256R1
      if (version == 0) {
        ECPubKey keySecp160r1 = CryptoUtil.recoveryECPubKeyOfX(key);
        // A 21-byte key selects ECIES160 and a 33-byte key ECIES256; any other length still adds a
        // report, with data left as the empty array.
        if (key.length == SECP160R1_ROTATIONKEY) {
          data = CryptoUtil.encryptECIES160(payload, keySecp160r1);
        }
        if (key.length == SECP256R1_ROTATIONKEY) {
          data = CryptoUtil.encryptECIES256(payload, keySecp160r1);
        }
        reports.add(new FindingReport(ByteArrayUtil.toHexStr(key), ByteArrayUtil.toHexStr(data)));
        return reports;
      }
    } catch (CryptoException e) {
      // A failure after the first version 1 report was added returns a list holding just that
      // report.
      Fog.printException(TAG, e);
    }
    // Reached for versions other than 0 and 1, and after a crypto failure.
    Fog.e(TAG, "makeFindingReport: failed.");
    return reports;
  }

  public void receive(Bundle msg) {
    if (msg == null) return;

    if (mKeyCollector != null) {
      byte[] key = msg.getByteArray("FindingKey");
      int version = msg.getInt("FindingVersion");
      if (!ByteArrayUtil.isEmpty(key)) {
        mKeyCollector.collect(key, version);
      }
    }

    if (mTrackDetector != null) {
      mTrackDetector.receive(msg);
    }
  }

  public void registerKeyCollector(IKeyCollector collector) {
    mKeyCollector = collector;
  }

  public void registerTrackDetector(ITrackDetector trackDetector) {
    mTrackDetector = trackDetector;
  }
}
