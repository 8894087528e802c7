/*
 * Wraps Gson, with a new instance per call, to convert lists and objects to JSON and back.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import com.google.gson.Gson
import com.platform.usercenter.tools.Preconditions

object JsonUtils {
    fun <T> arrayToString(list: List<T>?): String {
        return Gson().toJson(list)
    }

    fun <T> stringToArray(s: String?, c: Class<Array<T>>?): MutableList<T> {
        val os = Gson().fromJson<Array<T>>(s, c)
        return os!!.toMutableList()
    }

    fun <T> stringToClass(s: String?, c: Class<T>?): T {
        return Gson().fromJson(s, c)
    }

    fun toJson(`object`: Any?): String {
        // Null becomes an empty string, not the JSON literal null.
        return if (`object` == null) "" else Gson().toJson(Preconditions.checkNotNull(`object`))
    }
}
