/*
 * Mutable holder of public fields describing a device to join, plus an optional extra Bundle.
 */
package com.heytap.finding.ownercore.join;

import android.os.Bundle;

public class JoinIntent {
    public String sn;
    public String productId;
    public String vendorId;
    public String fwVersion;
    public byte[] modelId;
    public int secureLevel;
    public int keyAgreementStrategy;

    public Bundle extraData;

}
