/*
 * Drives a boot-time credential verification screen: a subclass supplies the layout and the two
 * abstract callbacks, calls bindViews, then passes the entered credential to verifyCredential. A
 * credential that is accepted yields a cipher text. That text is used on a background thread to
 * build a close request for the find switch, and the outcome comes back through handleFindResult
 * on the UI thread. A rejected credential is recorded in VerifyLimiter, which may start a
 * countdown or forbid further attempts. The activity keeps shared state across these steps: the
 * cipher text (reused by the retry button), the save menu item (disabled while a request runs) and
 * the option mode taken from the launching intent.
 */
package com.oplus.galvetro.boot.activation.view

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.galvetro.baseui.BaseActivity
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity
import com.coloros.galvetro.findswitch.api.entity.UserDeviceClose
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.anim.EffectiveAnimationView
import adapter.ChoiceAdapter
import find.helper.FindSwitchOperateHelper
import find.helper.StringConstants
import dordevan.DordeVanWrapper
import find.log.LogUtil2
import app.util2.NetworkUtil
import app.pincode.VerifyLimiter
import app.pincode.VerifyModeHelper
import app.result.Result2
import app.thread.Scheduler2
import trace.report.TraceReporter
import tracking.TrackIds
import app.ui2.ViewUtils
import app.ui2.WindowInsetsUtil
import widget.EraseButtonWrapper as RedirectHandler

/**
 * Subclasses own the credential input UI and react to status and enable changes. The flow here
 * needs bindViews and onCreateOptionsMenu to have run before verifyCredential is called.
 */
abstract class VerifyBaseActivity : BaseActivity() {

    lateinit var headerText: COUITextView
    lateinit var subText: COUITextView

    lateinit var toolbar: COUIToolbar
    lateinit var loadingInclude: ViewGroup
    lateinit var loadingView: EffectiveAnimationView
    lateinit var resultInclude: ViewGroup
    lateinit var safeRoot: ViewGroup
    lateinit var verifyLayout: ViewGroup
    lateinit var otherActiveWay: COUIButton
    lateinit var retryBtn: COUIButton
    lateinit var networkText: COUITextView
    lateinit var optionText: COUITextView
    lateinit var resultTipsText: COUITextView
    lateinit var verifyInclude: ViewGroup
    /**
     * Set by verifyCredential; the retry button reads it with !!, so retry relies on an earlier
     * verifyCredential call having stored a value.
     */
    private var cipherText: String? = null
    /**
     * Read from the "option_mode" intent extra in onCreate (default 0) and passed to
     * showOptionDialog to mark the current mode.
     */
    var optionMode: Int = 0
        private set
    private var dialogBuilder: COUIAlertDialogBuilder? = null
    private var dialog: AlertDialog? = null
    /**
     * Assigned in onCreateOptionsMenu; verifyCredential and startCloseSwitch dereference it with
     * !!, so the menu must exist before a credential is verified.
     */
    var menuItem: MenuItem? = null
    var extraMenuItem: MenuItem? = null
    /**
     * Both wrappers receive configuration changes and are released in onDestroy.
     */
    lateinit var otherActiveWayBtnWrap: RedirectHandler
    lateinit var retryBtnWrap: RedirectHandler

    protected val tag: String = "VerifyBaseActivity"

    private val settingsPackage = StringConstants.sharedStringTwo
    private val settingsExtraKey = StringConstants.sharedStringThree
    /**
     * The same request code is used for both Wi-Fi intents in startWifiSettings.
     */
    private val requestCode = 1000
    /**
     * Called with 1 once the credential is accepted and 0 when it is rejected.
     */
    abstract fun setVerifyStatus(status: Int)
    /**
     * Called with false during a countdown or a forbidden state, and with true when a countdown
     * ends.
     */
    abstract fun setVerifyEnabled(enable: Boolean)

