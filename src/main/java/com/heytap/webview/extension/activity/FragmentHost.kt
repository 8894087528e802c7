/*
 * Contract an activity must fulfil to host style fragments, opening a fragment and closing one.
 */
package com.heytap.webview.extension.activity

import com.heytap.webview.extension.fragment.WebExtFragment

interface FragmentHost {

    fun openFragment(fragment: WebExtFragment)

    fun closeFragment(fragment: WebExtFragment)
}
