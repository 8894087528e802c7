/*
 * Lets the user verify a lock pattern. The pattern view's listener turns each finished pattern
 * into a string and hands it to verifyCredential, inherited from VerifyBaseActivity. Results come
 * back through setVerifyStatus, which switches the view to its correct or wrong display and, on
 * failure, shows a red error subtitle. setVerifyEnabled clears the drawn pattern and turns input
 * on or off. onCreate assigns lockPatternView and the inherited header and subtitle fields before
 * it calls checkVerifyState2.
 */
package com.oplus.galvetro.boot.activation.view

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import app.ui2.WindowInsetsUtil
import com.garberex.appcompat.lockview.COUILockPatternUtils
import com.garberex.appcompat.lockview.COUILockPatternView
import com.garberex.appcompat.textview.COUITextView
import find.log.LogUtil2

class PatternVerifyActivity : VerifyBaseActivity(), View.OnClickListener {
    /**
     * Reading this lateinit field before onCreate assigns it throws
     * UninitializedPropertyAccessException, whether through setVerifyStatus, setVerifyEnabled or
     * clearPatternRunnable.
     */
    private lateinit var lockPatternView: COUILockPatternView
    // 定义一个私有变量 clearPatternRunnable，类型为 Runnable，用于在运行时清除锁定图案视图的图案。
    private val clearPatternRunnable = Runnable { lockPatternView.clearPattern() }

    /**
     * 这个方法用于设置验证状态，根据传入的状态码来更新UI。
     *
     * @param state 验证状态码，1表示验证成功，否则表示验证失败。
     */
    override fun setVerifyStatus(state: Int) {
        LogUtil2.logDebug(
            tag, "onVerifyResult() code: " + state
        )
        // Only code 1 counts as success, and any other value, e.g. 0 or -1, takes the failure
        // branch. On success the subtitle is not touched, so an earlier error text and colour stay
        // until something else changes them.
        if (state == 1) {
            // 如果验证成功，设置锁定模式视图的显示模式为正确状态。
            lockPatternView.setDisplayMode(COUILockPatternView.DisplayMode.Correct)
        } else {
            // 如果验证失败，设置锁定模式视图的显示模式为错误状态。
            lockPatternView.setDisplayMode(COUILockPatternView.DisplayMode.Wrong)
            // 获取并设置子标题文本为验证失败提示。
            subText.setText(getString(R.string.error_input_secret_tip))
            // 设置子标题文本颜色表示错误。
            subText.setTextColor(getColor(com.garberex.appcompat.R.color.coui_color_error))
        }
    }

    /**
     * 设置验证状态是否启用。
     *
     * 此函数通过改变锁定模式视图的状态来启用或禁用验证相关的输入位置。
     *
     * @param enable 是否启用验证状态。
     */
    override fun setVerifyEnabled(enable: Boolean) {
        LogUtil2.logDebug(
            tag, "setInputEnable " + enable + " " + this
        )

        // 清除现有的图案，以便重新开始新的验证尝试。
        lockPatternView.clearPattern()
        // The clear runs before either branch, so after input is disabled the view shows no
        // leftover pattern from the last attempt.
        if (enable) {
            // 如果要启用验证状态，则调用enableInput方法来启用锁定模式视图的输入功能。
            lockPatternView.enableInput()
        } else {
            // 如果要禁用验证状态，则调用disableInput方法来禁用锁定模式视图的输入功能。
            lockPatternView.disableInput()
        }
    }

    override fun onClick(v: View?) {}

