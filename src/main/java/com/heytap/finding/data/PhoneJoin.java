/*
 * Stored entity for the results of a join: fast and slow rotation keys, join time, identity key,
 * public key and key-agreement strategy. Each field is a string under a short preference key. The
 * IJoinResult constructor copies the values in, and the getters return them, parsing the strategy
 * back to an int.
 */
package com.heytap.finding.data;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;

@SuppressWarnings("unused")
public class PhoneJoin {

    private static final String TAG = "PhoneJoin";

    public PhoneJoin() {
    }

    /**
     * Each getter on result is called once here, and the int strategy is stored as its decimal
     * string.
     */
    public PhoneJoin(IJoinResult result) {
        mRotationKeyFast = result.getRotationKey(true);
        mRotationKeySlow = result.getRotationKey(false);
        mJoinTime = result.getJoinTime();
        mIdentityKey = result.getK0();
        mPublicKey = result.getP_0();
        mKeyAgreementStrategy = String.valueOf(result.getKeyAgreementStrategy());
    }

    @PrefInfo(name = "rkf")
    private String mRotationKeyFast;

    @PrefInfo(name = "rks")
    private String mRotationKeySlow;

    @PrefInfo(name = "jt")
    private String mJoinTime;

    @PrefInfo(name = "ik")
    private String mIdentityKey;

    @PrefInfo(name = "pk")
    private String mPublicKey;

    @PrefInfo(name = "kas")
    private String mKeyAgreementStrategy;

    public String getIdentityKey() {
        return mIdentityKey;
    }

    public String getJoinTime() {
        return mJoinTime;
    }

    /**
     * A missing or non-numeric value, including the text "null" saved from a null field, is logged
     * and yields 0.
     */
    public int getKeyAgreementStrategy() {
        try {
            return Integer.parseInt(mKeyAgreementStrategy);
        } catch (Exception e) {
            Fog.e(TAG, "getKeyAgreementStrategy: " + FindingError.ELBADKA);
            Fog.printException(TAG, e);
        }
        return 0;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    /**
     * true selects the fast key, false the slow one.
     */
    public String getRotationKey(boolean isFast) {
        if (isFast) return mRotationKeyFast;
        return mRotationKeySlow;
    }
}
