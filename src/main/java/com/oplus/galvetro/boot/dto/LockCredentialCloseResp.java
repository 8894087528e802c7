/*
 * Carries the fields of a lock-credential close result. Code and backToRpmb can be read through
 * getters, while closeSuccess and activeSwitchOpen are only set and appear only in toString.
 */
package com.oplus.galvetro.boot.dto;

public class LockCredentialCloseResp {

    private boolean closeSuccess;

    private boolean activeSwitchOpen;

    private String code;

    private String backToRpmb;

    public LockCredentialCloseResp() {
    }

    public String getBackToRpmb() {
        return this.backToRpmb;
    }

    public String getCode() {
        return this.code;
    }

    public void setActiveSwitchOpen(boolean activeSwitchOpen) {
        this.activeSwitchOpen = activeSwitchOpen;
    }

    public void setBackToRpmb(String backToRpmb) {
        this.backToRpmb = backToRpmb;
    }

    public void setCloseSuccess(boolean closeSuccess) {
        this.closeSuccess = closeSuccess;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Strings are wrapped in single quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "LockCredentialCloseResp" + "{" + "closeSuccess=" + closeSuccess + ", " + "activeSwitchOpen="
            + activeSwitchOpen + ", " + "code='" + code + "', " + "backToRpmb='" + backToRpmb + "'" + "}";
    }
}
