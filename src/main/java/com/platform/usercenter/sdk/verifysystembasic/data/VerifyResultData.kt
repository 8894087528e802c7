package com.platform.usercenter.sdk.verifysystembasic.data

/**
 * Verify result sent back to the caller (as JSON under KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT): the
 * mapped code, the message, the ticket and the request's business id and request code.
 */
class VerifyResultData(
    var code: String?,
    var msg: String?,
    var ticket: String?,
    var businessId: String?,
    var requestCode: String?
)