    /**
     * 设置布局并初始化活动。
     *
     * @param savedInstanceState 保存的实例状态，用于在活动重新创建时恢复之前的状态。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 加载布局文件, xml_pattern_verify_layout.xml
        setContentView(R.layout.xml_pattern_verify_layout)
        // 初始化并获取各个UI组件
        bindViews()
        // 绑定视图控件
        val verifyInclude = findViewById<ViewGroup>(R.id.include_pattern)
        // These are inherited fields assigned after bindViews, so any value bindViews stored in
        // verifyIncludeInclude, headerText or subText is replaced by these lookups.
        this.verifyInclude = verifyInclude
        // 设置标题文本
        val mHeaderText = findViewById<COUITextView>(R.id.lock_pattern_header_text)
        mHeaderText.text = getString(R.string.head_input_secret_title)
        // 设置标题文本颜色
        mHeaderText.setTextColor(getColor(com.support.uicontrol.R.color.support_security_pin_pattern_view_unlock_tip_text_color))
        // 设置标题文本
        headerText = mHeaderText
        // 设置子标题文本
        val mSubText = findViewById<COUITextView>(R.id.lock_pattern_sub_text)
        mSubText.text = getString(R.string.head_input_secret_details)
        // 设置子标题
        subText = mSubText
        // 初始化 lockPatternView
        lockPatternView = findViewById<COUILockPatternView>(R.id.bootreg_verify_pattern_view)
        // 设置锁定模式视图不可聚焦
        lockPatternView.isFocusable = false
        // 设置锁定模式视图不处于隐身模式
        lockPatternView.setInStealthMode(false)
        // 设置锁定模式视图启用触摸反馈
        lockPatternView.setTactileFeedbackEnabled(true)
        // 设置锁定模式视图的监听器，当图案开始、检测到图案、清除图案或添加图案Cell时触发
        lockPatternView.setOnPatternListener(object : COUILockPatternView.OnPatternListener {
            // removeCallbacks only cancels a run of clearPatternRunnable still queued on this
            // view, so a pending clear cannot wipe the pattern the user is now drawing.
            override fun onPatternStart() {
                LogUtil2.logDebug(
                    tag, "onPatternStart"
                )
                // 图案开始时移除可能存在的清除图案的回调
                lockPatternView.removeCallbacks(clearPatternRunnable)
            }

            override fun onPatternCleared() {
                LogUtil2.logDebug(
                    tag, "onPatternCleared"
                )
                // 图案被清除时移除可能存在的清除图案的回调
                lockPatternView.removeCallbacks(clearPatternRunnable)
            }

            // patternToString turns the cell list into the string that verifyCredential takes. The
            // view is not cleared here, so the drawn pattern stays until setVerifyEnabled or
            // another clear removes it.
            override fun onPatternDetected(pattern: MutableList<COUILockPatternView.Cell>) {
                LogUtil2.logDebug(
                    tag, "onPatternDetected pattern:" + pattern
                )
                // 检测到图案后的处理，比如验证图案的正确性
                verifyCredential(COUILockPatternUtils.patternToString(pattern))
            }

            // Only logs, so cells added mid-drag trigger no verification; that waits for
            // onPatternDetected.
            override fun onPatternCellAdded(pattern: MutableList<COUILockPatternView.Cell>) {
                LogUtil2.logDebug(
                    tag, "onPatternCellAdded"
                )
            }
        })


        // 调整窗口的边距，效果是内容不会被系统栏（如状态栏、导航栏）遮挡
        WindowInsetsUtil.setupWindow(window)
        // Runs last, once lockPatternView, headerText and subText are set and the pattern listener
        // is registered.
        checkVerifyState2()
    }

    /**
     * 在准备选项菜单时调用。
     *
     * @param menu 当前要设置的选项菜单。
     *
     * @return 返回super.onPrepareOptionsMenu(menu)的结果。
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        LogUtil2.logDebug(
            tag, "onPrepareOptionsMenu: "
        )
        // 获取并保存菜单项。
        menuItem = menu.findItem(R.id.smart_box_menu)
        // 如果menuItem存在，记录日志并设置其图标。
        if (menuItem != null) {
            // findItem returns null when the menu has no smart_box_menu entry, and then no icon is
            // set. menuItem is an inherited mutable property, hence the safe call even after the
            // null check.
            LogUtil2.logDebug(
                tag, "onPrepareOptionsMenu: will set icon"
            )
            menuItem?.setIcon(R.drawable.smart_box_icon_not_contains_the_compass_v2)
        }
        // 调用父类实现。
        return super.onPrepareOptionsMenu(menu)
    }

}
