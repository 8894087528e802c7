package com.oplus.galvetro.model.bean;

import com.coloros.galvetro.basecommon.error.FindResult;

/**
 * Mutable holder pairing a language string with a FindResult; the getters and setters read and
 * write the public fields directly, so both access paths see the same state.
 */
public class FindStatusBean {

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
