/*
 * Provides the numeric variant of the activation verification screen and picks one of three inputs
 * from optionMode: a three-digit lock, a five-digit lock, or an edit text fed by an on-screen
 * numeric keyboard. Each init method inflates its ViewStub, wraps the input in a PinInput
 * presenter and wires mNumericKeyboard. Later calls from the base class and the menu act only
 * through that presenter. The lock modes submit on their own once enough digits are entered, while
 * edit-text mode submits through the Next menu item once the presenter reports the code complete.
 */
package com.oplus.galvetro.boot.activation.view

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.lockview.COUINumericKeyboard
import com.garberex.appcompat.lockview.COUISimpleLock
import com.garberex.appcompat.textview.COUITextView
import com.oplus.common.utils.ReflectHelper
import app.pincode.CodeEditorWrapper
import app.pincode.LockPinInput
import app.pincode.PinInput
import app.ui2.WindowInsetsUtil
import find.log.LogUtil2

open class NumericVerifyActivity : VerifyBaseActivity() {

    private lateinit var mNumericKeyboard: COUINumericKeyboard
    /**
     * Assigned by whichever init method onCreate picks. Later uses assert it non-null, so those
     * paths rely on onCreate having run first.
     */
    private var presenter: PinInput? = null
    private var maxLength: Int = 6

    companion object {}

    /**
     * Edit-text mode (optionMode 3). Digits reach the field as key events built from the on-screen
     * keyboard, and the system IME is kept off the screen.
     */
    private fun initEditTextMode() {
        (findViewById<ViewStub>(R.id.edittext_lockscreen)).inflate()

        // 获取EditText控件
        val editText = findViewById<COUIEditText>(R.id.lock_screen)
        presenter = CodeEditorWrapper(editText)

        editText.apply {
            // Takes focus without popping up the system keyboard, so only the numeric keyboard
            // feeds the field.
            setShowSoftInputOnFocus(false)
            requestFocus()
            setOnEditorActionListener { _, actionId, event ->
                LogUtil2.logInfo(this@NumericVerifyActivity.tag, "OnEditorActionListener keyCode:${event}.keyCode actionId:${actionId}")
                // Consumes the unspecified, next and done editor actions so they trigger nothing
                // here. Other actions return false and go to default handling.
                when (actionId) {
                    EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    LogUtil2.logInfo(this@NumericVerifyActivity.tag, "afterTextChanged $editable")
                    // Cuts the text to its first 16 characters. The setText fires this callback
                    // again, which then finds 16 characters and stops, so a 17th digit is dropped.
                    if (editable.length > 16) {
                        editText.setText(editable.subSequence(0, 16).toString())
                    }
                    // Relies on extraMenuItem having been assigned by onCreateOptionsMenu. Next is
                    // enabled only while the presenter reports the code complete.
                    extraMenuItem!!.isEnabled = presenter!!.isComplete()
                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int
                ) {
                    LogUtil2.logInfo(this@NumericVerifyActivity.tag, "beforeTextChanged")
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    LogUtil2.logInfo(this@NumericVerifyActivity.tag, "onTextChanged")
                }
            })
        }

