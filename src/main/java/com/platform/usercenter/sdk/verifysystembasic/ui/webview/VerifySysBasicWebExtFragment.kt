/*
 * Hosts a verification web page in a fragment, either alone in an activity or inside a panel, and
 * reports the outcome to the hosting activity. dealParam reads the URL and mode flags from the
 * arguments, and the WebView then loads that URL. JavaScript bridge calls either end the flow
 * through onJsFinish or push another instance of this fragment through openNewWebView. Both paths
 * write a result into the activity intent with code 145. mPanel decides whether navigation uses
 * the parent fragment's child manager or the base class. Camera permission is checked or requested
 * before the shared chrome client is told to start face verification.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.webview

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.heytap.webpro.core.ViewReceiver
import com.heytap.webpro.jsapi.JsApiCallback
import com.heytap.webpro.jsapi.JsApiResponse
import com.heytap.webpro.jsapi.ResponseHandler
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient
import com.platform.usercenter.sdk.verifysystembasic.ui.base.BaseVerifySysWebExtFragment
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.sdk.verifysystembasic.utils.JsonUtils
import com.platform.usercenter.sdk.verifysystembasic.utils.WebViewHelper
import com.platform.usercenter.sdk.verifysystembasic.webview.H5FaceVerifyWebChromeClient
import com.platform.usercenter.sdk.verifysystembasic.webview.WBH5FaceVerifySDK
import com.platform.usercenter.tools.json.JsonUtil
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.uws.view.web_client.UwsWebViewChromeClient
import com.platform.usercenter.uws.view.web_client.UwsWebViewClient
import app.trace2.ActionTrace
import app.trace2.ActivityTrace
import org.json.JSONObject

@ActivityTrace(activity = VerifySysWebExtActivity::class)
class VerifySysBasicWebExtFragment : BaseVerifySysWebExtFragment() {
    companion object{
        private const val CAMERA_PERMISSION = Manifest.permission.CAMERA
    }

    /**
     * Lazy, so requireActivity runs only on first use. Reading it before the fragment is attached
     * throws IllegalStateException.
     */
    private val mActivity: FragmentActivity by lazy { requireActivity() }
    /**
     * One lazily created instance serves as this fragment's chrome client and as the target of the
     * permission flow, so both work on the same object.
     */
    private val mH5WebChromeClient by lazy { H5FaceVerifyWebChromeClient(this@VerifySysBasicWebExtFragment) }
    private var mPermissionDeniedDialog: AlertDialog? = null

    /**
     * Set by dealParam and reads as the literal string "null" when the argument is missing.
     * Reading it before dealParam runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mUrl: String
    private var mBrand: String? = null

    private var mOpenSdk = false
    /**
     * Read from key_is_panel. It switches closing, page pushing and root layout padding to panel
     * behaviour.
     */
    private var mPanel = false

    private var defaultToDeviceProtectedStorage = false
    /**
     * isTrtc and mBelowApi21 keep the arguments of the last requestCameraPermission call, so the
     * asynchronous permission result can take the same branch.
     */
    private var isTrtc = false
    private var mBelowApi21 = false

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val mCameraPermissionLaunch =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                if (isTrtc) {
                    mH5WebChromeClient.enterTrtcFaceVerify()
                } else {
                    mH5WebChromeClient.enterOldModeFaceVerify(mBelowApi21)
                }
            } else {
                // A denial leads to the warning dialog, not straight to the settings page.
                openAppDetail()
            }
        }

    /**
     * The returned result is ignored; this launcher only opens the app details settings screen.
     */
    private val mSystemSettingsLaunch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {

    }

    override fun getProductId(): String? {
        return ApkInfoUtil.getProductStr(requireContext())
    }

    /**
     * onPageFinished is forwarded to the base client only when the reported progress is exactly
     * 100. Earlier calls are dropped.
     */
    override fun onCreateUcWebViewClient(): UwsWebViewClient? {
        return object : UwsWebViewClient(this) {
            override fun onPageFinished(webView: WebView, s: String) {
                if (webView.progress == 100) {
                    super.onPageFinished(webView, s)
                }
            }
        }
    }

    override fun onCreateUcWebChromeClient(): UwsWebViewChromeClient? {
        return mH5WebChromeClient
    }

    override fun customUaString(s: String?): String? {
        // The user agent is built from the incoming string plus the open-SDK state, brand and
        // isExp flag held by OpenSdkClient. If the builder or the appended business tag is null,
        // null is returned.
        val uaBuilder = WebViewHelper.getUaBuilder(
            s,
            requireActivity(),
            OpenSdkClient.get().isOpen(),
            OpenSdkClient.get().curBrand,
            OpenSdkClient.get().isExp
        )
        if (uaBuilder != null) {
            val flexibleWindowSupport = uaBuilder.appendBusiness("account")
            if (flexibleWindowSupport != null) {
                return flexibleWindowSupport.buildString()
            }
        }
        return null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is the lifecycle owner, so the callback is active only while this fragment
        // is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    checkWebBack()
                }
            })
    }

    /**
     * Builds a cancel result and stores it as JSON under key_verifyResult with result code 145,
     * then closes via backStack. Nothing happens once the fragment is detached.
     */
    private fun backAction() {
        val verifyResultData = InnerVerifyResultData(
            "VERIFY_RESULT_CODE_CANCEL",
            "VERIFY_RESULT_CODE_CANCEL",
            InnerVerifyResultData.Data(null, true)
        )
        val resultJson = JsonUtils.toJson(verifyResultData)
        activity?.let { activity ->
            activity.intent?.putExtra("key_verifyResult", resultJson)
            activity.setResult(145, activity.intent)
            backStack(activity)
        }
    }

    /**
     * Public so the panel host can route its back key here. When the page has asked to intercept
     * back (checkBackPress), the press goes to JavaScript. Otherwise it cancels through
     * backAction.
     */
    fun checkWebBack() {
        UCLogUtil.i("checkBackPress: $checkBackPress")
        if (checkBackPress) {
            runJSMethod(KEY_JS_BACK_PRESS)
        } else {
            backAction()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up button follows the same path as the system back key.
        return if (android.R.id.home == item.itemId) {
            checkWebBack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The raw argument JSON is stored as the result before parsing, so the caller receives it even
     * when parsing fails. data.ticket picks the branch. An empty ticket closes via backStack,
     * "isFinish" makes the window visible again, and any other ticket finishes the activity, or
     * loads data.callbackUrl when that is non-empty. With no argument JSON, JSONObject("") throws,
     * the ticket stays empty, and the fragment closes.
     */
    override fun onJsFinish(argumentJsonObject: ResponseHandler?, callBack: JsApiCallback?): Boolean {
        val jsonLocal = argumentJsonObject?.jsonObject
        UCLogUtil.i("onJsFinish done setResult")
        var dataStr = ""
        var data = ""
        if (jsonLocal != null) {
            data = jsonLocal.toString()
        }
        activity?.let { activity ->
            var code = ""
            try {
                val jsonObjectLocal = JSONObject(data)
                val dataObj = jsonObjectLocal.optJSONObject("data")
                code = JsonUtil.getjsonString(dataObj, "ticket")
                try {
                    dataStr = JsonUtil.getjsonString(dataObj, "callbackUrl")
                } catch (e: Exception) {
                    UCLogUtil.e("VerifySysBasicWebExtFragment", e)
                }
            } catch (e: Exception) {
                code = ""
                UCLogUtil.e("VerifySysBasicWebExtFragment", e)
            }
            activity.intent?.putExtra("key_verifyResult", data)
            activity.setResult(145, activity.intent)
            if (TextUtils.isEmpty(code)) {
                backStack(activity)
            } else {
                if (code == "isFinish") {
                    activity.window.decorView.visibility = View.VISIBLE
                } else if (dataStr.isEmpty()) {
                    activity.finish()
                } else {
                    mWebView?.loadUrl(dataStr)
                }
            }
        }
        // Always reports the call as handled, whatever branch ran.
        return true
    }

    /**
     * Rejects the call when there is no argument JSON, and otherwise acknowledges it before the
     * new page is shown. The new instance gets its URL from "content", inherits the panel and
     * storage flags, and takes the current OpenSdkClient state.
     */
    private fun openNewWebView(argumentJsonObject: ResponseHandler?, callBack: JsApiCallback?) {
        val jsonLocal = argumentJsonObject?.jsonObject
        if (jsonLocal == null) {
            JsApiResponse.invokeFailed(callBack, "argumentJsonObject is null ")
            return
        } else {
            JsApiResponse.invokeSuccess(callBack, JSONObject())
        }
        UCLogUtil.i("onOpenWebViewExecutor done setResult ")
        activity?.let { activity ->
            val extraData =
                (jsonLocal?.optString("content", "")) ?: ""
            val bundle = Bundle().apply {
                putString("key_web_url", extraData)
                putBoolean("key_open_sdk", OpenSdkClient.get().isOpen)
                putString("key_brand", OpenSdkClient.get().curBrand)
                putBoolean("key_is_panel", mPanel)
                putBoolean(
                    "key_defaultToDeviceProtectedStorage",
                    defaultToDeviceProtectedStorage
                )
            }
            // Panel and non-panel layouts use different container ids for the pushed page.
            if (mPanel) {
                showNewFragment(
                    activity,
                    VerifySysBasicWebExtFragment(),
                    R.id.push_fragment_content_id,
                    bundle,
                    false
                )
            } else {
                showNewFragment(
                    activity,
                    VerifySysBasicWebExtFragment(),
                    R.id.push_fragment_content,
                    bundle,
                    false
                )
            }
        }
    }

    @ActionTrace(
        method = "open",
        product = "verify_sys"
    )
    /**
     * Same behaviour as onOpenWebView, without the boolean result.
     */
    fun onOpenWebViewEx(handler: ResponseHandler?, jsApiCallback: JsApiCallback?) {
        openNewWebView(handler, jsApiCallback)
    }

    override fun onOpenWebView(handler: ResponseHandler?, jsApiCallback: JsApiCallback?): Boolean {
        openNewWebView(handler, jsApiCallback)
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWebView?.loadUrl(mUrl)
    }

    override fun setWebViewSettings(settings: WebSettings?) {
        super.setWebViewSettings(settings)
        // Base settings are applied first, then WBH5FaceVerifySDK applies its own settings to the
        // same WebView.
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(mWebView, mActivity)
    }

    override fun dealParam() {
        super.dealParam()
        // requireArguments throws when the fragment was created without arguments.
        requireArguments().let { argument ->
            mUrl = argument.getString("key_web_url", "null")
            mOpenSdk = argument.getBoolean("key_open_sdk", false)
            mBrand = argument.getString("key_brand", null)
            mPanel = argument.getBoolean("key_is_panel", false)
            defaultToDeviceProtectedStorage =
                argument.getBoolean("key_defaultToDeviceProtectedStorage", false)
            UCLogUtil.w(
                "VerifySysBasicWebExtFragment",
                "VerifySysBasicWebExtFragment defaultToDeviceProtectedStorage=$defaultToDeviceProtectedStorage"
            )
        }
    }

    //关闭
    override fun backStack(activity: FragmentActivity) {
        // In panel mode, the first back-stack entry of the parent's child manager is the page
        // added by the panel host. With two or more entries, the top one is popped; with only one,
        // the activity finishes. If there is no parent fragment, nothing happens.
        if (mPanel) {
            //从fragment栈关闭
            val fragmentManager = parentFragment?.childFragmentManager
            if (fragmentManager != null) {
                if (fragmentManager.backStackEntryCount > 1) {
                    fragmentManager.popBackStack()
                } else {
                    activity.finish()
                }
            }
        } else {
            super.backStack(activity)
        }
    }

    /**
     * 请求相机权限
     *
     * @param useTRTCFaceVerificationType 是否使用trtc人脸识别
     */
    fun requestCameraPermission(useTRTCFaceVerificationType: Boolean, isReEnter: Boolean) {
        // Saved for the permission callback, which runs after this method returns.
        isTrtc = useTRTCFaceVerificationType
        mBelowApi21 = isReEnter
        val cameraPermissionIsGranted =
            checkSdkPermission(CAMERA_PERMISSION) == PackageManager.PERMISSION_GRANTED

        UCLogUtil.d("VerifySysBasicWebExtFragment", "android.permission.CAMERA is granted:$cameraPermissionIsGranted")

        if (cameraPermissionIsGranted) {
            if (useTRTCFaceVerificationType) {
                mH5WebChromeClient.enterTrtcFaceVerify()
            } else {
                mH5WebChromeClient.enterOldModeFaceVerify(isReEnter)
            }
        } else {
            mCameraPermissionLaunch.launch(CAMERA_PERMISSION)
        }
    }

    /**
     * 检查SDK的权限
     *
     * @param permission 权限类型
     */
    private fun checkSdkPermission(permission: String): Int {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED for the activity context.
        val result = ContextCompat.checkSelfPermission(mActivity, permission)
        UCLogUtil.d("VerifySysBasicWebExtFragment", "checkSdkPermission >=23 " + result + " permission=" + permission)
        return result
    }

    private fun showWarningDialog() {
        // The dialog cannot be dismissed by tapping outside, so the user must choose a button.
        // When the system still allows a rationale, the positive button asks again. Otherwise it
        // opens settings and finishes. The negative button resets WBH5FaceVerifySDK's receive
        // state and finishes.
        mPermissionDeniedDialog =
            COUIAlertDialogBuilder(mActivity).setCancelable(false)
                .setTitle(R.string.verify_camera_permission_in_web_dialog_title)
                .setMessage(R.string.verify_camera_permission_in_web_dialog_message)
                .setPositiveButton(R.string.verify_camera_permission_in_web_dialog_btn_go_to_setting) { _, _ ->
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            mActivity, Manifest.permission.CAMERA
                        )
                    ) {
                        mCameraPermissionLaunch.launch(CAMERA_PERMISSION)
                    } else {
                        // 前往设置中手动开启
                        enterSettingActivityAndFinish()
                    }
                }
                .setNegativeButton(R.string.verify_camera_permission_in_web_do_not_go_to_setting) { _, _ ->
                    WBH5FaceVerifySDK.getInstance().resetReceive()
                    if (!mActivity.isFinishing) {
                        mActivity.finish()
                    }
                }.show()
    }

    /**
     * 进入设置中的应用详情页面
     */
    private fun enterSettingActivity() {
        // Targets this app's details page by package name.
        val rawLaunchIntent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mActivity.applicationContext.packageName, null))
        val packMan = mActivity.packageManager
        val handleApp =
            packMan.resolveActivity(rawLaunchIntent, 0)
        // Launching only when an activity resolves avoids ActivityNotFoundException on devices
        // without that settings screen.
        if (handleApp != null) {
            mSystemSettingsLaunch.launch(rawLaunchIntent)
        }
    }

    /**
     * 进入设置中的应用详情页面
     */
    private fun enterSettingActivityAndFinish() {
        // The activity is finished right after the settings screen is launched.
        enterSettingActivity()
        if (!mActivity.isFinishing) {
            mActivity.finish()
        }
    }

    /**
     * 无权限，引导用户方式设置界面开启权限
     */
    private fun openAppDetail() {
        showWarningDialog()
    }

    @SuppressLint(value = ["UseRequireInsteadOfGet"])
    override fun showNewFragment(
        activity: FragmentActivity,
        fragment: Fragment?,
        anchor: Int,
        bundles: Bundle?,
        isAnim: Boolean
    ) {
        // A null fragment is ignored, and a non-null bundle replaces the fragment's arguments.
        if (fragment != null) {
            bundles?.let { bundle -> fragment.arguments = bundle }
            // In panel mode the page is added on top in the parent's child manager with a
            // back-stack entry, which is what backStack later pops. commitAllowingStateLoss avoids
            // an exception after state is saved, but the transaction can be lost on restore.
            if (mPanel) {
                val fragmentManager = parentFragment?.childFragmentManager
                val transition = fragmentManager!!.beginTransaction()
                try {
                    if (isAnim) {
                        transition.setCustomAnimations(
                            0,
                            R.anim.start_anim_fragment_out_slience,
                            0,
                            R.anim.start_anim_activity_close
                        )
                    }
                    transition.add(anchor, fragment).addToBackStack(null)
                    transition.commitAllowingStateLoss()
                } catch (ue: Exception) {
                    UCLogUtil.e("VerifySysBasicWebExtFragment", ue)
                }
            } else {
                super.showNewFragment(activity, fragment, anchor, bundles, isAnim)
            }
        }
    }

    override fun startLoad() {
        // An empty URL skips loading.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView?.loadUrl(mUrl)
        }
    }

    override fun onCreateView(
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        receiver: ViewReceiver
    ) {
        super.onCreateView(container, savedInstanceState, receiver)
        // In panel mode, a negative top padding of verify_sys_off_set shifts the content upward,
        // and the app bar takes the panel background colour.
        if (mPanel) {
            mRootView.setPadding(
                0,
                -resources.getDimension(R.dimen.verify_sys_off_set).toInt(), 0, 0
            )
            mColorAppBarLayout.setBackgroundColor(resources.getColor(R.color.uc_coui_color_bg))
        }
    }
}
