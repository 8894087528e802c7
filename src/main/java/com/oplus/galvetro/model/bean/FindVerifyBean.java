package com.oplus.galvetro.model.bean;

import com.coloros.galvetro.basecommon.error.FindResult;

/**
 * Same shape as FindStatusBean: a language string and a FindResult, reachable both as public
 * fields and through plain getters and setters.
 */
public class FindVerifyBean {

    public String language;

    public FindResult verifyResult;

    public String getLanguage() {
        return this.language;
    }

    public FindResult getVerifyResult() {
        return this.verifyResult;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVerifyResult(FindResult findResult) {
        this.verifyResult = findResult;
    }
}
