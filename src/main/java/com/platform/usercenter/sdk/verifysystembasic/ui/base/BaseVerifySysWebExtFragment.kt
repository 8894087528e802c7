/*
 * Builds a screen of a zero-height title-bar view above a WebView that fills the rest, and lets
 * subclasses fill in the parts through open hooks: arguments, WebSettings, clients, user agent and
 * a last view callback. onCreateView calls those hooks in a fixed order and registers JsBridge,
 * whose page calls go to onJsFinish, onOpenWebView and the checkBackPress flag. backStack and
 * showNewFragment move between pages in the activity's fragment back stack. onDestroyView destroys
 * the WebView and clears mWebView, so later runJSMethod calls do nothing.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.heytap.webpro.core.ViewReceiver
import com.heytap.webpro.jsapi.JsApiCallback
import com.heytap.webpro.jsapi.ResponseHandler
import com.platform.usercenter.uws.view.web_client.UwsWebViewChromeClient
import com.platform.usercenter.uws.view.web_client.UwsWebViewClient
import org.json.JSONObject

/**
 * Base of the verify SDK's web pages: a title bar over a WebView, with the page's JS calls
 * ("finish", "open" and the back-press handshake) handed to the subclass.
 */
abstract class BaseVerifySysWebExtFragment : Fragment() {

    /**
     * Nullable because it exists only from onCreateView until onDestroyView; callers must handle
     * null outside that span.
     */
    protected var mWebView: WebView? = null
    /**
     * Set in onCreateView; reading it or mColorAppBarLayout before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mRootView: View
    protected lateinit var mColorAppBarLayout: View

    /** Set by the page (setBackPress) when it wants to handle back itself. */
    var checkBackPress = false

    open fun getProductId(): String? = null

    open fun onCreateUcWebViewClient(): UwsWebViewClient? = null

    open fun onCreateUcWebChromeClient(): UwsWebViewChromeClient? = null

    open fun customUaString(s: String?): String? = s

    open fun onJsFinish(argumentJsonObject: ResponseHandler?, callBack: JsApiCallback?): Boolean = false

    open fun onOpenWebView(handler: ResponseHandler?, jsApiCallback: JsApiCallback?): Boolean = false

    open fun setWebViewSettings(settings: WebSettings?) {
        settings?.javaScriptEnabled = true
        settings?.domStorageEnabled = true
    }

    /** Reads the fragment arguments; called before the view is built. */
    open fun dealParam() {
    }

    open fun startLoad() {
    }

    open fun onCreateView(container: ViewGroup?, savedInstanceState: Bundle?, receiver: ViewReceiver) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs first, so the subclass has read its arguments before any settings, client or
        // user-agent hook below is called.
        dealParam()
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val appBar = View(context)
        // Height 0 with no weight, so the bar takes no space unless a subclass resizes it.
        root.addView(appBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0))
        val webView = WebView(context)
        // Weight 1 with height 0 makes the WebView take all the height the bar leaves.
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        mRootView = root
        mColorAppBarLayout = appBar
        mWebView = webView
        setWebViewSettings(webView.settings)
        // A null client from the hook keeps the WebView's current client; the same holds for the
        // chrome client and the user agent below.
        onCreateUcWebViewClient()?.let { webView.webViewClient = it }
        onCreateUcWebChromeClient()?.let { webView.webChromeClient = it }
        // The hook gets the WebView's default user agent; the base returns it unchanged, and a
        // null result keeps the default.
        customUaString(webView.settings.userAgentString)?.let { webView.settings.userAgentString = it }
        webView.addJavascriptInterface(JsBridge(), JS_BRIDGE_NAME)
        // The subclass hook runs last, when settings, clients and the bridge are all in place.
        onCreateView(container, savedInstanceState, ViewReceiver(root))
        return root
    }

    /** Runs a JS function of the page. */
    fun runJSMethod(method: String) {
        // Wraps the name as a call with no arguments: runJSMethod(KEY_JS_BACK_PRESS) evaluates
        // "javascript:onBackPress()". The JS result is dropped.
        mWebView?.evaluateJavascript("javascript:$method()", null)
    }

    /** Leaves this page: pops it, or closes the activity when it is the last one. */
    open fun backStack(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        // With 2 or more entries the top page is popped; with 1 or 0 the whole activity finishes.
        if (fm.backStackEntryCount > 1) {
            fm.popBackStack()
        } else {
            activity.finish()
        }
    }

    open fun showNewFragment(
        activity: FragmentActivity,
        fragment: Fragment?,
        anchor: Int,
        bundles: Bundle?,
        isAnim: Boolean
    ) {
        if (fragment == null) {
            return
        }
        // Null bundles leave the fragment's existing arguments as they are.
        bundles?.let { fragment.arguments = it }
        // Replace plus addToBackStack lets backStack pop back to the page before.
        // commitAllowingStateLoss also commits after the activity's state is saved.
        activity.supportFragmentManager.beginTransaction()
            .replace(anchor, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        mWebView?.destroy()
        mWebView = null
        super.onDestroyView()
    }

    /** The page's JS calls, run on the main thread. */
    inner class JsBridge {
        /**
         * WebView calls these methods on a thread of its own, not the main thread, so each page
         * call is posted through post().
         */
        @JavascriptInterface
        fun onFinish(json: String?) {
            post { onJsFinish(ResponseHandler(parse(json)), null) }
        }

        @JavascriptInterface
        fun openWebView(json: String?) {
            post { onOpenWebView(ResponseHandler(parse(json)), null) }
        }

        @JavascriptInterface
        fun setBackPress(check: Boolean) {
            // Set on the bridge thread, not posted.
            checkBackPress = check
        }

        private fun parse(json: String?): JSONObject? =
            try {
                // Null, empty or malformed JSON all become a null JSONObject, and the hook still
                // runs with a ResponseHandler wrapping null.
                if (json.isNullOrEmpty()) null else JSONObject(json)
            } catch (e: Exception) {
                null
            }

        private fun post(action: () -> Unit) {
            // Dropped when the fragment has no activity. isAdded is checked when the action runs,
            // so a fragment detached after posting skips it.
            activity?.runOnUiThread { if (isAdded) action() }
        }
    }

    companion object {
        const val KEY_JS_BACK_PRESS = "onBackPress"
        const val JS_BRIDGE_NAME = "VerifySys"
    }
}
