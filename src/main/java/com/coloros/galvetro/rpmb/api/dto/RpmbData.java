/*
 * Holds one record of account, key, device identifiers and a lock-state code, filled field by
 * field through setters and read back through matching getters. All fields start null or zero and
 * nothing is checked, so callers must handle unset values. toString joins the set values into one
 * string.
 */
package com.coloros.galvetro.rpmb.api.dto;

import android.text.TextUtils;

/**
 * Data class for RPMB data
 */
public class RpmbData {
    private String mAccountName;
    private String mAesKey;
    private String mSsoid;
    private String mImei;
    private int mLockdeadState;
    private String errMsg;
    private String mUniqueId;
    private String mRsaVersion;

    public String getAccountName() {
        return mAccountName;
    }

    public String getAesKey() {
        return mAesKey;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getImei() {
        return mImei;
    }

    public int getLockdeadState() {
        return mLockdeadState;
    }

    public String getRsaVersion() {
        return mRsaVersion;
    }

    public String getSsoid() {
        return mSsoid;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public void setAesKey(String aesKey) {
        mAesKey = aesKey;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    public void setLockdeadState(int lockdeadState) {
        mLockdeadState = lockdeadState;
    }

    public void setRsaVersion(String mRsaVersion) {
        this.mRsaVersion = mRsaVersion;
    }

    public void setSsoid(String ssoid) {
        mSsoid = ssoid;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Non-empty strings are appended in the fixed order account name, AES key, lock state,
        // IMEI, SSOID, unique id, with no separators. errMsg and mRsaVersion never appear in the
        // result.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mAccountName)) {
            sb.append(mAccountName);
        }

        if (!TextUtils.isEmpty(mAesKey)) {
            sb.append(mAesKey);
        }

        // The lock state is appended even when zero, so the result is never empty. For example,
        // account "a", state 2, SSOID "s" and all else null gives "a2s".
        sb.append(String.valueOf(mLockdeadState));
        if (!TextUtils.isEmpty(mImei)) {
            sb.append(mImei);
        }

        if (!TextUtils.isEmpty(mSsoid)) {
            sb.append(mSsoid);
        }

        if (!TextUtils.isEmpty(mUniqueId)) {
            sb.append(mUniqueId);
        }
        return sb.toString();
    }
}
