/*
 * Hosts a web page in a bottom-sheet layout and turns the page's script calls into verification
 * results for the calling activity. newFragment stores the url and a wrap-content layout type in
 * the arguments, and dealParam reads the url back into mUrl. onViewCreated and startLoad load mUrl
 * into the WebView built in onCreateView. Back presses go through checkWebBack, which either hands
 * the press to the page or cancels with a result on the activity. onJsFinish reads a ticket from
 * the page's reply, sends a success or cancel message through the Messenger in the activity
 * intent, and then closes the sheet and activity or keeps them.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Messenger
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.heytap.webpro.core.e_2
import com.heytap.webpro.jsapi.JsApiResponse
import com.heytap.webpro.jsapi.c_2
import com.heytap.webpro.jsapi.h_2
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient
import com.platform.usercenter.sdk.verifysystembasic.ui.base.BaseVerifySysWebExtFragment
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.sdk.verifysystembasic.utils.JsonUtils
import com.platform.usercenter.sdk.verifysystembasic.utils.SendMsgUtil
import com.platform.usercenter.sdk.verifysystembasic.utils.WebViewHelper
import com.platform.usercenter.tools.json.JsonUtil
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.uws.view.UwsCheckWebView
import com.platform.usercenter.uws.view.observer.UwsWebExtObserver

import org.json.JSONObject

import app.trace2.ActionTrace

class TeenageFragment : BaseVerifySysWebExtFragment() {

    /**
     * Set only in dealParam. Because it is lateinit, a load through onViewCreated or startLoad
     * before dealParam has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mUrl: String

    /**
     * Posted so the change runs on the UI thread after any pending layout pass. The height becomes
     * WRAP_CONTENT and the params are assigned back, because assigning layoutParams is what
     * requests a new layout. Neither argument is used.
     */
    @ActionTrace(method = "webLayoutResize", product = "verify_sys")
    fun onUpdateWebLayout(response: h_2?, callback: c_2?) {
        mContentLayout.post {
            mContentLayout.layoutParams = mContentLayout.layoutParams.also {
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun dealParam() {
        super.dealParam()
        // A missing "url" key yields the text "null", not a Kotlin null, so mUrl is never null
        // once set.
        mUrl = requireArguments().getString("url", "null")
    }

    override fun onCreateView(
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        receiver: e_2
    ) {
        mLayoutType = layoutType
        mRootView = LayoutInflater.from(activity).inflate(R.layout.verify_sys_fragment_bottom_sheet_webview, null)
        mContentLayout = mRootView.findViewById(R.id.web_container)
        mErrorView = mRootView.findViewById(R.id.loading_error_view)
        mErrorView.setBackgroundColor(resources.getColor(R.color.verify_sys_transparent))
        // Tapping the error view retries through startLoad, which loads mUrl again.
        mErrorView.setOnClickListener {
            startLoad()
        }
        getContentView()?.also { view ->
            mContentLayout?.apply {
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                addView(view, layoutParams)
                // The content view is used as the WebView itself when it is a UwsCheckWebView.
                // Otherwise its child with id webView is looked up, which can give null and ends
                // setup below.
                mWebView = if (view is UwsCheckWebView) view else {
                    view.findViewById(R.id.webView)
                }
            }
        }
        // Without a WebView, the receiver, the observer and the WebView settings are all left
        // unset.
        if (null == mWebView) {
            UCLogUtil.e("WebView is null, please provide a WebView in method getContentView,if in xml,webview's id must be webView")
            return
        }
        receiver.d(mRootView)
            .f(mWebView)
            .e(FrameLayout(requireActivity()))
        mCoreObserver = UwsWebExtObserver(this)
        setWebViewSettings(mWebView.settings)
        mWebView?.takeIf {
            true
        }?.also {
            setWebViewSettings(it.settings)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the url as soon as the view exists. startLoad, which the error view also calls,
        // loads the same url.
        mWebView?.loadUrl(mUrl)
    }

    companion object {

        /**
         * The arguments carry the url under "url", which dealParam reads back, and the same layout
         * type that getLayoutType returns.
         */
        fun newFragment(urlStr: String): TeenageFragment {
            val f = TeenageFragment()
            val bundle = Bundle()
            bundle.putString("url", urlStr)
            bundle.putString(
                "layout_type_key",
                "layout_type_web_wrap_content"
            )
            f.arguments = bundle
            return f
        }
    }

    override fun getProductId(): String {
        return ApkInfoUtil.getProductStr(requireContext())
    }

    /**
     * The fragment is the callback's lifecycle owner, so the callback is removed when the fragment
     * is destroyed. While the fragment is started, the callback handles the activity's back
     * presses instead of the default handling.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher
            .addCallback(
                this, object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        checkWebBack()
                    }
                })
    }

    /**
     * checkBackPress comes from the base class. When it is true, the page receives
     * KEY_JS_BACK_PRESS and handles the press. Otherwise the fragment cancels at once.
     */
    private fun checkWebBack() {
        UCLogUtil.i("checkBackPress: $checkBackPress")
        if (checkBackPress) {
            runJSMethod(KEY_JS_BACK_PRESS)
        } else {
            backAction()
        }
    }

    /**
     * Builds a cancel result with a null ticket and the flag set to true. Its JSON is stored under
     * "key_verifyResult" on the activity's own intent, which is then returned through setResult
     * before backStack runs.
     */
    private fun backAction() {
        val dataBean = InnerVerifyResultData(
            "VERIFY_RESULT_CODE_CANCEL",
            "VERIFY_RESULT_CODE_CANCEL",
            InnerVerifyResultData.Data(
                null,
                true
            )
        )
        val result = JsonUtils.toJson(dataBean)
        activity?.also {
            val intent = it.intent
            if (intent != null) {
                intent.putExtra(
                    "key_verifyResult",
                    result
                )
            }
            // The same intent object is passed, so the extra written above travels with the
            // result. With no intent, setResult receives null data.
            it.setResult(145, it.intent)
            backStack(it)
        }
    }

    override fun onJsFinish(response: h_2?, callback: c_2?): Boolean {
        val argumentJsonObject = response?.a()
        UCLogUtil.i("onJsFinish done setResult")
        // A null argument gives "", which JSONObject rejects. The exception is caught and logged,
        // and ticket stays empty, so the result is a cancel.
        val data = argumentJsonObject?.toString() ?: ""
        var ticket = ""
        activity?.also {
            try {
                val jsonDataObject = JSONObject(data).optJSONObject("data")
                ticket = JsonUtil.getjsonString(jsonDataObject, "ticket")
            } catch (e: Exception) {
                UCLogUtil.e("VerifySysBasicWebExtFragment", e)
            }
            val intent = it.intent
            if (intent != null) {
                // The Messenger comes from the intent that started the activity. An empty ticket
                // reports cancel and any other value reports success, with the flag set to whether
                // the ticket is empty. For example, "abc" sends success with false, and "isFinish"
                // also sends success.
                val realMessenger = intent.getParcelableExtra(
                    "key_messenger"
                ) as Messenger?
                SendMsgUtil.sendVerifyResultMessage(
                    realMessenger,
                    InnerVerifyResultData(
                        if (TextUtils.isEmpty(ticket)) {
                            "VERIFY_RESULT_CODE_CANCEL"
                        } else {
                            "VERIFY_RESULT_CODE_SUCCESS"
                        },
                        "",
                        InnerVerifyResultData.Data(
                            ticket,
                            TextUtils.isEmpty(ticket)
                        )
                    ),
                    null,
                    null,
                    "TEENAGE_TYPE"
                )
            }

            // Any ticket other than "isFinish", including an empty one, closes the activity. If
            // the "bottom_sheet" dialog is added, the activity finishes only after that dialog is
            // dismissed. Otherwise it finishes at once. For "isFinish", the decor view is made
            // visible instead and the activity stays open.
            if (ticket != "isFinish") {
                activity?.apply {
                    var bottomSheetDialog =
                        supportFragmentManager.findFragmentByTag("bottom_sheet")
                    if (bottomSheetDialog is COUIBottomSheetDialogFragment && bottomSheetDialog.isAdded) {
                        bottomSheetDialog.setOnDismissListener {
                            finish()
                        }
                        bottomSheetDialog.dismiss()
                    } else {
                        finish()
                    }
                }
            } else {
                it.window.decorView.visibility = View.VISIBLE
            }
        }
        // Returns true on every path, including a parse failure.
        return true
    }

    /**
     * Uses the same OpenSdkClient flag and brand that openNewWebView passes on. Returns null when
     * the builder or the appended "account" builder is null.
     */
    override fun customUaString(userAgentString: String?): String? {
        val builder = WebViewHelper.getUaBuilder(
            userAgentString,
            requireActivity(),
            OpenSdkClient.get().isOpen,
            OpenSdkClient.get().curBrand,
            OpenSdkClient.get().isExp
        )
        builder?.appendBusiness("account")?.also {
            return it.buildString()
        }
        return null
    }

    override fun startLoad() {
        // Only an empty url is skipped. The "null" default set by dealParam is not empty and is
        // loaded.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView?.loadUrl(mUrl)
        }
    }

    /**
     * Matches the layout type that newFragment writes into the arguments.
     */
    override fun getLayoutType(): String {
        return "layout_type_web_wrap_content"
    }

    /**
     * Shares openNewWebView with onOpenWebViewEx and always returns true.
     */
    override fun onOpenWebView(response: h_2?, callback: c_2?): Boolean {
        openNewWebView(response, callback)
        return true
    }

    @ActionTrace(method = "open", product = "verify_sys")
    fun onOpenWebViewEx(response: h_2?, callback: c_2?) {
        openNewWebView(response, callback)
    }

    private fun openNewWebView(response: h_2?, callback: c_2?) {
        val argumentJsonObject = response?.a()
        // The JS callback is answered before the new activity starts. A null argument opens
        // none.
        if (argumentJsonObject != null) {
            JsApiResponse.invokeSuccess(callback, JSONObject())
        } else {
            JsApiResponse.invokeFailed(callback, "argumentJsonObject is null ")
            return
        }
        UCLogUtil.i("VerifySysBasicWebExtFragment", "onOpenWebViewExecutor done setResult ")
        // If the fragment is detached, nothing is started, even though the callback has already
        // been answered with success.
        activity?.also {
            // A missing "content" gives an empty url.
            val content = argumentJsonObject?.optString("content", "") ?: ""
            val intent = Intent(requireActivity(), VerifySysWebExtActivity::class.java)
            // CLEAR_TOP finishes any activities above an existing VerifySysWebExtActivity in the
            // task before this intent is delivered.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("key_web_url", content)
            // Passes the current OpenSdkClient open flag and brand, the same values customUaString
            // uses.
            intent.putExtra(
                "key_open_sdk",
                OpenSdkClient.get().isOpen
            )
            intent.putExtra(
                "key_brand",
                OpenSdkClient.get().curBrand
            )
            it.startActivity(intent)
        }
    }
}
