package com.platform.usercenter.sdk.verifysystembasic.data

import com.google.gson.Gson

/** The calling app (package and version) that a verify request names. */
class AppInfo {
    var packageName: String? = null
    var appVersion: Int = 0

    companion object {
        @JvmStatic
        fun toJson(appInfo: AppInfo?): String {
            return if (appInfo == null) "" else Gson().toJson(appInfo)
        }
    }
}
