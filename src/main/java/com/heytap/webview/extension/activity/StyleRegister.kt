/*
 * Process-wide registry that maps style names to fragment classes. The entry points are kept and
 * static so that other code can call them by name.
 */
package com.heytap.webview.extension.activity

import androidx.annotation.Keep
import com.heytap.webview.extension.fragment.WebExtFragment

@Keep
object StyleRegister {

    private val fragmentByStyle: MutableMap<String, Class<out WebExtFragment>> = mutableMapOf()

    @JvmStatic
    @Keep
    fun registerFragment(styleName: String, fragmentClass: Class<out WebExtFragment>) {
        // Registering a name again replaces the earlier class.
        fragmentByStyle[styleName] = fragmentClass
    }

    fun getFragment(styleName: String): Class<out WebExtFragment>? {
        // Returns null for a name that was never registered.
        return fragmentByStyle[styleName]
    }
}
