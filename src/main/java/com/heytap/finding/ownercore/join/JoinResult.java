/*
 * Holds the key material and metadata of a finished join as strings, exposes them through the
 * IJoinResult getters, and fills them through matching setters. Each field starts with a fixed
 * default string, so a getter returns that default until its setter has run. The key agreement
 * strategy is kept as decimal text and parsed back to an int when read. getDetail gathers every
 * value into one multi-line text.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.base.utils.UTCUtil;
import com.heytap.finding.data.IJoinResult;

public class JoinResult implements IJoinResult {

    private static final String TAG = "JoinResult";

    private String mRotationKeyFast = "testOfRkf";
    private String mRotationKeySlow = "testOfRks";
    private String mJoinTime = "testOfJt";
    private String mK0 = "testOfK0";
    private String mP_0 = "testOfP_0";
    /**
     * Stored as text because setKeyAgreementStrategy writes String.valueOf(int), so 3 becomes "3",
     * and getKeyAgreementStrategy parses it back to 3.
     */
    private String mKeyAgreementStrategy = String.valueOf(0);

    public String getDetail()
    {
        StringBuilder sb = new StringBuilder();
        // Values are written in a fixed order, and the join time is passed through
        // UTCUtil.utc2TimestampSecond instead of being printed as stored.
        sb.append("Device Data:")
                .append("\nrkf:")
                .append(this.getRotationKey(true))
                .append("\nrks:")
                .append(this.getRotationKey(false))
                .append("\nK0:")
                .append(this.getK0())
                .append("\nP_0:")
                .append(this.getP_0())
                .append("\nkas:")
                .append(this.getKeyAgreementStrategy())
                .append("\njt: ")
                .append(UTCUtil.utc2TimestampSecond(this.getJoinTime()));
        return sb.toString();
    }

    @Override
    public String getJoinTime() {
        return mJoinTime;
    }

    @Override
    public String getK0() {
        return mK0;
    }

    @Override
    public int getKeyAgreementStrategy() {
        // A parse failure is logged and yields 0. The only writers are the initializer and the
        // setter, and both write String.valueOf of an int.
        int ret = 0;
        try {
            ret = Integer.parseInt(mKeyAgreementStrategy);
        }
        catch (Exception e){
            Fog.printException(TAG, e);
        }
        return ret;
    }

    @Override
    public String getP_0() {
        return mP_0;
    }

    @Override
    public String getRotationKey(boolean fast) {
        // The same flag chooses the field in setRotationKey, so true reads and writes the fast key
        // and false the slow one.
        return fast ? mRotationKeyFast : mRotationKeySlow;
    }


    public void setJoinTime(String joinTime) {
        this.mJoinTime = joinTime;
    }

    public void setK0(String k0) {
        this.mK0 = k0;
    }

    public void setKeyAgreementStrategy(int keyAgreementStrategy) {
        mKeyAgreementStrategy = String.valueOf(keyAgreementStrategy);
    }

    public void setP_0(String p0Value) {
        this.mP_0 = p0Value;
    }

    public void setRotationKey(boolean fast,String rotationKey) {
        if (fast) {
            this.mRotationKeyFast = rotationKey;
        }
        else {
            mRotationKeySlow = rotationKey;
        }
    }


}
