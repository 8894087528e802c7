/*
 * Holds a timeout, a language and a FindResult, and prints them in a compact brace form.
 */
package com.oplus.galvetro.model.bean;

import androidx.annotation.NonNull;

import com.coloros.galvetro.basecommon.error.FindResult;

public class VerifyInfoBean {

    public long timeout;

    public FindResult verifyResult;

    public String language;

    /**
     * For a fresh instance this yields {timeout:0,language:null,verifyResult:null}.
     */
    @Override
    @NonNull
    public String toString() {
        return "{timeout:" + this.timeout + ",language:" + this.language + ",verifyResult:" + this.verifyResult + '}';
    }
}
