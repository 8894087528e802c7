/*
 * Standard page style with a toolbar above the WebView. onCreateStyleView binds the views, then
 * initView sets up the toolbar's title, its back action and its navigation icon. The icon is
 * resolved again on every configuration change, and the back action asks the host to close this
 * fragment.
 */
package com.heytap.webview.extension.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.webview.extension.fragment.FragmentViewBinder

@StyleFragment
class DefaultStyleFragment : BaseStyleFragment() {

    private fun onNavigationClick(view: View) {
        // The host chooses what closing means, which can be popping the back stack or finishing
        // the activity.
        getFragmentHost().closeFragment(this)
    }

    fun initView(root: View) {
        val toolbar = root.findViewById<COUIToolbar>(R.id.coui_toolbar)
        toolbar.setNavigationOnClickListener { view -> onNavigationClick(view) }
        // This uses the same argument key that BaseStyleFragment checks, so a non-blank value here
        // also blocks page titles from replacing it.
        val title = arguments?.getString("DefaultStyle.title")
        toolbar.title = title
        setToolbar(toolbar)
        updateNavigationIcon(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The icon comes from a theme attribute, so it is looked up again after a configuration
        // change.
        updateNavigationIcon(true)
    }

    override fun onCreateStyleView(
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        receiver: FragmentViewBinder,
    ) {
        val root = LayoutInflater.from(activity).inflate(R.layout.coui_style_default, null)
        val webView: WebView = root.findViewById(R.id.coui_web_view)
        val stateLayer: ViewGroup = root.findViewById(R.id.coui_default_state_layout)
        receiver.withRoot(root).withWebView(webView).withStatusLayer(stateLayer)
        // initView must run after inflation because it looks up the toolbar inside this root.
        initView(root)
        setLightStatusBar(true)
    }
}