        mNumericKeyboard = findViewById(R.id.bootreg_verify_numeric)
        mNumericKeyboard.apply {
                    isEnabled = true
                    setRightStyle(mDeleteStyle)

                    setOnClickItemListener(object : COUINumericKeyboard.OnClickItemListener {
                        override fun onClickNumber(number: Int) {
                            LogUtil2.logInfo(this@NumericVerifyActivity.tag, "onClickNumber")
                            // Digit key codes are consecutive, so adding KEYCODE_0 maps the
                            // pressed number to its key; for example, 7 becomes KEYCODE_7.
                            val keyCode = number + KeyEvent.KEYCODE_0
                            val curTime = SystemClock.uptimeMillis()
                            keyCode.let {
                                // Sends a down event and then an up event with the same timestamp,
                                // both addressed through the keyboard view, which together form
                                // one press.
                                ReflectHelper.dispatchKeyFromIme(
                                        this@NumericVerifyActivity.findViewById<View>(R.id.bootreg_verify_numeric), KeyEvent(
                                            curTime, curTime, KeyEvent.ACTION_DOWN, it, 0,
                                            0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0x00000006
                                        )
                                )

                                ReflectHelper.dispatchKeyFromIme(
                                        this@NumericVerifyActivity.findViewById<View>(R.id.bootreg_verify_numeric), KeyEvent(
                                            curTime, curTime, KeyEvent.ACTION_UP, it, 0,
                                            0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0x00000006
                                        )
                                )
                            }
                        }

                        override fun onClickLeft() {
                            // The left key deletes directly through the presenter instead of
                            // sending a key event.
                            presenter!!.deleteLast()
                        }

                        override fun onClickRight() {
                            LogUtil2.logInfo(this@NumericVerifyActivity.tag, "onClickRight")
                            // The right key, styled as delete, sends KEYCODE_DEL as a down/up pair
                            // in the same way as the digits.
                            var keyCode = KeyEvent.KEYCODE_DEL
                            val curTime = SystemClock.uptimeMillis()
                            ReflectHelper.dispatchKeyFromIme(
                                    this@NumericVerifyActivity.findViewById<View>(R.id.bootreg_verify_numeric), KeyEvent(
                                        curTime, curTime, KeyEvent.ACTION_DOWN,
                                        keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0x00000006
                                    )
                            )
                            ReflectHelper.dispatchKeyFromIme(
                                    this@NumericVerifyActivity.findViewById<View>(R.id.bootreg_verify_numeric), KeyEvent(
                                        curTime, curTime, KeyEvent.ACTION_UP, keyCode, 0, 0,
                                        KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0x00000006
                                    )
                            )
                        }
                    })
                }
        // Keeps the soft input hidden and sets FLAG_ALT_FOCUSABLE_IM, so the system IME does not
        // come up over the on-screen keyboard.
        this.window.apply {
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
            setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
        }
    }

    /**
     * Three-digit lock mode (optionMode 1). Digits go into the lock through the presenter, and the
     * code is submitted as soon as the third digit is in.
     */
    private fun initThreeDigitLock() {
        (findViewById<ViewStub>(R.id.three_digit_lock_screen)).inflate()
        val codeLock =
                (findViewById<COUISimpleLock>(R.id.lock_screen))
        presenter = LockPinInput(codeLock, 0)

        mNumericKeyboard = findViewById(R.id.bootreg_verify_numeric)
        mNumericKeyboard.apply {
            setRightStyle(mDeleteStyle)

            setOnClickItemListener(object : COUINumericKeyboard.OnClickItemListener {
                override fun onClickNumber(number: Int) {
                    // Takes a digit only while mCodeNumber is below 3. When the count reads 3
                    // after this digit, the code is fetched and verified if it is non-null.
                    // Further presses are ignored while the count stays at 3.
                    if (codeLock.mCodeNumber < 3) {
                        presenter!!.inputDigit(number.toString())
                        if (codeLock.mCodeNumber == 3) {
                            val code = presenter!!.getCode()
                            if (code != null) verifyCredential(code)
                        }
                    }
                }

                // Does nothing in this mode, because deletion is on the right key.
                override fun onClickLeft() {

                }

                override fun onClickRight() {
                    presenter!!.deleteLast()
                }
            })
        }
    }

    /**
     * Five-digit lock mode, used for every optionMode other than 1 and 3. It follows the same flow
     * as the three-digit lock with a limit of 5.
     */
    private fun initFiveDigitLock() {
        (findViewById<ViewStub>(R.id.five_digit_lock_screen)).inflate()

        val codeLock = (findViewById<COUISimpleLock>(R.id.lock_screen))
        presenter = LockPinInput(codeLock, 1)
        mNumericKeyboard = findViewById(R.id.bootreg_verify_numeric)
        mNumericKeyboard.apply {
            setRightStyle(mDeleteStyle)

            setOnClickItemListener(object : COUINumericKeyboard.OnClickItemListener {
                override fun onClickNumber(number: Int) {
                    // For example, after four digits mCodeNumber is 4, so a fifth press is
                    // accepted. Once the count reads 5, the code goes to verifyCredential.
                    if (codeLock.mCodeNumber < 5) {
                        presenter!!.inputDigit(number.toString())
                        if (codeLock.mCodeNumber == 5) {
                            val code = presenter!!.getCode()
                            if (code != null) verifyCredential(code)
                        }
                    }
                }

                override fun onClickLeft() {

                }

                override fun onClickRight() {
                    presenter!!.deleteLast()
                }
            })
        }
    }

    /**
     * Clears the entered code first. State 1 then reveals the code through showAllCode. Any other
     * value shows the failure tip and has the presenter show the failure and reset.
     */
    override fun setVerifyStatus(state: Int) {
        presenter!!.clear()
        if (state == 1) {
            presenter!!.showAllCode()
        } else {
            subText.text = getString(R.string.activation_verify_failed_tips)
            subText.setTextColor(getColor(R.color.text_desc_color))
            presenter!!.showFailedAndReset()
        }
    }

    override fun setVerifyEnabled(enabled: Boolean) {
        LogUtil2.logDebug(tag, "setInputEnable $enabled  $this")
        mNumericKeyboard.isEnabled = enabled
        // Either field may still be null if this runs before onCreateOptionsMenu or an init
        // method. Next stays enabled only when the code is complete and input is allowed.
        if (extraMenuItem != null && presenter != null) {
            extraMenuItem!!.isEnabled = presenter!!.isComplete() && enabled
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activation_password_input_framework)
        maxLength = 4
        bindViews()
        verifyInclude = findViewById<ViewGroup>(R.id.include_numeric)

        val title = findViewById<COUITextView>(R.id.header_text)
        title.text = getString(R.string.activation_verify_title)
        title.setTextColor(getColor(R.color.text_title_subtitle_theme_color))
        headerText = title

        val subTitle = findViewById<COUITextView>(R.id.sub_text)
        subTitle.text = getString(R.string.activation_verify_description)
        subText = subTitle

        // Selects the input mode; any optionMode other than 1 or 3 falls through to the five-digit
        // lock.
        when (optionMode) {
            1 -> initThreeDigitLock()
            3 -> initEditTextMode()
            else -> initFiveDigitLock()
        }
        // Runs only after the chosen init method has assigned presenter and mNumericKeyboard.
        checkVerifyState2()

        WindowInsetsUtil.setupWindow(window)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        LogUtil2.logDebug(tag, "onCreateOptionsMenu()")
        menuInflater.inflate(R.menu.menu_exit, menu)
        menuItem = menu!!.findItem(R.id.exit)
        // Only edit-text mode shows Next, and it starts disabled until the text watcher finds the
        // code complete. The lock modes submit on their own.
        if (optionMode == 3) {
            extraMenuItem = menu.findItem(R.id.next)
            extraMenuItem!!.isVisible = true
            extraMenuItem!!.isEnabled = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                LogUtil2.logDebug(tag, "onOptionsItemSelected() next")
                // Submits only a complete code, and getCode is asserted non-null. The event is
                // passed to super in every case.
                if (presenter!!.isComplete()) verifyCredential(presenter!!.getCode()!!)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
