/*
 * Serves the phone's identity key, public key, join time, key agreement strategy and rotation keys
 * from a PhoneJoin record that refresh() restores through PhoneJoinDataSource. refresh() must
 * succeed first; until then every getter logs an error and returns a fallback value. The data
 * source is built once from LostManager's application context and reused, and each refresh
 * replaces the cached record.
 */
package com.heytap.finding.ownercore.lost;

import android.content.Context;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.data.PhoneJoin;
import com.heytap.finding.data.PhoneJoinDataSource;
import com.heytap.finding.data.PrefsException;

public class PhoneLostRepository extends AbstractLostRepository {
    private static final String TAG = "PhoneLostRepository";

    PhoneJoinDataSource mPhoneJoinDataSource;
    /**
     * Null until refresh() restores a record; each getter checks it before delegating.
     */
    PhoneJoin mPhoneJoin;

    @Override
    public String getIdentityKey() {
        if (mPhoneJoin == null) {
            Fog.e(TAG, "getIdentityKey: failed. No PhoneJoin");
            return "";
        }
        return mPhoneJoin.getIdentityKey();
    }

    @Override
    public String getInitialPublicKey() {
        if (mPhoneJoin == null) {
            Fog.e(TAG, "getInitialPublicKey: failed. No PhoneJoin");
            return "";
        }
        return mPhoneJoin.getPublicKey();
    }

    @Override
    public String getJoinTime() {
        if (mPhoneJoin == null) {
            Fog.e(TAG, "getJoinTime: failed. No PhoneJoin");
            // Without a record the join time falls back to "1", not to the empty string the key
            // getters return.
            return "1";
        }
        return mPhoneJoin.getJoinTime();
    }

    @Override
    public int getKeyAgreementStrategy() {
        if (mPhoneJoin == null) {
            Fog.e(TAG, "getKeyAgreementStrategy: failed. No PhoneJoin");
            return 0;
        }
        return mPhoneJoin.getKeyAgreementStrategy();
    }

    @Override
    public String getRotationKey(boolean isFast) {
        if (mPhoneJoin == null) {
            Fog.e(TAG, "getRotationKey: failed. No PhoneJoin");
            return "";
        }
        // The flag is passed inverted, so isFast true asks PhoneJoin for getRotationKey(false).
        return mPhoneJoin.getRotationKey(!isFast);
    }

    @Override
    public void refresh() {
        try {
            Context context = LostManager.getInstance().getApplicationContext();
            // The data source is created only once; while the application context is null the
            // method returns early and leaves mPhoneJoin unchanged.
            if (mPhoneJoinDataSource == null) {
                if (context == null) {
                    Fog.i(TAG, "refresh: failed. FindingManager uninitialized");
                    return;
                }
                mPhoneJoinDataSource = PhoneJoinDataSource.create(context);
            }
            Fog.i(TAG, "refresh: mPhoneJoinDataSource: " + mPhoneJoinDataSource);
            mPhoneJoin = mPhoneJoinDataSource.restore();
            Fog.i(TAG, "refresh: mPhoneJoin: " + mPhoneJoin);
        } catch (PrefsException e) {
            // A PrefsException is only logged; if restore throws it, the assignment is skipped and
            // the previous mPhoneJoin stays.
            Fog.printException(TAG, e);
        }
    }
}