    /**
     * First tries the Wi-Fi settings screen restricted to the configured package. If starting it
     * throws, for example because no activity matches, it falls back to the generic Wi-Fi picker.
     * A second failure is only logged.
     */
    private fun startWifiSettings() {
        try {
            val intent = Intent().apply {
                action = Settings.ACTION_WIFI_SETTINGS
                `package` = settingsPackage
                this.putExtra(settingsExtraKey, true)
                this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            this.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            try {
                val i = Intent(WifiManager.ACTION_PICK_WIFI_NETWORK).apply {
                    putExtra("only_access_points", true)
                    putExtra("extra_prefs_show_button_bar", true)
                    putExtra("wifi_enable_next_on_connect", true)
                }
                this.startActivityForResult(i, requestCode)
            } catch (e1: Exception) {
                LogUtil2.logDebug("BootVerifyPasswordPage", "startWifiSettingsActivity e1 = $e1")
            }
        }
    }

    /**
     * Callers reach this from background callbacks, so the work is posted to the UI thread. On
     * success the loading animation stays up while the activity marks itself locked, returns
     * RESULT_OK and finishes. On failure the result panel shows only the other-activation-way
     * button; retry and the network hint stay hidden.
     */
    private fun handleFindResult(findResult: FindResult) {
        LogUtil2.logDebug(tag, "closeFindSwitch findResult:$findResult")
        runOnUiThread {
            if (FindResult.isSuccess(findResult)) {
                loadingInclude.visibility = View.VISIBLE
                loadingView.visibility = View.VISIBLE
                loadingView.playAnimation()
                LogUtil2.logWarn(tag, "verifyServer Success")
                setResult(RESULT_OK)
                VerifyLimiter.setLocked(this, true)
                finish()
            } else {
                loadingInclude.visibility = View.GONE
                loadingView.visibility = View.GONE
                loadingView.cancelAnimation()
                LogUtil2.logWarn(tag, "verifyServer Fail")
                resultInclude.visibility = View.VISIBLE
                networkText.visibility = View.GONE
                retryBtn.visibility = View.GONE
                safeRoot.visibility = View.GONE
                otherActiveWay.visibility = View.VISIBLE
            }
        }
    }

    /**
     * DordeVanWrapper turns the credential into a cipher text, and a non-empty result counts as
     * success. On success the input is hidden, loading is shown, the menu item is disabled and the
     * close request starts. A null or empty result counts as a failed attempt. An exception is
     * only logged and reported, and leaves the UI as it was.
     */
    fun verifyCredential(credential: String) {
        try {
            LogUtil2.logDebug(tag, "verifyCredential")
            cipherText = DordeVanWrapper.verifyCredential(this, credential)
            if (!TextUtils.isEmpty(cipherText)) {
                LogUtil2.logDebug(tag, "verifyCredential SUCCESS")
                setVerifyStatus(1)
                verifyInclude.visibility = View.GONE
                loadingInclude.visibility = View.VISIBLE
                loadingView.visibility = View.VISIBLE
                loadingView.playAnimation()
                menuItem!!.isEnabled = false
                startCloseSwitch(cipherText!!)
            } else {
                LogUtil2.logWarn(tag, "verifyCredential unlockCipher is isNullOrEmpty")
                // The failure is recorded before checkVerifyState2 runs, so the new attempt counts
                // toward a countdown or forbidden state.
                VerifyLimiter.recordFail2(this)
                checkVerifyState2()
                setVerifyStatus(0)
                TraceReporter.reportTrace(TrackIds.buildPwdActiveFailureView("rpmb unlockCipher is isNullOrEmpty"))
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "verifyCredential e=$e")
            TraceReporter.reportTrace(TrackIds.buildPwdActiveFailureView("verifyCredential happen an e = $e"))
        } finally {
            LogUtil2.logDebug(tag, "verifyCredential Exception do finally")
        }
    }

    /**
     * Step 1 runs on the calling thread. Without Wi-Fi or mobile data it shows the result panel
     * with the network hint and retry button, re-enables the menu item and returns. Step 2 does
     * all remote work on a background thread.
     */
    fun startCloseSwitch(credential: String) {
        //step1 无网提示
        if (!NetworkUtil.isValidWifiOrMobile(this)) {
            loadingInclude.visibility = View.GONE
            loadingView.cancelAnimation()
            menuItem!!.isEnabled = true
            resultInclude.visibility = View.VISIBLE
            networkText.visibility = View.VISIBLE
            retryBtn.visibility = View.VISIBLE
            otherActiveWay.visibility = View.GONE
            safeRoot.visibility = View.GONE
            resultTipsText.setText(R.string.close_find_my_range_result_tips)
            LogUtil2.logWarn(tag, "verifyCredential no net")
            return
        }
        //step2 关闭开关
        Scheduler2.postBackground {
            // The same trace key is reported with the click event and stored in the close entity,
            // so both events can be matched.
            val traceId = TraceReporter.getTraceKey()
            TraceReporter.reportTrace(
                TrackIds.buildTurnOnClick(
                    "0",
                    "boot_guide_lock_screen", traceId, ""
                )
            )
            val licenseResult = UserDeviceClose.createByLockCredential(this,credential)
            // A failed license creation is wrapped as a FindResult with its code and message, so
            // it ends in the same failure panel as a failed switch close.
            if (Result2.isFailure(licenseResult)) {
                handleFindResult(FindResult(licenseResult.code, licenseResult.message))
                return@postBackground
            }
            val entity = SwitchCloseEntity().apply {
                setTraceId(traceId)
                setFromPackage(packageName)
                setScene("boot_guide_lock_screen")
                setUserDeviceClose(licenseResult.data)
            }
            // The helper's callback may run off the UI thread; handleFindResult takes care of the
            // thread switch.
            FindSwitchOperateHelper.handleCloseFindSwitch(this, entity) { findResult, _ ->
                handleFindResult(findResult)
            }
        }
    }

    /**
     * State 1 disables input and hides the subtext while VerifyLimiter counts down into
     * headerText. When the countdown ends, the subtext returns in the error colour and input is
     * re-enabled. State 2 disables input with the forbidden header and never re-enables it here.
     * Any other state changes nothing.
     */
    fun checkVerifyState2() {
        val state = VerifyLimiter.checkVerifyState3()
        when (state) {
            1 -> {
                LogUtil2.logInfo(tag, "checkVerifyState() STATE_COUNTDOWN")
                setVerifyEnabled(false)
                subText.visibility = View.GONE
                VerifyLimiter.startCountDown2(headerText) {
                    subText.visibility = View.VISIBLE
                    subText.setText(R.string.header_text_rpmb)
                    subText.setTextColor(getColor(R.color.unlock_password_enter_error_text_color))
                    setVerifyEnabled(true)
                }
            }

            2 -> {
                LogUtil2.logInfo(tag, "checkVerifyState() STATE_FORBIDDEN")
                setVerifyEnabled(false)
                headerText.setText(R.string.header_text_forbidden)
                subText.visibility = View.GONE
            }

            else -> {
                LogUtil2.logInfo(tag, "checkVerifyState() OTHER")
            }
        }
    }

    /**
     * 底部弹窗切换验证方式
     */
    fun showOptionDialog(optionMode: Int) {
        // checkedItems has five slots, so any mode other than 5 must be 0 to 4, or the index is
        // out of bounds. For example, mode 2 checks slot 2, while mode 5 checks slot 0 because
        // that mode is listed first.
        val options = VerifyModeHelper.buildOptions(this@VerifyBaseActivity, optionMode)
        val checkedItems = BooleanArray(5)
        // mode 5 is shown as the first item
        if (optionMode == 5) {
            checkedItems[0] = true
        } else {
            checkedItems[optionMode] = true
        }
        val adapter = ChoiceAdapter(
            this@VerifyBaseActivity,
            R.layout.snapshot_format_single_choice_item_adapter,
            VerifyModeHelper.toCharSequences(options),
            null,
            checkedItems,
            false
        )
        val listener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which ->
            LogUtil2.logDebug(tag, "createSingleChoiceBottomDialog: chick which = $which")
            dialog.dismiss()
            // Picking the entry that is already active does nothing beyond dismissing the dialog.
            // That is slot 0 when the mode is 5, or a slot equal to the mode otherwise. Any other
            // pick opens the activity for that option's mode and finishes this one.
            if (which == 0 && optionMode == 5) {
                return@OnClickListener
            }
            if (optionMode == which) {
                return@OnClickListener
            }
            val option = options[which]
            val intent = VerifyModeHelper.createIntent(this@VerifyBaseActivity, option.mode)
            startActivity(intent)
            overridePendingTransition(R.anim.activity_first_start_slide_in, R.anim.activity_first_start_slide_out)
            finish()
        }
        val builder: COUIAlertDialogBuilder =
            COUIAlertDialogBuilder(this@VerifyBaseActivity, R.style.OptionDialogTheme).apply {
                setTitle(R.string.boot_option_text)
                setAdapter(adapter, listener)
                setNegativeButton(R.string.cancel, null)
            }
        // References to the builder and the shown dialog are kept on the activity.
        dialogBuilder = builder
        dialog = builder.show()
    }

