package com.platform.usercenter.sdk.verifysystembasic.data

/**
 * Result of a verify page as the page reports it: a code, a message and the ticket (or the cancel
 * flag). SendMsgUtil maps it to the VerifyResultData that goes back to the caller.
 */
class InnerVerifyResultData @JvmOverloads constructor(
    var code: String?,
    var msg: String?,
    var data: Data? = null
) {
    class Data(var ticket: String?, var cancel: Boolean)
}
