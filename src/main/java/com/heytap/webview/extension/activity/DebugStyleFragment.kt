/*
 * Debug page style with a URL field and a Go button above the WebView. onCreateStyleView inflates
 * the layout and passes the root, WebView and state layer to the binder. It then wires the button,
 * which loads the typed URL into the bound WebView.
 */
package com.heytap.webview.extension.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.garberex.appcompat.button.COUIButton
import com.heytap.webview.extension.fragment.FragmentViewBinder

@StyleFragment
class DebugStyleFragment : BaseStyleFragment() {

    private var urlInput: EditText? = null
    private var goButton: COUIButton? = null

    private fun onGoClicked(view: View) {
        val url = urlInput?.text.toString()
        // An empty field does nothing, so no blank URL is ever loaded.
        if (TextUtils.isEmpty(url)) {
            return
        }
        getWebView(WebView::class.java)?.loadUrl(url)
    }

    private fun bindGoButton() {
        goButton?.setOnClickListener { view: View -> onGoClicked(view) }
    }

    override fun onCreateStyleView(
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        receiver: FragmentViewBinder,
    ) {
        // The layout is inflated without a parent, and the binder takes over the root view.
        val root = LayoutInflater.from(activity).inflate(R.layout.coui_style_debug, null)
        val webView: WebView = root.findViewById(R.id.coui_web_view)
        val stateLayer: ViewGroup = root.findViewById(R.id.coui_state_sign_layout)
        urlInput = root.findViewById(R.id.coui_url_input)
        goButton = root.findViewById(R.id.coui_go_button)
        // The binder needs all three views, because the base fragment drives the WebView and the
        // state layer through them.
        receiver.withRoot(root).withWebView(webView).withStatusLayer(stateLayer)
        setLightStatusBar(true)
        // The listener is attached only after the button lookup, and a missing button leaves the
        // field without any trigger.
        bindGoButton()
    }
}
