/*
 * Holds the result of a lock-screen password check: whether it passed, the retry count as a
 * string, and the cipher text of the password. It has the same fields and defaults as
 * RpmbScreenUnlockInfo, so values can be copied across field by field.
 */
package com.coloros.galvetro.rpmb.api.dto;

/**
 * 返回结果lockscreen
 */
public class  RpmbVerifyLockScreenPwdRet{
    /**
     * retryCount for password
     */
    private String retryCount = String.valueOf(0);

    /**
     * unlockCipher密文密码
     */
    private String unlockCipher;

    /**
     * unlock result
     */
    private boolean ok;

    /**
     * get retry count
     *
     * @return retry count
     */
    public String getRetryCount() {
        return retryCount;
    }

    /**
     * get unlock cipher
     *
     * @return unlock cipher
     */
    public String getUnlockCipher() {
        return unlockCipher;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }

    public void setUnlockCipher(String unlockCipher) {
        this.unlockCipher = unlockCipher;
    }

    @Override
    public String toString() {
        // Prints under the RpmbScreenUnlockInfo label, so log lines from either class look the
        // same.
        return "RpmbScreenUnlockInfo{" +
                "ok=" + ok +
                ", retryCount='" + retryCount + '\'' +
                ", unlockCipher='" + unlockCipher + '\'' +
                '}';
    }
}
