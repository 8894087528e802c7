/*
 * Gson request body wrapping a LockCredentialActiveClose under instruction, together with a
 * version string. The fields are package-private and set only through the constructor. Gson still
 * writes them because it reads fields reflectively.
 */
package com.oplus.galvetro.model.reqbodybean;

import com.google.gson.annotations.SerializedName;

public class LockCredentialActiveCloseReqBody {

    @SerializedName("instruction")
    LockCredentialActiveClose instruction;

    @SerializedName("version")
    String version;

    public LockCredentialActiveCloseReqBody(LockCredentialActiveClose instruction, String version) {

        this.instruction = instruction;
        this.version = version;
    }
}
