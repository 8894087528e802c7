/*
 * Collects query parameters and renders them onto a base URL. addParam buffers name and value
 * pairs, and build sorts them by name, percent-encodes the values and joins them with &.
 * appendQuery then attaches the result with ? or &, depending on what the base already holds.
 */
package app.url

import android.util.Pair
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class UrlBuilder(private val baseUrl: String) {

    private val params: ArrayList<Pair<String, String>> = ArrayList()

    companion object {
        // Orders query parameters by name.
        private val paramComparator = Comparator<Pair<String, String>> { p1, p2 ->
            val name1 = p1.first
            val name2 = p2.first
            val length1 = name1?.length ?: 0
            val length2 = name2?.length ?: 0
            // Plain String.compareTo, so ordering goes by UTF-16 code units and "B" sorts before
            // "a".
            name1.compareTo(name2)
        }

        // Example: "/p" gives "/p?q", "/p?x=1" gives "/p?x=1&q", and "/p?x=1&" also gives
        // "/p?x=1&q".
        fun appendQuery(url: String, query: String): String {
            return if (url.contains("?")) {
                if (url.endsWith("&")) {
                    url + query
                } else {
                    "$url&$query"
                }
            } else {
                "$url?$query"
            }
        }

        fun newBuilder(url: String): UrlBuilder {
            return UrlBuilder(url)
        }
    }

    fun addParam(name: String?, value: String): UrlBuilder {
        // Null or empty names are dropped silently; the value is kept as given, even if empty.
        if (name != null && name.isNotEmpty()) {
            params.add(Pair(name, value))
        }
        return this
    }

    @Throws(IllegalArgumentException::class)
    fun build(): String {
        if (params.isEmpty()) {
            return baseUrl
        }

        // Sorts the stored list in place. The sort is stable, so repeated names keep their
        // insertion order.
        Collections.sort(params, paramComparator)
        val sb = StringBuilder()

        try {
            for (param in params) {
                if (sb.isNotEmpty()) {
                    sb.append("&")
                }
                val value = param.second
                // Only values are encoded, while names go in as given; an empty value still writes
                // "name=". Example: (b,2) and (a,x y) on /p yield /p?a=x+y&b=2.
                if (value != null && value.isNotEmpty()) {
                    sb.append(param.first)
                    sb.append("=")
                    sb.append(
                        URLEncoder.encode(
                            param.second,
                            "UTF-8"
                        )
                    )
                } else {
                    sb.append(param.first)
                    sb.append("=")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            throw IllegalArgumentException(e.message)
        }

        return appendQuery(baseUrl, sb.toString())
    }
}