    /**
     * Uses findViewById, so it must run after the subclass sets its content view. It assigns the
     * lateinit views used by the verify and result flows. headerText, subText, verifyLayout's
     * siblings verifyInclude and the text views not looked up here are not assigned in this
     * method.
     */
    fun bindViews() {
        toolbar = findViewById(R.id.bootreg_verify_toolbar)
        loadingInclude = findViewById(R.id.include_loading)
        loadingView = loadingInclude.findViewById(R.id.bootreg_verify_loading)
        resultInclude = findViewById(R.id.include_result)
        safeRoot = findViewById(R.id.include_safe_root)
        verifyLayout = findViewById(R.id.bootreg_verify_pattern_layout)
        resultTipsText = findViewById(R.id.bootreg_verify_result_tip_text)

        toolbar.title = ""
        toolbar.setIsTitleCenterStyle(true)
        setSupportActionBar(toolbar)
        val d = supportActionBar
        if (d != null) {
            d.setDisplayHomeAsUpEnabled(false)
        }
        val optionText: COUITextView = findViewById(R.id.option_mode)
        // The option-mode switcher is offered only when VerifyLimiter reports credential type 0.
        if (VerifyLimiter.getCredentialType() != 0) {
            optionText.visibility = View.GONE
        }
        ViewUtils.setPressFeedback(optionText)
        optionText.setOnClickListener {
            showOptionDialog(optionMode)
        }
        this.optionText = optionText
        val otherActiveWay: COUIButton = findViewById(R.id.other_active_way)
        otherActiveWayBtnWrap = RedirectHandler(otherActiveWay, 0)
        // Choosing another activation way closes this screen with a slide-out animation.
        otherActiveWay.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_last_finish_slide_out)
        }
        this.otherActiveWay = otherActiveWay
        val retryBtn: COUIButton = findViewById(R.id.retry_active_btn)
        retryBtnWrap = RedirectHandler(retryBtn, 0)
        // Retry goes straight back into startCloseSwitch with the stored cipher text, skipping
        // credential verification.
        retryBtn.setOnClickListener {
            resultInclude.visibility = View.GONE
            retryBtn.visibility = View.GONE
            loadingInclude.visibility = View.VISIBLE
            loadingView.visibility = View.VISIBLE
            loadingView.playAnimation()
            menuItem?.isEnabled = false
            startCloseSwitch(cipherText!!)
        }
        this.retryBtn = retryBtn
        val networkText: COUITextView = findViewById(R.id.activate_false_have_no_network_text)
        networkText.setOnClickListener {
            startWifiSettings()
        }
        this.networkText = networkText
        // Only the animation view is made visible here; whether its container shows depends on the
        // layout and later flow.
        loadingView.visibility = View.VISIBLE
    }

    @Suppress("DEPRECATION")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Relies on bindViews having assigned both wrappers, since they are lateinit.
        retryBtnWrap?.onConfigurationChanged(newConfig)
        otherActiveWayBtnWrap?.onConfigurationChanged(newConfig)
    }

    override fun onContentChanged() {
        super.onContentChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil2.logDebug(tag, "onCreate()")
        TraceReporter.reportTrace(TrackIds.buildPwdActiveDetailView())
        optionMode = intent.getIntExtra("option_mode", 0)
        // FLAG_SECURE keeps the credential screen out of screenshots and non-secure displays.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Each new screen starts unlocked; only a successful close in handleFindResult sets the
        // flag back to true.
        VerifyLimiter.setLocked(this, false)
        WindowInsetsUtil.setupWindow(
            this.window
        )
        setBottomBarVisible(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        LogUtil2.logDebug(tag, "onCreateOptionsMenu()")
        this.menuInflater.inflate(R.menu.activation_menu_save, menu)
        // Stores the save item so the verify flow can toggle it; menu is assumed non-null.
        menuItem = menu!!.findItem(R.id.edit_menu_save)
        return true
    }

    @Suppress("DEPRECATION")
    override fun onDestroy() {
        super.onDestroy()
        retryBtnWrap?.release()
        otherActiveWayBtnWrap?.release()
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up and both save items all close the screen with the same slide-out, then fall
            // through to the default handling.
            android.R.id.home, R.id.scrollview_menu_save, R.id.edit_menu_save -> {
                finish()
                overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_last_finish_slide_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
