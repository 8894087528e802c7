/*
 * Base fragment for styled web pages. It keeps the hosting activity as a FragmentHost and holds an
 * optional toolbar that subclasses hand in through setToolbar. It tracks whether a fixed title was
 * supplied so that page titles reported later do not overwrite it.
 */
package com.heytap.webview.extension.activity

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.webview.extension.fragment.WebExtFragment
import style.StyleResolver

open class BaseStyleFragment : WebExtFragment() {

    private lateinit var fragmentHost: FragmentHost
    private var toolbar: COUIToolbar? = null
    private var hasTitle = false

    /**
     * A null class acts as a wildcard, so it matches any activity.
     */
    internal fun matchesActivityClass(className: Class<out FragmentActivity?>?, activity: FragmentActivity): Boolean {
        return className == null || className == activity.javaClass
    }

    fun getFragmentHost(): FragmentHost {
        return fragmentHost
    }

    fun setLightStatusBar(isLight: Boolean) {
        StyleResolver.setStatusBarLight(activity, isLight)
    }

    fun updateNavigationIcon(isLight: Boolean) {
        if (isLight) {
            toolbar?.navigationIcon = StyleResolver.getNavigationIcon(activity, android.R.attr.homeAsUpIndicator)
        } else {
            toolbar?.navigationIcon = null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement FragmentHost, or this cast throws a
        // ClassCastException.
        fragmentHost = context as FragmentHost
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when the title argument has non-blank text, so a value of "  " trims to empty
        // and gives false.
        hasTitle = arguments?.getString("DefaultStyle.title")?.trim()?.isNotEmpty() == true
    }

    override fun onReceivedTitle(title: String?) {
        // Page titles reach the toolbar only when no fixed title was given, and a null or empty
        // page title leaves the current one in place.
        if (!hasTitle) {
            if (!title.isNullOrEmpty()) {
                toolbar?.title = title
            }
        }
    }

    fun setToolbar(toolbar: COUIToolbar?) {
        this.toolbar = toolbar
    }
}
