package com.platform.usercenter.sdk.verifysystembasic.api

/** Lets the host app hand the verify SDK its device identifiers. */
interface VerifySensitiveInfoInterface {
    fun getDUID(): String
}
