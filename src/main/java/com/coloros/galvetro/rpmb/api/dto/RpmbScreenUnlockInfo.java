/*
 * Holds the outcome of an unlock attempt: a success flag, a retry count kept as a string, and an
 * unlock cipher text.
 */
package com.coloros.galvetro.rpmb.api.dto;

/**
 * RPMB unlock password retry information
 */
public class RpmbScreenUnlockInfo {
    /**
     * Starts as "0" rather than null, so a caller that reads it before any set still gets a
     * parseable count. ok starts false and unlockCipher starts null.
     */
    private String retryCount = String.valueOf(0);
    private String unlockCipher;
    private boolean ok;

    public String getRetryCount() {
        return retryCount;
    }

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
        return "RpmbScreenUnlockInfo{" +
                "ok=" + ok +
                ", retryCount='" + retryCount + '\'' +
                ", unlockCipher='" + unlockCipher + '\'' +
                '}';
    }
}
