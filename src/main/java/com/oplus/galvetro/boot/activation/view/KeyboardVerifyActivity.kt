/*
 * Shows the activation verification screen with a lock-screen style text password field. onCreate
 * binds the header, description and option views into fields shared with VerifyBaseActivity,
 * adjusts the layout for tablets and wide screens, and configures the input layout so that its
 * next icon submits through verifyCredential. The base class then drives the screen through two
 * overrides: setVerifyEnabled toggles the field's EditText, and setVerifyStatus resets the text
 * and shows the outcome. Both overrides read the lateinit mInputText, so onCreate must finish
 * before either one runs.
 */
package com.oplus.galvetro.boot.activation.view

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.DialogLayoutUtil
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout
import com.garberex.appcompat.input.COUILockScreenPwdInputView
import com.garberex.appcompat.textview.COUITextView
import app.ui2.ViewUtils
import app.util2.SystemUtils
import find.log.LogUtil2

class KeyboardVerifyActivity : VerifyBaseActivity() {
    private lateinit var mInputText: COUILockScreenPwdInputLayout

    private lateinit var pwdInputView: COUILockScreenPwdInputView

    companion object {}

    /**
     * Clears the typed text on every result. State 1 paints verifyLayout, which is asserted
     * non-null, with the success background. Any other value replaces the description with the
     * failure tip in the description color.
     */
    override fun setVerifyStatus(state: Int) {
        mInputText.clearText()
        if (state == 1) {
            verifyLayout!!.setBackgroundColor(getColor(R.color.activation_verify_succeed_state_bg))
        } else {
            subText.text = getString(R.string.activation_verify_failed_tips)
            subText.setTextColor(getColor(R.color.text_desc_color))
        }
    }

    override fun setVerifyEnabled(enabled: Boolean) {
        LogUtil2.logDebug(tag, "setInputEnable $enabled  $this")
        // If the input view or its EditText is null, the chain stops and nothing is changed.
        mInputText.inputView?.editText?.isEnabled = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activation_keyboard_input_framework)
        bindViews()

        verifyInclude = findViewById<ViewGroup>(R.id.include_keyboard)

        val title = findViewById<COUITextView>(R.id.header_text)
        title.text = getString(R.string.activation_verify_title)
        title.setTextColor(getColor(R.color.text_title_subtitle_theme_color))
        headerText = title

        val subTitle = findViewById<COUITextView>(R.id.sub_text)
        subTitle.text = getString(R.string.activation_verify_description)
        subText = subTitle

        val optionText = findViewById<COUITextView>(R.id.option_text_res)
        ViewUtils.setPressFeedback(optionText)
        optionText.setOnClickListener {
            showOptionDialog(optionMode)
        }
        this.optionText = optionText
        // On tablets the stub layout's top margin is converted from dp to pixels: 52 in landscape
        // and 82 otherwise, then written back so the change takes effect.
        if (SystemUtils.isTablet()) {
            val subLayoutStyle = findViewById<View>(R.id.stub_optional_keyboard_layout)
            val params = subLayoutStyle.layoutParams as ConstraintLayout.LayoutParams
            if (SystemUtils.isTabletLandscape(this)) {
                params.topMargin = DialogLayoutUtil.dpToPx(this@KeyboardVerifyActivity, 52.0f)
            } else {
                params.topMargin = DialogLayoutUtil.dpToPx(this@KeyboardVerifyActivity, 82.0f)
            }
            subLayoutStyle.layoutParams = params
        }

        val optionalLayout = findViewById<COUILockScreenPwdInputLayout>(R.id.bootreg_verify_coui_pwd_input)
        mInputText = optionalLayout
        pwdInputView = findViewById<COUILockScreenPwdInputView>(R.id.coui_lock_screen_pwd_input_view)
        pwdInputView.setPasswordType(1)
        mInputText.setCOUIInputType(0)
        mInputText.setNextIcVisible(true)
        mInputText.setMaxLength(16)
        mInputText.setMinLength(4)
        mInputText.showSoftInput()
        mInputText.setNextIcOnClickListener { verifyCredential(it) }

        // Runs only after mInputText and pwdInputView have been assigned and configured.
        checkVerifyState2()

        val metrics = applicationContext.resources.displayMetrics
        val orientation = applicationContext.resources.configuration
        // Screens whose smallest width is above 600dp cap the field at 360dp worth of pixels, so a
        // density of 3.0 gives 1080 px.
        if (orientation.smallestScreenWidthDp > 600) {
            val params = mInputText.layoutParams
            params.width = (360 * metrics.density).toInt()
            mInputText.layoutParams = params
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        LogUtil2.logDebug(tag, "onCreateOptionsMenu()")
        menuInflater.inflate(R.menu.menu_exit, menu)
        // menu is asserted non-null. The Next item is found but hidden and disabled, because this
        // screen submits through the field's next icon instead.
        menuItem = menu!!.findItem(R.id.exit)
        extraMenuItem = menu.findItem(R.id.next)
        extraMenuItem!!.isVisible = false
        extraMenuItem!!.isEnabled = false
        return true
    }
}
