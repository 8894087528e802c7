package com.platform.usercenter.sdk.verifysystembasic

/** Trace events of the verify SDK's own working (technology traces). */
object TechnologyTrace {
    @JvmStatic
    fun checkHasInit(stackTrace: String, threadName: String, className: String): Map<String, String> {
        return mapOf(
            "log_tag" to "verify_sys",
            "event_id" to "check_has_init",
            "stack_trace" to stackTrace,
            "thread_name" to threadName,
            "class_name" to className
        )
    }
}
