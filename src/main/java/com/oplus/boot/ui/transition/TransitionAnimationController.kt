/*
 * Coordinates the animated hand-off between onboarding pages, one controller per page activity.
 * Settings come first from the setters, and any still null or blank are read from the activity's
 * Intent in initExtra. initAnimation then works out page indexes, sizes and places the progress
 * bar and icon, hides or offsets the title, content and button, and installs four window
 * transitions. Each animation starts only when a ContentObserver on the bootreg_page key sees the
 * shared page value (read and written through BootRegPageUtils) turn into this pageId or away from
 * it. The animator lists, the started flags and animationFinished are shared by those observers,
 * the lifecycle observer, the back callback and the button touch listener. Call the setters before
 * initAnimation, and call startBootRegActivity or jumpToBootReg only afterwards.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.transition.Transition
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.transition.doOnEnd
import androidx.core.transition.doOnStart
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.transition.BootRegPageUtils
import app.transition.BlankTransition as EnterTransition
import app.transition.IdleTransition as ExitTransition
import app.transition.OnboardingPages
import app.transition.NullTransition as ReenterTransition
import app.transition.PassiveTransition as ReturnTransition
import com.oplus.anim.EffectiveAnimationView
import com.oplus.anim.EffectiveAnimationComposition
import com.oplus.anim.EffectiveAnimationCompositionFactory
import settings.SettingsCompat
import startup.DnsRecord
import utils.ScreenPositionUtils
import utils.IntentUtils
import java.io.File

/**
 * The constructor keeps the activity only when it is non-null. Each setter below ignores null
 * input, and the string setters also ignore blank input, so a setter can never clear a field once
 * it holds a value. Any field still null or blank when initAnimation runs is filled from the
 * Intent by initExtra.
 */
class TransitionAnimationController(activity: Activity?) {
    /**
     * 页面id，用于确定页面的索引以及记录当前引导在哪个页面
     */
    var pageId: String? = null
        /**
         * Written only by setPageId, directly or from initExtra. Every observer and listener
         * compares this value with the shared page value to decide whether this page is being
         * entered or left.
         */
        private set

    /**
     * 下一个用户要进行设置的包名，用于跳转到下一个页面
     */
    private var nextPackage: String? = null

    /**
     * 下一个用户要进行设置的action，用于跳转到下一个页面
     */
    private var nextAction: String? = null

    /**
     * 是否是新的跳转方式（记录下当前的pageId），兼容老的APP跳转方式
     */
    private var isNewJumpMethod: Boolean? = null

    /**
     * 是否需要有过渡动画，提供的入参
     */
    var needTransition: Boolean? = null
        /**
         * Null until it is set or read from the Intent. Every check is written as == true or !=
         * true, so null acts exactly like false.
         */
        private set

    /**
     * 是否需要有进入动画，提供的入参
     */
    var needEnterTransition: Boolean? = null
        /**
         * Read together with needTransition: the enter-side work (hidden start state, enter
         * observer, icon play, return animation) needs both to be true.
         */
        private set

    /**
     * 是否需要有退出动画，提供的入参
     */
    var needExitTransition: Boolean? = null
        /**
         * Read by the exit, reenter and scene-transition launch paths. With it false,
         * startBootRegActivity starts the next page without a scene transition.
         */
        private set

    /**
     * 是否需要自己设置背景
     */
    var needBackground: Boolean? = null

    /**
     * 当前的页面是否需要展示
     */
    var needShow: Boolean = true

    /**
     * (current)activity
     */
    var activity: Activity? = null
        /**
         * Every animator is built inside this activity's runOnUiThread. While it is null,
         * initAnimation returns before doing anything.
         */
        private set

    /**
     * 根布局
     */
    private var rootView: View? = null

    /**
     * 背景View
     */
    var backgroundView: View? = null

    /**
     * 文案上方的icon view
     */
    private var iconView: View? = null

    /**
     * 标题
     */
    private var titleView: View? = null

    /**
     * 文案内容
     */
    private var contentView: View? = null

    /**
     * 进度条
     */
    private var progressView: View? = null

    /**
     * 自定义的额外的布局
     */
    private var extraView: View? = null

    /**
     * 跳转下一个页面的按钮
     */
    private var navigationBarView: View? = null

    /**
     * 默认的icon资源id
     */
    var iconResId: Int? = null

    /**
     * 动效文件名
     */
    var iconName: String? = null

    /**
     * 要播放Icon动效
     */
    private var needPlayIconAnimation: Boolean = true

    /**
     * 进度总数
     */
    private var progressTotal: Int? = null

    /**
     * 跳转后是否需要结束当前Activity
     */
    private var needFinish: Boolean = false

    /**
     * 窗口背景渐变时间
     */
    var backgroundFadeDuration: Long? = null
        /**
         * A negative value is rejected by the setter and leaves this null. initExtra then falls
         * back to a default of 300.
         */
        private set

    /**
     * 窗口背景渐变时间的倍数
     */
    var backgroundFadeMultiplier: Float? = null
        /**
         * The setter rejects values below 1. Exactly 1 is stored, but setBackgroundFadeDuration
         * skips it, so only a multiplier above 1 changes the window.
         */
        private set

    /**
     * 上一个页面
     */
    private var lastPage: String? = null

    /**
     * 当前的页面
     */
    private var currentPage: String? = null

    /**
     * 下一个页面
     */
    private var nextPage: String? = null

    /**
     * 上一个页面的index
     */
    private var lastIndex: Int = 0

    /**
     * 当前页面的index
     */
    private var currentIndex: Int = 0

    /**
     * 下一个页面的index
     */
    private var nextIndex: Int = 0

    /**
     * 进度步长
     */
    private var progressWidth: Float = 0f

    /**
     * 屏幕的宽
     */
    private var screenWidth: Float = 0f

    /**
     * 入场动画的列表
     */
    private var enterAnimators: ArrayList<Animator> = ArrayList()

    /**
     * 退场动画的列表
     */
    private var exitAnimators: ArrayList<Animator> = ArrayList()

    /**
     * 重入动画的列表
     */
    private var reenterAnimators: ArrayList<Animator> = ArrayList()

    /**
     * 返回动画的列表
     */
    private var returnAnimators: ArrayList<Animator> = ArrayList()

    /**
     * 是否已经播放入场动画（进入动效执行标志）
     */
    private var enterStarted: Boolean = false

    /**
     * 是否已经播放退场动画（退场动效执行标志）
     */
    private var exitStarted: Boolean = false

    /**
     * 是否已经播放重入动画（重入动效执行标志）
     */
    private var reenterStarted: Boolean = false

    /**
     * 是否已经播放返回动画（返回动效执行标志）
     */
    private var returnStarted: Boolean = false

    /**
     * 动效是否播放完，未播放完时不响应返回和按钮点击
     */
    private var animationFinished: Boolean = true

    /**
     * 是否是重新初始化（页面被重新执行）
     */
    private var isRepeatInit: Boolean = false

    /**
     * Log tag
     */
    private var logTag: String = "TransitionAnimationController"

    /**
     * Routes through setActivity, so a null constructor argument leaves activity null until
     * setActivity is called with a real one.
     */
    init {
        if (activity != null) {
            setActivity(activity)
        }
    }

    fun  setRootView ( view:  View ? ) {
        if (view != null) {
            this.rootView = view
        }
    }

    /**
     * Blank strings are ignored along with null. The Intent's next_package, or its default, is
     * therefore used only when no caller supplied a non-blank value beforehand.
     */
    fun  setNextPackage ( nextPackage:  String ? ) {
        if (!nextPackage.isNullOrBlank()) {
            this.nextPackage = nextPackage
        }
    }

    fun  setNextAction ( nextAction:  String ? ) {
        if (!nextAction.isNullOrBlank()) {
            this.nextAction = nextAction
        }
    }

    /**
     * Unlike the string setters, this accepts an empty string. initExtra still reads page_id in
     * that case, because it tests pageId with isNullOrBlank.
     */
    fun  setPageId ( pageId:  String ? ) {
        if (pageId != null) {
            this.pageId = pageId
        }
    }

    fun  setNeedTransition ( needTransition:  Boolean ? ) {
        if (needTransition != null) {
            this.needTransition = needTransition
        }
    }

    fun  setNeedEnterTransition ( needEnterTransition:  Boolean ? ) {
        if (needEnterTransition != null) {
            this.needEnterTransition = needEnterTransition
        }
    }

    fun  setNeedExitTransition ( needExitTransition:  Boolean ? ) {
        if (needExitTransition != null) {
            this.needExitTransition = needExitTransition
        }
    }

    fun  setActivity ( activity:  Activity ? ) {
        if (activity != null) {
            this.activity = activity
        }
    }

    fun  setIconView ( iconView:  View ? ) {
        if (iconView != null) {
            this.iconView = iconView
        }
    }

    fun  setTitleView ( titleView:  View ? ) {
        if (titleView != null) {
            this.titleView = titleView
        }
    }

    fun  setContentView ( contentView:  View ? ) {
        if (contentView != null) {
            this.contentView = contentView
        }
    }

    fun  setProgressView ( progressView:  View ? ) {
        if (progressView != null) {
            this.progressView = progressView
        }
    }

    fun  setExtraView ( extraView:  View ? ) {
        if (extraView != null) {
            this.extraView = extraView
        }
    }

    fun  setNavigationBarView ( navigationBarView:  View ? ) {
        if (navigationBarView != null) {
            this.navigationBarView = navigationBarView
        }
    }

    /**
     * Negative totals are ignored. Zero is accepted, but initProgress then returns early and the
     * bar keeps its layout width.
     */
    fun  setProgressTotal ( progressTotal:  Int ? ) {
        if (progressTotal != null && progressTotal >= 0) {
            this.progressTotal = progressTotal
        }
    }

    /**
     * Zero is accepted here, and it makes the scaled window fade zero as well, since
     * setBackgroundFadeDuration multiplies this value.
     */
    fun  setFadeDuration ( backgroundFadeDuration:  Long ? ) {
        if (backgroundFadeDuration != null && backgroundFadeDuration >= 0) {
            this.backgroundFadeDuration = backgroundFadeDuration
        }
    }

    /**
     * Values below 1 are dropped, so the multiplier can only stretch the window fade, never
     * shorten it.
     */
    fun  setBackgroundFadeMultiplier ( backgroundFadeMultiplier:  Float ? ) {
        if (backgroundFadeMultiplier != null && backgroundFadeMultiplier >= 1) {
            this.backgroundFadeMultiplier = backgroundFadeMultiplier
        }
    }

    /**
     * 初始化动画
     */
    fun initAnimation () {

        DnsRecord.trace()
        // The field is copied into a local so the null check holds. Later calls pass the field
        // itself, and each callee checks it again.
        val currentActivity: Activity? = activity
        if (currentActivity == null) {
            DnsRecord.warn(logTag, "initAnimation, activity is null, return")
            return
        }
        try {
            // initExtra has to run first, because it fills pageId, lastPage and the transition
            // flags that every later step reads.
            initExtra(currentActivity)
            DnsRecord.debug(logTag, "initAnimation, needShow: $needShow")
            // needShow is a public field the caller sets before this call. When it is false,
            // nothing is registered, nothing is moved, and the window fade is left alone.
            if (!needShow) {
                DnsRecord.warn(logTag, "initAnimation, the page does not need to be displayed, return")
                return
            }
            // initPage sets lastIndex, currentIndex and isRepeatInit. The progress, icon and view
            // setup below all branch on those values.
            initPage(activity)
            // With the defaults of 300 and 1 this changes nothing. With 300 and 1.5 the window
            // background fade becomes 450, and onPause or a back press later restores 300.
            setBackgroundFadeDuration(activity, backgroundFadeDuration, backgroundFadeMultiplier)
            if (needBackground == true) {
                setActivityBackground(activity)
            }
            // The lifecycle observer added here is what undoes the layout, config, back, and
            // content observer registrations in onDestroy.
            addActivityObserver(activity)
            // screenWidth must be known before initProgress and before the off-screen start
            // positions, because both scale with it.
            screenWidth = ScreenPositionUtils.getScreenWidth(activity)
            initProgress(activity, progressView, progressTotal)
            initIcon(activity, iconView, iconResId, iconName)
            // Registered on every init, including repeated ones, so that a later change in width
            // can rebuild the progress bar.
            setGlobalLayoutListener(activity, true)
            setConfigCallback(activity, true)
            // The enter observer waits for the shared page value to become this pageId and then
            // starts the enter animation. A repeated init skips it, so that page is shown at rest.
            if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
                setContentObserver(activity, enterObserver, true)
            }
            if (!isRepeatInit) {
                // The pre-draw listener writes this pageId as the shared page value once. That
                // write is the change the enter observer registered just above reacts to.
                setPreDrawListener(activity, true)
            }
            // Without transitions the page stays in its resting layout. The icon and progress bar
            // were already placed above, so nothing else is needed.
            if (needTransition != true) {
                DnsRecord.warn(logTag, "initAnimation, needTransition: $needTransition, return")
                return
            }
            // initView sets the starting alpha and offsets first. The four window transitions are
            // installed after it, in the order enter, exit, reenter, return.
            initView()
            initEnterTransition()
            initExitTransition()
            initReenterTransition()
            initReturnTransition()
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initAnimation, got an exception: ${e.message}")
        }
    }

    /**
     * 进度条的初始X坐标
     */
    private fun getProgressStartX (

        lastIndex:  Int ?,
        currentIndex:  Int ?

    ):  Float {

        // Either index being null gives 0, which puts the bar at the left screen edge.
        if (lastIndex == null || currentIndex == null) {
            DnsRecord.warn(logTag, "getProgressStartX, parameter error, return")
            return 0f
        }
        try {
            // 会播放入场动画时从上一个节点开始，否则在当前节点
            return if (ScreenPositionUtils.isRtl()) {
                if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
                    screenWidth - progressWidth * (lastIndex + 1)
                } else {
                    screenWidth - progressWidth * (currentIndex + 1)
                }
            } else {
                if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
                    progressWidth * lastIndex
                } else {
                    progressWidth * currentIndex
                }
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "getProgressStartX, got an exception: ${e.message}")
        }
        // Reached only after an exception inside the try, because both branches above return.
        return 0f
    }

    /**
     * 注册全局布局监听器
     */
    private fun setGlobalLayoutListener (

        activity:  Activity ? ,
        valid:  Boolean ?

    ) {

        DnsRecord.debug(logTag, "setGlobalLayoutListener, valid: $valid")
        if (activity == null || valid == null) {
            DnsRecord.warn(logTag, "setGlobalLayoutListener, param error, return")
            return
        }
        try {
            // The same globalLayoutListener instance is used to add and to remove, so onDestroy
            // can detach exactly what was attached. A null window or decor view skips both.
            activity.window?.decorView?.viewTreeObserver?.apply {
                if (valid) {
                    addOnGlobalLayoutListener(globalLayoutListener)
                } else {
                    removeOnGlobalLayoutListener(globalLayoutListener)
                }
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "setGlobalLayoutListener, got an exception: ${e.message}")
        }
    }

    /**
     * 注册绘制前的监听器
     */
    private fun setPreDrawListener (

        activity:  Activity ? ,
        valid:  Boolean ?

    ) {

        DnsRecord.debug(logTag, "setPreDrawListener, isRepeatInit: $isRepeatInit, valid: $valid")
        // A repeated init never adds this listener, so it skips the removal path as well.
        if (isRepeatInit || activity == null || valid == null) {
            DnsRecord.warn(logTag, "setPreDrawListener, param error, return")
            return
        }
        try {
            activity.window?.decorView?.viewTreeObserver?.apply {
                if (valid) {
                    addOnPreDrawListener(preDrawListener)
                } else {
                    removeOnPreDrawListener(preDrawListener)
                }
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "setPreDrawListener, got an exception: ${e.message}")
        }
    }

    /**
     * 注册全局配置监听器
     */
    private fun setConfigCallback (

        activity:  Activity ? ,
        valid:  Boolean ?

    ) {

        DnsRecord.debug(logTag, "setConfigCallback, valid: $valid")
        if (activity == null || valid == null) {
            DnsRecord.warn(logTag, "setConfigCallback, param error, return")
            return
        }
        try {
            // The callbacks are registered on the application object and stay there until
            // onDestroy passes false and unregisters them.
            activity.application?.apply {
                if (valid) {
                    registerComponentCallbacks(componentCallbacks)
                } else {
                    unregisterComponentCallbacks(componentCallbacks)
                }
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "setConfigCallback, got an exception: ${e.message}")
        }
    }

    /**
     * 注册全局回退监听器
     */
    private fun setBackPressedCallback (

        activity:  Activity? ,
        valid:  Boolean ?

    ) {

        DnsRecord.debug(logTag, "setBackPressedCallback, needTransition: $needTransition, valid: $valid")
        // Only a ComponentActivity has an OnBackPressedDispatcher. Other activities, and pages
        // without transitions, get no back interception.
        if (needTransition != true || activity == null || activity !is ComponentActivity || valid == null) {
            DnsRecord.warn(logTag, "setBackPressedCallback, param error, return")
            return
        }
        try {
            if (valid) {
                // One callback instance is shared. Its handler removes itself after the first back
                // press it lets through, so a later remove() call is repeated on an already
                // detached callback.
                activity.onBackPressedDispatcher.addCallback(backPressedCallback)
            } else {
                backPressedCallback.remove()
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "addBackPressedCallback, got an exception: ${e.message}")
        }
    }

    /**
     * 设置activity的背景
     */
    private fun setActivityBackground (activity:  Activity ? ) {

        DnsRecord.debug(logTag, "setActivityBackground")
        if (activity == null) {
            DnsRecord.warn(logTag, "setActivityBackground, param error, return")
            return
        }
        try {
            // The window background is set on the UI thread from a fixed drawable resource.
            // componentCallbacks applies it again after each configuration change.
            activity.runOnUiThread {
                activity.window?.setBackgroundDrawableResource(2131231523)
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "setActivityBackground, got an exception: ${e.message}")
        }
    }

    /**
     * 按倍数设置窗口背景渐变时间
     */
    private fun setBackgroundFadeDuration (

        activity:  Activity ? ,
        bgFadeDuration:  Long ? ,
        bgFadeDurationMultiplier:  Float ?

    ) {

        DnsRecord.debug(logTag, "setBackgroundFadeDuration, bgFadeDuration: $bgFadeDuration, bgFadeDurationMultiplier: $bgFadeDurationMultiplier")
        // The window is touched only for a visible page that uses transitions and has a duration.
        // Otherwise it keeps its own fade duration.
        if (activity == null || bgFadeDuration == null || needTransition != true || !needShow) {
            DnsRecord.warn(logTag, "setBackgroundFadeDuration, param error, return")
            return
        }
        // A multiplier of exactly 1 stops here, so the default leaves the window untouched.
        if (bgFadeDurationMultiplier == null || bgFadeDurationMultiplier <= 1) {
            DnsRecord.warn(logTag, "setBackgroundFadeDuration, bgFadeDurationMultiplier error, return")
            return
        }
        try {
            // Long times Float gives a Float, and toLong truncates it. For example, 300 × 1.25 =
            // 375.0 becomes 375, and 333 × 1.5 = 499.5 becomes 499.
            val finalBackgroundFadeDuration: Float = bgFadeDuration * bgFadeDurationMultiplier
            DnsRecord.debug(logTag, "setBackgroundFadeDuration, finalBackgroundFadeDuration: $finalBackgroundFadeDuration")
            activity.window?.transitionBackgroundFadeDuration = finalBackgroundFadeDuration.toLong()
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "setBackgroundFadeDuration, got an exception: ${e.message}")
        }
    }

    /**
     * 重置窗口背景渐变时间
     */
    private fun resetBackgroundFadeDuration (

        activity:  Activity ? ,
        bgFadeDuration:  Long ? ,
        bgFadeDurationMultiplier:  Float ?

    ) {

        DnsRecord.debug(logTag, "resetBackgroundFadeDuration, bgFadeDuration: $bgFadeDuration, bgFadeDurationMultiplier: $bgFadeDurationMultiplier")
        // This guard mirrors setBackgroundFadeDuration, so the unscaled value is written back only
        // in cases where the scaled one could have been set.
        if (activity == null || bgFadeDuration == null || needTransition != true || !needShow) {
            DnsRecord.warn(logTag, "resetBackgroundFadeDuration, param error, return")
            return
        }
        if (bgFadeDurationMultiplier == null || bgFadeDurationMultiplier <= 1) {
            DnsRecord.warn(logTag, "resetBackgroundFadeDuration, bgFadeDurationMultiplier error, return")
            return
        }
        try {
            // Restores the unscaled duration. It is called from onPause and after an accepted back
            // press, so other windows get the normal fade.
            activity.window?.transitionBackgroundFadeDuration = bgFadeDuration
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "resetBackgroundFadeDuration, got an exception: ${e.message}")
        }
    }

    /**
     * 进度条入场动画
     */
    private fun initProgressEnterAnimation (

        activity:  Activity ? ,
        progressView:  View ? ,
        lastIndex:  Int ? ,
        currentIndex:  Int ? ,
        total:  Int ?

    ) {

        DnsRecord.debug(logTag, "initProgressEnterAnimation, lastIndex: $lastIndex, currentIndex: $currentIndex, total: $total")
        if (activity == null || progressView == null || lastIndex == null || currentIndex == null || total == null) {
            DnsRecord.warn(logTag, "initProgressEnterAnimation, parameter error, return")
            return
        }
        // 进度条从上一个位置移动到当前位置
        if (lastIndex >= currentIndex) {
            DnsRecord.warn(logTag, "initProgressEnterAnimation, lastIndex >= currentIndex: $currentIndex, return")
            return
        }
        // With total 7 the highest valid index is 6, so currentIndex 7 returns here.
        if (currentIndex > total - 1) {
            DnsRecord.warn(logTag, "initProgressEnterAnimation, progressIndex out of bounds, return")
            return
        }
        var startScreenX: Float
        var endScreenX: Float
        // In RTL a segment's left edge is measured from the right. With screenWidth 700 and width
        // 100, index 2 starts at 700 − 300 = 400.
        if (ScreenPositionUtils.isRtl()) {
            startScreenX = screenWidth - progressWidth * (lastIndex + 1)
            endScreenX = screenWidth - progressWidth * (currentIndex + 1)
        } else {
            startScreenX = progressWidth * lastIndex
            endScreenX = progressWidth * currentIndex
        }
        DnsRecord.debug(logTag, "initProgressEnterAnimation, startScreenX: $startScreenX, endScreenX: $endScreenX")
        // Start and end are equal only when progressWidth is 0, which happens when initProgress
        // returned before sizing the bar.
        if (startScreenX == endScreenX) {
            return
        }
        // 进度条未平移时在屏幕上的X坐标
        val screenX: Float = ScreenPositionUtils.getScreenX(progressView)
        // Example: the bar is laid out at 0 and translated to 200, so screenX is 200. A start of
        // 200 and an end of 300 then give t1 = 200 and t2 = 300.
        val t1: Float = startScreenX - (screenX - progressView.translationX)
        val t2: Float = endScreenX - (screenX - progressView.translationX)
        activity.runOnUiThread {
            try {
                val animator: ObjectAnimator = ObjectAnimator.
                ofFloat(progressView, View.TRANSLATION_X, t1, t2)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 350
                animator.start()
                // Stored so clearAnimation can pause and cancel it if clearTransition resets the
                // page.
                enterAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initProgressEnterAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 进度条返回动画
     */
    private fun initProgressReturnAnimation (

        activity:  Activity ? ,
        progressView:  View ? ,
        lastIndex:  Int ? ,
        currentIndex:  Int ? ,
        total:  Int ?

    ) {

        DnsRecord.debug(logTag, "initProgressReturnAnimation, lastIndex: $lastIndex, currentIndex: $currentIndex, total: $total")
        if (activity == null || progressView == null || lastIndex == null || currentIndex == null || total == null) {
            DnsRecord.warn(logTag, "initProgressReturnAnimation, parameter error, return")
            return
        }
        // 返回时从当前位置移动到上一个位置
        if (lastIndex >= currentIndex) {
            DnsRecord.warn(logTag, "initProgressReturnAnimation, lastIndex >= currentIndex: $currentIndex, return")
            return
        }
        if (currentIndex > total - 1) {
            DnsRecord.warn(logTag, "initProgressReturnAnimation, progressIndex out of bounds, return")
            return
        }
        var startScreenX: Float
        var endScreenX: Float
        if (ScreenPositionUtils.isRtl()) {
            // With screenWidth 700 and width 100, returning from index 3 to 2 in RTL slides from
            // 300 to 400.
            startScreenX = screenWidth - progressWidth * (currentIndex + 1)
            endScreenX = screenWidth - progressWidth * (lastIndex + 1)
        } else {
            startScreenX = progressWidth * currentIndex
            endScreenX = progressWidth * lastIndex
        }
        DnsRecord.debug(logTag, "initProgressReturnAnimation, startScreenX: $startScreenX, endScreenX: $endScreenX")
        if (startScreenX == endScreenX) {
            return
        }
        // 进度条未平移时在屏幕上的X坐标
        val screenX: Float = ScreenPositionUtils.getScreenX(progressView)
        val t1: Float = startScreenX - (screenX - progressView.translationX)
        val t2: Float = endScreenX - (screenX - progressView.translationX)
        activity.runOnUiThread {
            try {
                val animator: ObjectAnimator = ObjectAnimator.
                ofFloat(progressView, View.TRANSLATION_X, t1, t2)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 350
                animator.start()
                returnAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initProgressReturnAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * icon入场动画
     */
    private fun initIconEnterAnimation (iconView:  View ? ) {

        DnsRecord.debug(logTag, "initIconEnterAnimation, needPlayIconAnimation: $needPlayIconAnimation")
        // needPlayIconAnimation was set in initIcon. It is false for a repeated init, without
        // enter transitions, or when no animation resource was found.
        if (iconView == null || iconView !is EffectiveAnimationView || !needPlayIconAnimation) {
            DnsRecord.warn(logTag, "initIconEnterAnimation, param error, return")
            return
        }
        try {
            // initIcon already left the composition at progress 0 when it will be played, so this
            // restarts from the first frame at 1.5 times normal speed.
            iconView.setProgress(0f)
            iconView.setSpeed(1.5f)
            iconView.playAnimation()
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initIconEnterAnimation, got an exception: ${e.message}")
        }
    }

    /**
     * icon返回动画
     */
    private fun initIconReturnAnimation (iconView:  View ? ) {

        DnsRecord.debug(logTag, "initIconReturnAnimation")
        // Plays only on pages that use enter transitions, which matches the gate in
        // executeReturnAnimation.
        if (iconView == null || iconView !is EffectiveAnimationView || needTransition != true || needEnterTransition != true) {
            DnsRecord.warn(logTag, "initIconReturnAnimation, parameter error, return")
            return
        }
        try {
            // 反向播放对应页面切换的动效
            val jsonString: String? = getIconAnimationRes(lastPage, currentPage)
            if (jsonString.isNullOrBlank()) {
                DnsRecord.warn(logTag, "initIconReturnAnimation, getIconAnimationRes failed, return")
                return
            }
            // fromJsonStringSync's result is unwrapped with getValue. A null composition returns
            // before the view is changed.
            val composition: EffectiveAnimationComposition = EffectiveAnimationCompositionFactory.fromJsonStringSync(jsonString, null)
                ?.getValue() ?: run {
                DnsRecord.warn(logTag, "initIconReturnAnimation, composition is null, return")
                return
            }
            iconView.setComposition(composition)
            // Starting at progress 1 with a negative speed plays the composition backwards, from
            // its last frame to its first.
            iconView.setProgress(1f)
            iconView.setSpeed(-1.5f)
            iconView.playAnimation()
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initIconReturnAnimation, got an exception: ${e.message}")
        }
    }

    /**
     * 按钮入场动画
     */
    private fun initNavigationBarEnterAnimation (

        activity:  Activity ? ,
        navigationBarView:  View ?

    ) {

        if (activity == null || navigationBarView == null) {
            DnsRecord.warn(logTag, "initNavigationBarEnterAnimation, parameter error, return")
            return
        }
        // The button enters from one full screen width to the right in LTR, or to the left in RTL,
        // and ends at translation 0, its laid-out position.
        val startX: Float = if (ScreenPositionUtils.isRtl()) -screenWidth else screenWidth
        DnsRecord.debug(logTag, "initNavigationBarEnterAnimation, startX: $startX, endX: ${0F}")
        // screenWidth is 0 only when it was never measured, and then there is no distance to
        // slide.
        if (startX == 0f) {
            return
        }
        activity.runOnUiThread {
            try {
                val animator = ObjectAnimator.ofFloat(navigationBarView, View.TRANSLATION_X, startX, 0f)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 350
                animator.start()
                // Collected with the other enter animators for clearAnimation.
                enterAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initNavigationBarEnterAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 按钮退场动画
     */
    private fun initNavigationBarExitAnimation (

        activity:  Activity ? ,
        navigationBarView:  View ?

    ) {

        if (activity == null || navigationBarView == null) {
            DnsRecord.warn(logTag, "initNavigationBarExitAnimation, parameter error, return")
            return
        }
        // Exit leaves toward the side opposite to where enter came from: to the left in LTR, to
        // the right in RTL.
        val endX: Float = if (ScreenPositionUtils.isRtl()) screenWidth else -screenWidth
        DnsRecord.debug(logTag, "initNavigationBarExitAnimation, startX: ${0F}, endX: $endX")
        if (0f == endX) {
            return
        }
        activity.runOnUiThread {
            try {
                val animator = ObjectAnimator.ofFloat(navigationBarView, View.TRANSLATION_X, 0f, endX)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 350
                animator.start()
                exitAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initNavigationBarExitAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 按钮重入动画
     */
    private fun initNavigationBarReenterAnimation (

        activity:  Activity ? ,
        navigationBarView:  View ?

    ) {

        if (activity == null || navigationBarView == null) {
            DnsRecord.warn(logTag, "initNavigationBarReenterAnimation, parameter error, return")
            return
        }
        // Reenter comes back from the side that exit left toward, undoing the exit slide.
        val startX: Float = if (ScreenPositionUtils.isRtl()) screenWidth else -screenWidth
        DnsRecord.debug(logTag, "initNavigationBarReenterAnimation, startX: $startX, endX: ${0F}")
        if (startX == 0f) {
            return
        }
        activity.runOnUiThread {
            try {
                val animator = ObjectAnimator.ofFloat(navigationBarView, View.TRANSLATION_X, startX, 0f)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 350
                animator.start()
                reenterAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initNavigationBarReenterAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 按钮返回动画
     */
    private fun initNavigationBarReturnAnimation (

        activity:  Activity ? ,
        navigationBarView:  View ?

    ) {

        if (activity == null || navigationBarView == null) {
            DnsRecord.warn(logTag, "initNavigationBarReturnAnimation, parameter error, return")
            return
        }
        // Return leaves toward the side enter came from, undoing the enter slide.
        val endX: Float = if (ScreenPositionUtils.isRtl()) -screenWidth else screenWidth
        DnsRecord.debug(logTag, "initNavigationBarReturnAnimation, startX: ${0F}, endX: $endX")
        if (0f == endX) {
            return
        }
        activity.runOnUiThread {
            try {
                val animator = ObjectAnimator.ofFloat(navigationBarView, View.TRANSLATION_X, 0f, endX)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 350
                animator.start()
                returnAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initNavigationBarReturnAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 标题入场动画
     */
    private fun initTitleEnterAnimation (

        activity:  Activity ? ,
        titleView:  View ?

    ) {

        DnsRecord.debug(logTag, "initTitleEnterAnimation")
        if (activity == null || titleView == null) {
            DnsRecord.warn(logTag, "initTitleEnterAnimation, parameter error, return")
            return
        }
        activity.runOnUiThread {
            try {
                // The fade runs 200 ms after a 150 ms delay, so it ends at 350 ms, together with
                // the 350 ms slides.
                val animator = ObjectAnimator.ofFloat(titleView, View.ALPHA, 0f, 1f)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 200
                animator.startDelay = 150
                animator.start()
                enterAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initTitleEnterAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 标题退场动画
     */
    private fun initTitleExitAnimation (

        activity:  Activity ? ,
        titleView:  View ?

    ) {

        DnsRecord.debug(logTag, "initTitleExitAnimation")
        if (activity == null || titleView == null) {
            DnsRecord.warn(logTag, "initTitleExitAnimation, parameter error, return")
            return
        }
        activity.runOnUiThread {
            try {
                // There is no delay on the way out, so the title is fully transparent at 200 ms,
                // before the slides finish.
                val animator = ObjectAnimator.ofFloat(titleView, View.ALPHA, 1f, 0f)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 200
                animator.start()
                exitAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initTitleExitAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 标题重入动画
     */
    private fun initTitleReenterAnimation (

        activity:  Activity ? ,
        titleView:  View ?

    ) {

        DnsRecord.debug(logTag, "initTitleReenterAnimation")
        if (activity == null || titleView == null) {
            DnsRecord.warn(logTag, "initTitleReenterAnimation, parameter error, return")
            return
        }
        activity.runOnUiThread {
            try {
                // Same timing as the enter fade, so the title reappears as the reentering content
                // settles.
                val animator = ObjectAnimator.ofFloat(titleView, View.ALPHA, 0f, 1f)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 200
                animator.startDelay = 150
                animator.start()
                reenterAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initTitleReenterAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 标题返回动画
     */
    private fun initTitleReturnAnimation (

        activity:  Activity ? ,
        titleView:  View ?

    ) {

        DnsRecord.debug(logTag, "initTitleReturnAnimation")
        if (activity == null || titleView == null) {
            DnsRecord.warn(logTag, "initTitleReturnAnimation, parameter error, return")
            return
        }
        activity.runOnUiThread {
            try {
                val animator = ObjectAnimator.ofFloat(titleView, View.ALPHA, 1f, 0f)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator.interpolator = interpolator
                animator.duration = 200
                animator.start()
                returnAnimators.add(animator)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initTitleReturnAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 内容区域入场动画
     */
    private fun initContentEnterAnimation (

        activity:  Activity ? ,
        contentView:  View ?

    ) {

        if (activity == null || contentView == null) {
            DnsRecord.warn(logTag, "initContentEnterAnimation, parameter error, return")
            return
        }
        val startX: Float = if (ScreenPositionUtils.isRtl()) -screenWidth else screenWidth
        DnsRecord.debug(logTag, "initContentEnterAnimation, startX: $startX, endX: ${0F}")
        if (startX == 0f) {
            return
        }
        activity.runOnUiThread {
            try {
                // The content slides in and grows from 90 % to full size at the same time, all
                // over 350 ms with the shared interpolator.
                val animator1 = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, startX, 0f)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator1.interpolator = interpolator
                animator1.duration = 350
                val animator2 = ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0.9f, 1f)
                animator2.interpolator = interpolator
                animator2.duration = 350
                val animator3 = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0.9f, 1f)
                animator3.interpolator = interpolator
                animator3.duration = 350
                val animatorSet: AnimatorSet = AnimatorSet()
                // The set's listeners toggle animationFinished. setNavigationBarTouch and
                // backPressedCallback read that flag to ignore input while the content moves.
                animatorSet.playTogether(animator1, animator2, animator3)
                // 动画播放期间不响应返回和按钮点击
                animatorSet.doOnStart {
                    animationFinished = false
                }
                animatorSet.doOnEnd {
                    animationFinished = true
                }
                animatorSet.doOnCancel {
                    animationFinished = true
                }
                animatorSet.start()
                // Only the three child animators are kept, not the set. clearAnimation reaches
                // them through enterAnimators.
                enterAnimators.add(animator1)
                enterAnimators.add(animator2)
                enterAnimators.add(animator3)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initContentEnterAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 内容区域退场动画
     */
    private fun initContentExitAnimation (

        activity:  Activity ? ,
        contentView:  View ?

    ) {

        if (activity == null || contentView == null) {
            DnsRecord.warn(logTag, "initContentExitAnimation, parameter error, return")
            return
        }
        // Leaves a full width toward the exit side while shrinking to 90 %.
        val endX: Float = if (ScreenPositionUtils.isRtl()) screenWidth else -screenWidth
        DnsRecord.debug(logTag, "initContentExitAnimation, startX: ${0F}, endX: $endX")
        if (0f == endX) {
            return
        }
        activity.runOnUiThread {
            try {
                val animator1 = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0f, endX)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator1.interpolator = interpolator
                animator1.duration = 350
                val animator2 = ObjectAnimator.ofFloat(contentView, View.SCALE_X, 1f, 0.9f)
                animator2.interpolator = interpolator
                animator2.duration = 350
                val animator3 = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 1f, 0.9f)
                animator3.interpolator = interpolator
                animator3.duration = 350
                val animatorSet: AnimatorSet = AnimatorSet()
                animatorSet.playTogether(animator1, animator2, animator3)
                animatorSet.doOnStart {
                    animationFinished = false
                }
                animatorSet.doOnEnd {
                    animationFinished = true
                    // When startBootRegActivity recorded needFinish, the activity finishes once
                    // this slide completes or is cancelled. finishActivity skips an activity that
                    // is already finishing or destroyed, so onStop's delayed finish is harmless.
                    if (needFinish) finishActivity(activity)
                }
                animatorSet.doOnCancel {
                    animationFinished = true
                    if (needFinish) finishActivity(activity)
                }
                animatorSet.start()
                exitAnimators.add(animator1)
                exitAnimators.add(animator2)
                exitAnimators.add(animator3)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initContentExitAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 内容区域重入动画
     */
    private fun initContentReenterAnimation (

        activity:  Activity ? ,
        contentView:  View ?

    ) {

        if (activity == null || contentView == null) {
            DnsRecord.warn(logTag, "initContentReenterAnimation, parameter error, return")
            return
        }
        // Comes back from the side the exit animation left toward, growing back from 90 % to full
        // size.
        val startX: Float = if (ScreenPositionUtils.isRtl()) screenWidth else -screenWidth
        DnsRecord.debug(logTag, "initContentReenterAnimation, startX: $startX, endX: ${0F}")
        if (startX == 0f) {
            return
        }
        activity.runOnUiThread {
            try {
                val animator1 = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, startX, 0f)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator1.interpolator = interpolator
                animator1.duration = 350
                val animator2 = ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0.9f, 1f)
                animator2.interpolator = interpolator
                animator2.duration = 350
                val animator3 = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0.9f, 1f)
                animator3.interpolator = interpolator
                animator3.duration = 350
                val animatorSet: AnimatorSet = AnimatorSet()
                animatorSet.playTogether(animator1, animator2, animator3)
                animatorSet.doOnStart {
                    animationFinished = false
                }
                animatorSet.doOnEnd {
                    animationFinished = true
                }
                animatorSet.doOnCancel {
                    animationFinished = true
                }
                animatorSet.start()
                reenterAnimators.add(animator1)
                reenterAnimators.add(animator2)
                reenterAnimators.add(animator3)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initContentReenterAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 内容区域返回动画
     */
    private fun initContentReturnAnimation (

        activity:  Activity ? ,
        contentView:  View ?

    ) {

        if (activity == null || contentView == null) {
            DnsRecord.warn(logTag, "initContentReturnAnimation, parameter error, return")
            return
        }
        val endX: Float = if (ScreenPositionUtils.isRtl()) -screenWidth else screenWidth
        DnsRecord.debug(logTag, "initContentReturnAnimation, startX: ${0F}, endX: $endX")
        if (0f == endX) {
            return
        }
        activity.runOnUiThread {
            try {
                // Slides out toward the enter side and shrinks to 90 %. The end and cancel
                // listeners can then finish the activity, as the exit set does.
                val animator1 = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0f, endX)
                val interpolator: TimeInterpolator = OnboardingPages.animator
                animator1.interpolator = interpolator
                animator1.duration = 350
                val animator2 = ObjectAnimator.ofFloat(contentView, View.SCALE_X, 1f, 0.9f)
                animator2.interpolator = interpolator
                animator2.duration = 350
                val animator3 = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 1f, 0.9f)
                animator3.interpolator = interpolator
                animator3.duration = 350
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(animator1, animator2, animator3)
                animatorSet.doOnStart {
                    animationFinished = false
                }
                animatorSet.doOnEnd {
                    animationFinished = true
                    if (needFinish) finishActivity(activity)
                }
                animatorSet.doOnCancel {
                    animationFinished = true
                    if (needFinish) finishActivity(activity)
                }
                animatorSet.start()
                returnAnimators.add(animator1)
                returnAnimators.add(animator2)
                returnAnimators.add(animator3)
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initContentReturnAnimation, got an exception: ${e.message}")
            }
        }
    }

    /**
     * 从Intent中读取参数
     */
    private fun initExtra (activity:  Activity ? ) {

        DnsRecord.debug(logTag, "initExtra")
        if (activity == null) {
            DnsRecord.warn(logTag, "initExtra, param error, return")
            return
        }
        try {
            // Without an Intent nothing is read. Fields not set through the setters then stay null
            // and count as false in the checks.
            val intent: Intent = activity.intent ?: return
            // 当前的页面（必须字段，标识当前的页面，建立索引）
            if (pageId.isNullOrBlank()) {
                val page = IntentUtils.getString(intent, "page_id", "")
                setPageId(page)
            }
            // The page id is appended to the tag, so later messages from this controller carry it.
            logTag = "${logTag}_$pageId"
            // 上一个设置的页面（可选字段，决定了icon动效是哪一个）
            if (lastPage.isNullOrBlank()) lastPage = IntentUtils.getString(intent, "last_page_id", "")
            // 跳转下一个页面的包名（可选字段，用于确定跳转那个设置项，默认设置项的包名）
            if (nextPackage.isNullOrBlank()) {
                val packageName = IntentUtils.getString(intent, "next_package", "com.coloros.bootreg")
                setNextPackage(packageName)
            }
            // 跳转下一个页面的action（可选字段，用于确定跳转下一个页面时使用的action）
            if (nextAction.isNullOrBlank()) {
                val action = IntentUtils.getString(intent, "next_action", "com.coloros.bootreg.wizard.NEXT")
                setNextAction(action)
            }
            // 是否是新的跳转方式（可选字段，默认是兼容老的方式）
            if (isNewJumpMethod == null) isNewJumpMethod = IntentUtils.getBoolean(intent, "is_new_jump_method", false)
            // 是否需要有过渡动画
            if (needTransition == null) {
                val transition = IntentUtils.getBoolean(intent, "is_need_transition", false)
                setNeedTransition(transition)
            }
            // 是否需要有进入动画
            if (needEnterTransition == null) {
                val transition = IntentUtils.getBoolean(intent, "is_need_enter_transition", false)
                setNeedEnterTransition(transition)
            }
            // 是否需要有退出动画
            if (needExitTransition == null) {
                val transition = IntentUtils.getBoolean(intent, "is_need_exit_transition", false)
                setNeedExitTransition(transition)
            }
            // 获取进度的总步骤（可选字段，用于确定进度的总数，默认为7）
            if (progressTotal == null) setProgressTotal(IntentUtils.getInt(intent, "progress_total", 7))
            // 获取窗口背景渐变时间（可选字段，默认300ms）
            if (backgroundFadeDuration == null) {
                // Default 300. A negative value from the Intent is rejected and leaves the field
                // null, which makes setBackgroundFadeDuration return early.
                setFadeDuration(IntentUtils.getLong(intent, "background_fade_duration", 300L))
            }
            // 获取窗口背景渐变时间的倍数（可选字段，默认1倍）
            if (backgroundFadeMultiplier == null) {
                // Default 1, which leaves the window fade unscaled, as explained in
                // setBackgroundFadeDuration.
                setBackgroundFadeMultiplier(IntentUtils.getFloat(intent, "background_fade_duration_multiplier", 1F))
            }
            DnsRecord.debug(logTag, "initExtra, pageId: $pageId, lastPage: $lastPage, nextPackage: $nextPackage, nextAction: $nextAction, isNewJumpMethod: $isNewJumpMethod, needTransition: $needTransition, needEnterTransition: $needEnterTransition, needExitTransition: $needExitTransition, progressTotal: $progressTotal, backgroundFadeDurationMultiplier: $backgroundFadeMultiplier")
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initExtra, got an exception: ${e.message}")
        }
    }

    /**
     * 初始化页面
     */
    private fun initPage (activity:  Activity ? ) {

        DnsRecord.debug(logTag, "initPage")
        if (activity == null) {
            DnsRecord.warn(logTag, "initPage, param error, return")
            return
        }
        try {
            currentPage = pageId
            // With no last page, lastPage equals currentPage. Both indexes then match, so no
            // progress move and no icon transition file apply.
            if (lastPage.isNullOrBlank()) lastPage = currentPage
            // 获取上一个页面的index
            lastIndex = lastPage?.let { OnboardingPages.pageIds[it] } ?: 0
            // 获取当前页面的index
            currentIndex = currentPage?.let { OnboardingPages.pageIds[it] } ?: 0
            // bootReg不等于上一个页面时，当前页面是重新初始化
            val bootRegPage: String? = BootRegPageUtils.getBootRegPage(activity)
            // Entering fresh, the shared value still holds the previous page, so A leading into B
            // reads A and isRepeatInit is false. If B's activity is created again after B already
            // wrote its id, the value is B, not A, so the init counts as repeated.
            isRepeatInit = bootRegPage != lastPage
            DnsRecord.debug(logTag, "initPage, lastPage: $lastPage, lastIndex: $lastIndex, currentPage: $currentPage, currentIndex: $currentIndex, bootRegPage: $bootRegPage, isRepeatInit: $isRepeatInit")
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initPage, got an exception: ${e.message}")
        }
    }

    /**
     * 页面切换时重新记录bootReg
     */
    private fun reenterSetBootRegPage (

        activity:  Activity ? ,
        pageId:  String ?

    ) {

        DnsRecord.debug(logTag, "reenterSetBootRegPage")
        if (activity == null || pageId.isNullOrBlank()) {
            DnsRecord.warn(logTag, "reenterSetBootRegPage, param error, return")
            return
        }
        try {
            // Runs when the reenter transition starts. It records the page being left as nextPage,
            // then writes this pageId, which is the change reenterObserver (registered just
            // before) waits for.
            val bootRegPage: String? = BootRegPageUtils.getBootRegPage(activity)
            DnsRecord.debug(logTag, "reenterSetBootRegPage, bootRegPage: $bootRegPage")
            currentPage = pageId
            // A blank or null shared value falls back to this page, so nextIndex then equals
            // currentIndex.
            nextPage = bootRegPage.takeIf { it.isNullOrBlank().not() } ?: currentPage
            nextIndex = nextPage?.let { OnboardingPages.pageIds[it] } ?: 0
            val index: Int = currentPage?.let { OnboardingPages.pageIds[it] } ?: 0
            currentIndex = index
            DnsRecord.debug(logTag, "reenterSetBootRegPage, nextPage: $nextPage, nextIndex: $nextIndex, currentPage: $currentPage, currentIndex: $index")
            // Written last, after the indexes are recorded, so the reenter observer sees the
            // indexes already updated.
            BootRegPageUtils.setBootRegPage(activity, pageId)
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "reenterSetBootRegPage, got an exception: ${e.message}")
        }
    }

    /**
     * 初始化进度
     */
    private fun initProgress (

        activity:  Activity ? ,
        progressView:  View ? ,
        total:  Int ?

    ) {

        DnsRecord.debug(logTag, "initProgress")
        if (activity == null || progressView == null || total == null) {
            DnsRecord.warn(logTag, "initProgress, parameter error, return")
            return
        }
        // A total of 0 would make the width division below infinite.
        if (total == 0) {
            DnsRecord.warn(logTag, "initProgress, total == 0, return")
            return
        }
        // Example: with total 7, currentIndex 7 has no segment, so the bar keeps its layout.
        if (currentIndex > (total - 1)) {
            DnsRecord.warn(logTag, "initProgress, index out of bounds, return")
            return
        }
        activity.runOnUiThread {
            try {
                // Example: a 1080-wide screen and total 7 give a segment of about 154.29, and the
                // layout width is truncated to 154.
                progressWidth = (screenWidth / total)
                DnsRecord.debug(logTag, "initProgress, total: $total, screenWidth: $screenWidth, progressWidth: $progressWidth")
                val params = progressView.layoutParams
                params.width = progressWidth.toInt()
                progressView.layoutParams = params
                // Posted so the new width is laid out before the bar's screen position is
                // measured.
                progressView.post {
                    DnsRecord.debug(logTag, "initProgress, realWidth: ${progressView.width}")
                    // 先复位，再计算未平移时的位置
                    progressView.translationX = 0f
                    val startX: Float = getProgressStartX(lastIndex, currentIndex)
                    val screenX: Float = ScreenPositionUtils.getScreenX(progressView)
                    // 平移到startX
                    val translationX: Float = (startX - screenX)
                    DnsRecord.debug(logTag, "initProgress, startX: $startX, screenX: $screenX, translationX: $translationX")
                    progressView.translationX = translationX
                }
            } catch (e: Throwable) {
                DnsRecord.error(logTag, "initProgress, translation progress got an exception: ${e.message}")
            }
        }
    }

    /**
     * 初始化Icon
     */
    private fun initIcon (

        activity:  Activity ? ,
        iconView:  View ? ,
        iconResId:  Int ? ,
        iconName:  String ?

    ) {

        if (activity == null || iconView == null || iconView !is EffectiveAnimationView) {
            DnsRecord.warn(logTag, "initIcon, param error, return")
            return
        }
        // The icon plays only for a first entry with enter transitions. initIconEnterAnimation
        // reads this flag, and the final branch below can force it to false.
        needPlayIconAnimation = needTransition == true && needEnterTransition == true && !isRepeatInit
        DnsRecord.debug(logTag, "initIcon, needPlayIconAnimation: $needPlayIconAnimation")
        try {
            // Hidden while the composition and background load. Every branch, including the catch,
            // makes it visible again.
            iconView.visibility = View.INVISIBLE
            // A page-pair file wins first, then iconResId, then iconName, and the last branch is
            // used when none is available.
            val jsonString: String? = getIconAnimationRes(lastPage, currentPage)
            // 动效播放对应页面切换的动效
            if (!jsonString.isNullOrBlank()) {
                val composition: EffectiveAnimationComposition? = EffectiveAnimationCompositionFactory.fromJsonStringSync(jsonString, null)
                    ?.getValue()
                // 设置icon背景
                setIconBackground(activity, iconView)
                // 设置图标动画资源
                composition?.let {
                    iconView.setComposition(it)
                    // Progress 0 holds the first frame until the enter animation plays it.
                    // Progress 1 shows the final frame at rest.
                    iconView.setProgress(if (needPlayIconAnimation) 0f else 1f)
                }
                iconView.visibility = View.VISIBLE
            } else if (iconResId != null) {                                                 // 根据传入的资源id
                val composition: EffectiveAnimationComposition? = EffectiveAnimationCompositionFactory.fromRawResSync(
                    activity,
                    iconResId
                )?.getValue()
                // 设置icon背景
                setIconBackground(activity, iconView)
                // 设置图标动画资源
                composition?.let {
                    iconView.setComposition(it)
                    iconView.setProgress(if (needPlayIconAnimation) 0f else 1f)
                }
                iconView.visibility = View.VISIBLE
            } else if (!iconName.isNullOrBlank()) {
                // 根据传入的动效文件名
                val composition: EffectiveAnimationComposition? = EffectiveAnimationCompositionFactory.fromAssetSync(
                    activity,
                    iconName
                )?.getValue()
                // 设置icon背景
                setIconBackground(activity, iconView)
                // 设置图标动画资源
                composition?.let {
                    iconView.setComposition(it)
                    iconView.setProgress(if (needPlayIconAnimation) 0f else 1f)
                }
                iconView.visibility = View.VISIBLE
            } else {
                DnsRecord.debug(logTag, "initIcon, get icon res failed, use default res")
                // 设置icon背景
                setIconBackground(activity, iconView)
                // No composition is set in this branch, so the view keeps whatever it had, moved
                // to its end. The enter play is turned off because there is no transition to show.
                iconView.setProgress(1f)
                needPlayIconAnimation = false
                iconView.visibility = View.VISIBLE
            }
            DnsRecord.debug(logTag, "initIcon success")
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initIcon, set animation res got an exception: ${e.message}")
            // Made visible even on failure, so an exception cannot leave the icon hidden.
            iconView.visibility = View.VISIBLE
        }
    }

    /**
     * 设置icon的背景
     */
    private fun setIconBackground (

        activity:  Activity ? ,
        iconView:  View ?

    ) {

        if (activity == null || iconView == null) {
            DnsRecord.warn(logTag, "setIconBackground, param error, return")
            return
        }
        try {
            DnsRecord.debug(logTag, "setIconBackground start")
            // 从资源文件中获取Drawable
            val originalDrawable: Drawable? = AppCompatResources.getDrawable(iconView.context, 2131231522)
            // 裁剪的起始Y坐标
            val offsetY: Int = (activity.resources ?: return).getDimensionPixelSize(2131165331)
            // 原图的大小
            val originWidth: Int = (activity.resources ?: return).getDimensionPixelSize(2131165330)
            val originHeight: Int = (activity.resources ?: return).getDimensionPixelSize(2131165329)
            // 创建一个与原图相同大小的Bitmap对象
            val originBitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888)
            // 将原Drawable绘制到Bitmap对象中
            val canvas = Canvas(originBitmap)
            originalDrawable?.setBounds(0, 0, originWidth, originHeight)
            originalDrawable?.draw(canvas)
            // 从offsetY处裁剪出边长为originWidth的正方形
            val croppedBitmap = Bitmap.createBitmap(originBitmap, 0, offsetY, originWidth, originWidth)
            val croppedDrawable = BitmapDrawable(iconView.context.resources, croppedBitmap)
            // Only the final assignment runs on the UI thread. The drawing above runs on whichever
            // thread called this method.
            activity.runOnUiThread {
                // 将裁剪后的Drawable设置为icon的背景
                iconView.background = croppedDrawable
                DnsRecord.debug(logTag, "setIconBackground success")
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "setIconBackground, got an exception: ${e.message}")
        }
    }

    /**
     * 根据入参设置
     */
    private fun initView () {

        DnsRecord.debug(logTag, "initView")
        try {
            // The back callback is registered here, so it applies only when transitions are on.
            // setBackPressedCallback checks that again.
            setBackPressedCallback(activity, true)
            initTitle(activity, titleView)
            initContent(activity, contentView)
            initNavigationBar(activity, navigationBarView)
            // If the enter observer has not started the enter animation within 350 ms,
            // clearTransition puts every view back at rest, so the page is not left hidden or off
            // screen.
            activity?.window?.decorView?.postDelayed({
                DnsRecord.debug(logTag, "initView, determine whether the transition should be cleared after 350 ms")
                if (needTransition == true && needEnterTransition == true && enterStarted.not()) {
                    clearTransition()
                }
            }, 350)
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initView, got an exception: ${e.message}")
        }
    }

    /**
     * 初始化标题，需要入场动画时先隐藏
     */
    private fun initTitle (

        activity:  Activity ? ,
        titleView:  View ?

    ) {

        DnsRecord.debug(logTag, "initTitle")
        if (activity == null || titleView == null) {
            DnsRecord.warn(logTag, "initTitle, parameter error, return")
            return
        }
        activity.runOnUiThread {
            // Fully transparent only when the enter fade will bring it in. Otherwise it is shown
            // at full opacity right away.
            if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
                titleView.alpha = 0f
            } else {
                titleView.alpha = 1f
            }
        }
    }

    /**
     * 初始化内容区域的位置，需要入场动画时先移到屏幕外
     */
    private fun initContent (

        activity:  Activity ? ,
        contentView:  View ?

    ) {

        DnsRecord.debug(logTag, "initContent")
        if (activity == null || contentView == null) {
            DnsRecord.warn(logTag, "initContent, parameter error, return")
            return
        }
        // Placed one screen width off to the enter side, which is the start value
        // initContentEnterAnimation slides from.
        val startX: Float = if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
            if (ScreenPositionUtils.isRtl()) -screenWidth else screenWidth
        } else {
            0f
        }
        activity.runOnUiThread {
            contentView.translationX = startX
        }
    }

    /**
     * 初始化按钮的位置，需要入场动画时先移到屏幕外
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initNavigationBar (

        activity:  Activity ? ,
        navigationBarView:  View ?

    ) {

        DnsRecord.debug(logTag, "initNavigationBar")
        if (activity == null || navigationBarView == null) {
            DnsRecord.warn(logTag, "initNavigationBar, parameter error, return")
            return
        }
        val startX: Float = if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
            if (ScreenPositionUtils.isRtl()) -screenWidth else screenWidth
        } else {
            0f
        }
        activity.runOnUiThread {
            navigationBarView.translationX = startX
        }
        // The touch guard is installed even when the button starts at rest, because exit and
        // return animations also set animationFinished to false.
        setNavigationBarTouch(navigationBarView)
    }

    /**
     * 动效未播放完时，按钮不响应触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setNavigationBarTouch (navigationBarView:  View ? ) {

        DnsRecord.debug(logTag, "setNavigationBarTouch")
        if (needTransition != true || navigationBarView == null) {
            DnsRecord.warn(logTag, "setNavigationBarTouch, parameter error, return")
            return
        }
        try {
            when (navigationBarView) {
                is Button -> {
                    // Returning true consumes the touch while the content is animating, so the
                    // click never reaches the button. Returning false lets it through.
                    navigationBarView.setOnTouchListener { _, _ ->
                        DnsRecord.debug(logTag, "setNavigationBarTouch, onTouch, isAnimationFinish: $animationFinished")
                        !animationFinished
                    }
                }
                is ViewGroup -> {
                    (0 until navigationBarView.childCount).forEach { index ->
                        setNavigationBarTouch(navigationBarView.getChildAt(index))
                    }
                }
                else -> {}
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "setNavigationBarTouch, got an exception: ${e.message}")
        }
    }

    /**
     * 启动到下个页面的Activity
     */
    fun startBootRegActivity (

        intent:  Intent ? ,
        needFinish:  Boolean ? ,
        hasShow:  Boolean ? ,
        onStarted:  (() -> Unit) ? ,
        onFailed:  (() -> Unit) ?

    ) {

        DnsRecord.debug(logTag, "jumpToBootReg, needFinish: $needFinish, hasShow: $hasShow")
        if (intent == null) {
            DnsRecord.warn(logTag, "jumpToBootReg, param error, return")
            return
        }
        // 是否需要结束页面
        if (needFinish != null) {
            // Stored on the controller. The exit and return content animations and onStop read it
            // later to finish this activity.
            this.needFinish = needFinish
        }
        // A null hasShow counts as shown, so the scene transition path stays possible.
        val show: Boolean = hasShow ?: true
        try {
            activity?.apply {
                // 需要退出动画时使用过渡动画启动
                if (show && needTransition == true && needExitTransition == true) {
                    // The scene-transition bundle makes the window exit transition from
                    // initExitTransition run. Finishing is then left to the animation end
                    // listeners or to onStop.
                    startActivity(intent,
                        ActivityOptions
                            .makeSceneTransitionAnimation(this)
                            .toBundle()
                    )
                    DnsRecord.debug(logTag, "jumpToBootReg, with transition")
                } else {
                    startActivity(intent)
                    DnsRecord.debug(logTag, "jumpToBootReg, without transition")
                    // With no exit animation to wait for, the activity finishes straight after
                    // startActivity.
                    if (this@TransitionAnimationController.needFinish) {
                        DnsRecord.debug(logTag, "jumpToBootReg, finish immediately")
                        this@TransitionAnimationController.finishActivity(this)
                    }
                }
                // onStarted runs after either startActivity path. onFailed runs when activity is
                // null or when startActivity throws.
                onStarted?.invoke()
            } ?: onFailed?.invoke()
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "jumpToBootReg, got an exception: ${e.message}")
            onFailed?.invoke()
        }
    }

    fun  jumpToBootReg (

        intent:  Intent ? ,
        needFinish:  Boolean ? ,
        onStarted:  (() -> Unit) ? ,
        onFailed:  (() -> Unit) ?

    ) {

        DnsRecord.debug(logTag, "jumpToBootReg, needFinish: $needFinish, needShow: $needShow")
        // Passes needShow as hasShow, so a page marked hidden always launches the next page
        // without a scene transition.
        startBootRegActivity(intent, needFinish, this.needShow, onStarted, onFailed)
    }

    /**
     * 进入过渡
     */
    private fun initEnterTransition () {

        DnsRecord.debug(logTag, "initEnterTransition")
        try {
            val transition: Transition = EnterTransition()
            // The enter hooks only emit messages. The enter animation itself is started by
            // enterObserver, registered in initAnimation.
            transition.doOnStart {
                DnsRecord.debug(logTag, "EnterTransition.onTransitionStart")
            }
            transition.doOnEnd {
                DnsRecord.debug(logTag, "EnterTransition.onTransitionEnd")
            }
            activity?.window?.enterTransition = transition
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initEnterTransition, got an exception: ${e.message}")
        }
    }

    /**
     * 退出过渡
     */
    private fun initExitTransition () {

        DnsRecord.debug(logTag, "initExitTransition")
        try {
            val transition: Transition = ExitTransition()
            transition.doOnStart {
                DnsRecord.debug(logTag, "ExitTransition.onTransitionStart")
                // The exit observer is registered only when the window exit transition begins. The
                // shared value moving away from this pageId after that point triggers the exit
                // slides.
                if (needExitTransition == true) {
                    setContentObserver(activity, exitObserver, true)
                }
            }
            transition.doOnEnd {
                DnsRecord.debug(logTag, "ExitTransition.onTransitionEnd")
            }
            activity?.window?.exitTransition = transition
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initExitTransition, got an exception: ${e.message}")
        }
    }

    /**
     * 重入过渡
     */
    private fun initReenterTransition () {

        DnsRecord.debug(logTag, "initReenterTransition")
        try {
            val transition: Transition = ReenterTransition()
            transition.doOnStart {
                DnsRecord.debug(logTag, "ReenterTransition.onTransitionStart")
                if (needExitTransition == true) {
                    // The observer must be registered before reenterSetBootRegPage writes this
                    // pageId, otherwise the change it waits for could happen first.
                    setContentObserver(activity, reenterObserver, true)
                    reenterSetBootRegPage(activity, pageId)
                }
            }
            transition.doOnEnd {
                DnsRecord.debug(logTag, "ReenterTransition.onTransitionEnd")
            }
            activity?.window?.reenterTransition = transition
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initReenterTransition, got an exception: ${e.message}")
        }
    }

    /**
     * 返回过渡
     */
    private fun initReturnTransition () {

        DnsRecord.debug(logTag, "initReturnTransition")
        try {
            val transition: Transition = ReturnTransition()
            transition.doOnStart {
                DnsRecord.debug(logTag, "ReturnTransition.onTransitionStart")
                // Registered when the return transition starts. It triggers once the shared value
                // leaves this pageId, that is, once the previous page claims it again.
                if (needEnterTransition == true) {
                    setContentObserver(activity, returnObserver, true)
                }
            }
            transition.doOnEnd {
                DnsRecord.debug(logTag, "ReturnTransition.onTransitionEnd")
            }
            activity?.window?.returnTransition = transition
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "initReturnTransition, got an exception: ${e.message}")
        }
    }

    /**
     * 执行进入动画
     */
    private fun executeEnterAnimation () {

        DnsRecord.debug(logTag, "executeEnterAnimation, needEnterTransition: $needEnterTransition")
        if (needEnterTransition != true) return
        // enterStarted tells the 350 ms check in initView that the enter animation began, so it
        // does not reset the views.
        enterStarted = true
        initIconEnterAnimation(iconView)
        initTitleEnterAnimation(activity, titleView)
        initContentEnterAnimation(activity, contentView)
        initProgressEnterAnimation(activity, progressView, lastIndex, currentIndex, progressTotal)
        initNavigationBarEnterAnimation(activity, navigationBarView)
    }

    /**
     * 执行退出动画
     */
    private fun executeExitAnimation () {

        DnsRecord.debug(logTag, "executeExitAnimation, needExitTransition: $needExitTransition")
        if (needExitTransition != true) return
        // onResume reads exitStarted together with reenterStarted to find an exit that was never
        // undone by a reenter.
        exitStarted = true
        initTitleExitAnimation(activity, titleView)
        initContentExitAnimation(activity, contentView)
        initNavigationBarExitAnimation(activity, navigationBarView)
    }

    /**
     * 执行重入动画
     */
    private fun executeReenterAnimation () {

        DnsRecord.debug(logTag, "executeReenterAnimation, needExitTransition: $needExitTransition")
        if (needExitTransition != true) return
        // Setting this keeps onResume from calling clearTransition, because the reenter slides
        // already bring the views back.
        reenterStarted = true
        initTitleReenterAnimation(activity, titleView)
        initContentReenterAnimation(activity, contentView)
        initNavigationBarReenterAnimation(activity, navigationBarView)
    }

    /**
     * 执行返回动画
     */
    private fun executeReturnAnimation () {

        DnsRecord.debug(logTag, "ReturnTransition.onTransitionEnd, needEnterTransition: $needEnterTransition")
        if (needEnterTransition != true) return
        returnStarted = true
        // 显示内容
        setViewVisible(this.activity, View.VISIBLE)
        initIconReturnAnimation(iconView)
        initTitleReturnAnimation(activity, titleView)
        initContentReturnAnimation(activity, contentView)
        initProgressReturnAnimation(
            activity,
            progressView,
            lastIndex,
            currentIndex,
            progressTotal
        )
        initNavigationBarReturnAnimation(activity, navigationBarView)
    }

    /**
     * 清除所有动画
     */
    private fun clearAnimation () {

        DnsRecord.debug(logTag, "clearAnimation")
        // Each animator is paused and then cancelled. The lists only grow, so every call also
        // cancels animators kept from earlier runs.
        enterAnimators.forEach {
            it.pause()
            it.cancel()
        }
        exitAnimators.forEach {
            it.pause()
            it.cancel()
        }
        reenterAnimators.forEach {
            it.pause()
            it.cancel()
        }
        returnAnimators.forEach {
            it.pause()
            it.cancel()
        }
    }

    /**
     * 结束Activity
     */
    private fun finishActivity (activity:  Activity ? ) {

        if (activity == null) {
            DnsRecord.warn(logTag, "finishActivity, parameter error, return")
            return
        }
        try {
            // Skips an activity that is already finishing or destroyed. The animation end
            // listeners and the onStop timer may both call this.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
                DnsRecord.debug(logTag, "finishActivity success")
            } else {
                DnsRecord.warn(logTag, "finishActivity failed")
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "finishActivity, got an exception: ${e.message}")
        }
    }

    /**
     * 注册或注销bootReg页面的监听器
     */
    private fun setContentObserver (

        activity:  Activity ? ,
        observer:  ContentObserver ? ,
        valid:  Boolean ?

    ) {

        DnsRecord.debug(logTag, "setContentObserver, valid: $valid")
        if (activity == null || observer == null || valid == null) {
            DnsRecord.warn(logTag, "setContentObserver, param error, return")
            return
        }
        try {
            activity.contentResolver?.apply {
                if (valid) {
                    // Only the URI of the bootreg_page key is watched, without descendants. All
                    // four observers are registered this way.
                    registerContentObserver(SettingsCompat.Table.getUriFor("bootreg_page"),
                        false, observer
                    )
                } else {
                    unregisterContentObserver(observer)
                }
            }
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "setContentObserver, got an exception: ${e.message}")
        }
    }

    /**
     * 添加ActivityObserver
     */
    fun addActivityObserver (activity:  Activity ? ) {

        DnsRecord.debug(logTag, "addActivityObserver")
        if (activity == null || activity !is LifecycleOwner) {
            DnsRecord.warn(logTag, "addActivityObserver, param error, return")
            return
        }
        try {
            // The anonymous observer removes itself in onDestroy, after taking down everything
            // initAnimation and initView registered.
            activity.lifecycle.addObserver(object: DefaultLifecycleObserver {
                override fun onStart (owner:  LifecycleOwner ) {
                    DnsRecord.debug(logTag, "addActivityObserver.onStart")
                }
                override fun onResume (owner:  LifecycleOwner ) {
                    DnsRecord.debug(logTag, "addActivityObserver.onResume")
                    // 退出动画已执行但没有重入时，回到页面需要重置过渡动画
                    if (needTransition == true && needExitTransition == true && exitStarted && !reenterStarted) {
                        clearTransition()
                    }
                    // 执行结束后重设状态
                    exitStarted = false
                    reenterStarted = false
                    // On each resume a page that was not re-initialized claims the shared page
                    // value again, which matters to pages watching it.
                    if (!isRepeatInit && BootRegPageUtils.getBootRegPage(activity) != pageId) {
                        BootRegPageUtils.setBootRegPage(activity, pageId)
                    }
                }
                override fun onPause (owner:  LifecycleOwner ) {
                    DnsRecord.debug(logTag, "addActivityObserver.onPause")
                    // Restores the unscaled window fade when the page pauses, so the scaled value
                    // applies only while this page is in front.
                    resetBackgroundFadeDuration(activity, backgroundFadeDuration, backgroundFadeMultiplier)
                }
                override fun onStop (owner:  LifecycleOwner ) {
                    DnsRecord.debug(logTag, "addActivityObserver.onStop")
                    // 需要结束页面时，在onStop之后350ms结束
                    if (needFinish) {
                        activity.window?.apply {
                            decorView?.postDelayed({
                                DnsRecord.debug(logTag, "finish activity 350 ms after onStop")
                                finishActivity(activity)
                            }, 350)
                        }
                    }
                }
                override fun onDestroy (owner:  LifecycleOwner ) {
                    DnsRecord.debug(logTag, "addActivityObserver.onDestroy")
                    try {
                        // Each registration is reversed here. Observers that were never registered
                        // are passed to the unregister call too.
                        setGlobalLayoutListener(activity, false)
                        setConfigCallback(activity, false)
                        setBackPressedCallback(activity, false)
                        setContentObserver(activity, enterObserver, false)
                        setContentObserver(activity, exitObserver, false)
                        setContentObserver(activity, returnObserver, false)
                        setContentObserver(activity, reenterObserver, false)
                        activity.lifecycle.removeObserver(this)
                    } catch (e: Throwable) {
                        DnsRecord.error(logTag, "addActivityObserver.onDestroy, got an exception: ${e.message}")
                    }
                }
            })
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "addActivityObserver, got an exception: ${e.message}")
        }
    }

    /**
     * 重置过渡动画
     */
    private fun clearTransition () {

        DnsRecord.debug(logTag, "clearTransition")
        // 切断所有动画
        clearAnimation()
        activity?.runOnUiThread {
            // 恢复各个View的初始状态
            iconView?.apply {
                // View.clearAnimation drops only view Animation objects. The property animators
                // were cancelled by clearAnimation() above.
                this.clearAnimation()
                this.visibility = View.VISIBLE
                this.alpha = 1f
            }
            titleView?.apply {
                this.clearAnimation()
                this.visibility = View.VISIBLE
                this.alpha = 1f
                this.translationX = 0F
            }
            contentView?.apply {
                this.clearAnimation()
                this.visibility = View.VISIBLE
                this.alpha = 1f
                this.scaleX = 1F
                this.scaleY = 1F
                this.translationX = 0F
            }
            navigationBarView?.apply {
                this.clearAnimation()
                this.visibility = View.VISIBLE
                this.alpha = 1f
                this.scaleX = 1F
                this.scaleY = 1F
                this.translationX = 0F
            }
        }
    }

    /**
     * 设置View的显示状态
     */
    private fun setViewVisible (

        activity:  Activity ? ,
        visibility:  Int ?

    ) {

        DnsRecord.debug(logTag, "setViewVisible, visibility: $visibility")
        // Returns without posting anything when either argument is null.
        if (activity == null || visibility == null) return
        activity.runOnUiThread {
            backgroundView?.visibility = visibility
            iconView?.visibility = visibility
            titleView?.visibility = visibility
            contentView?.visibility = visibility
            progressView?.visibility = visibility
            extraView?.visibility = visibility
            navigationBarView?.visibility = visibility
        }
    }

    /**
     * 绘制前的监听器（记录bootReg为当前页面）
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        DnsRecord.debug(logTag, "preDrawListener.onPreDraw")
        // Runs before the first draw. For a page that is not re-initialized, it writes this pageId
        // as the shared value, which is the change the enter observer waits for.
        if (!isRepeatInit && BootRegPageUtils.getBootRegPage(activity) != pageId) {
            BootRegPageUtils.setBootRegPage(activity, pageId)
        }
        // The listener removes itself so it acts once. Returning true lets the pending draw
        // continue.
        setPreDrawListener(activity, false)
        true
    }

    /**
     * 全局布局监听器（屏幕宽度变化的时候重新设置）
     */
    private val globalLayoutListener  = ViewTreeObserver.OnGlobalLayoutListener {
        try {
            val currentScreenWidth: Float = ScreenPositionUtils.getScreenWidth(activity)
            DnsRecord.debug(logTag, "globalLayoutListener.onGlobalLayout, screenWidth: $screenWidth, currentScreenWidth: $currentScreenWidth")
            // A width of 0 means initAnimation has not measured yet, so there is nothing to
            // compare against.
            if (screenWidth == 0f) return@OnGlobalLayoutListener
            // Ordinary layout passes at the same width return here, so the work below runs only
            // when the width changes.
            if (screenWidth == currentScreenWidth) return@OnGlobalLayoutListener
            if (needBackground == true) {
                setIconBackground(activity, iconView)
            }
            screenWidth = currentScreenWidth
            // Marking a repeated init makes getProgressStartX use currentIndex, so the resized bar
            // sits on this page's segment. For example, 1080 to 2400 wide with total 7 gives
            // segments of about 342.86.
            isRepeatInit = true
            initProgress(activity, progressView, progressTotal)
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "globalLayoutListener.onGlobalLayout, got an exception: ${e.message}")
        }
    }

    /**
     * 入场动画的监听器
     */
    private val enterObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange (selfChange: Boolean) {
            val bootRegPage: String? = BootRegPageUtils.getBootRegPage(activity)
            DnsRecord.debug(logTag, "bootRegPageEnterObserver.onChange, bootRegPage: $bootRegPage, pageId: $pageId")
            // The key can change for any reason. Only a value equal to this pageId starts the
            // enter animation, and the observer then unregisters itself, so it acts at most once
            // per registration.
            if (bootRegPage == pageId) {
                DnsRecord.debug(logTag, "bootRegPageEnterObserver.onChange, execute enter animation by setting")
                executeEnterAnimation()
                setContentObserver(activity, this, false)
            }
        }
    }

    /**
     * 退场动画的监听器
     */
    private val exitObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange (selfChange: Boolean) {
            val bootRegPage: String? = BootRegPageUtils.getBootRegPage(activity)
            DnsRecord.debug(logTag, "bootRegPageExitObserver.onChange, bootRegPage: $bootRegPage, pageId: $pageId")
            // Fires once the shared value leaves this pageId. A blank new value makes nextPage
            // fall back to the current page.
            if (bootRegPage != pageId) {
                DnsRecord.debug(logTag, "bootRegPageExitObserver.onChange, execute exit animation by setting")
                currentPage = pageId
                nextPage = bootRegPage.takeIf { it.isNullOrBlank().not() } ?: currentPage
                currentIndex = currentPage?.let { OnboardingPages.pageIds[it] } ?: 0
                nextIndex = nextPage?.let { OnboardingPages.pageIds[it] } ?: 0
                DnsRecord.debug(logTag, "bootRegPageExitObserver.onChange, currentPage: $currentPage, currentIndex: $currentIndex, nextPage: $nextPage, nextIndex: $nextIndex")
                executeExitAnimation()
                setContentObserver(activity, this, false)
            }
        }
    }

    /**
     * 重入动画的监听器
     */
    private val reenterObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange (selfChange: Boolean) {
            val bootRegPage: String? = BootRegPageUtils.getBootRegPage(activity)
            DnsRecord.debug(logTag, "bootRegPageReenterObserver.onChange, bootRegPage: $bootRegPage, pageId: $pageId")
            // Waits for reenterSetBootRegPage to write this pageId back, then plays the reenter
            // slides and unregisters.
            if (bootRegPage == pageId) {
                DnsRecord.debug(logTag, "bootRegPageReenterObserver.onChange, execute reenter animation by setting")
                executeReenterAnimation()
                setContentObserver(activity, this, false)
            }
        }
    }

    /**
     * 返回动画的监听器
     */
    private val returnObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange (selfChange: Boolean) {
            val bootRegPage: String? = BootRegPageUtils.getBootRegPage(activity)
            DnsRecord.debug(logTag, "bootRegPageReturnObserver.onChange, bootRegPage: $bootRegPage, pageId: $pageId")
            if (bootRegPage != pageId) {
                DnsRecord.debug(logTag, "bootRegPageReturnObserver.onChange, execute return animation by setting")
                currentPage = pageId
                // The page being returned to becomes lastPage, and executeReturnAnimation uses it
                // for the reverse icon file and the progress move.
                lastPage = bootRegPage.takeIf { it.isNullOrBlank().not() } ?: currentPage
                currentIndex = currentPage?.let { OnboardingPages.pageIds[it] } ?: 0
                lastIndex = lastPage?.let { OnboardingPages.pageIds[it] } ?: 0
                DnsRecord.debug(logTag, "bootRegPageReturnObserver.onChange, lastPage: $lastPage, lastIndex: $lastIndex, currentPage: $currentPage, currentIndex: $currentIndex")
                executeReturnAnimation()
                setContentObserver(activity, this, false)
            }
        }
    }

    /**
     * 回退的监听器
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(
        true
    ) {
        override fun handleOnBackPressed() {
            DnsRecord.debug(logTag, "OnBackPressedCallback.handleOnBackPressed, isAnimationFinish: $animationFinished")
            // While the content animates, the press is swallowed. Otherwise the callback disables
            // itself so activity.onBackPressed reaches the next handler instead of re-entering
            // here, then restores the fade and unregisters.
            if (animationFinished) {
                isEnabled = false
                activity?.onBackPressed()
                isEnabled = true
                resetBackgroundFadeDuration(activity, backgroundFadeDuration, backgroundFadeMultiplier)
                remove()
            }
        }
    }

    /**
     * 监听配置是否变化
     */
    private val componentCallbacks: ComponentCallbacks2 = object : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {
            DnsRecord.debug(logTag, "onConfigurationChanged")
            // 设置activity背景
            if (needBackground == true) {
                setActivityBackground(activity)
            }
        }
        override fun onLowMemory() {
            DnsRecord.debug(logTag, "onLowMemory")
        }
        override fun onTrimMemory(level: Int) {
            DnsRecord.debug(logTag, "onTrimMemory, level: $level")
        }
    }

    /**
     * 通过本地json文件获取图标动画资源
     */
    private fun getIconAnimationRes (

        fromPage:  String ? ,
        toPage:  String ?

    ):  String ? {

        // A null or blank page name returns null, and so does equal from and to pages. Every
        // caller then treats the icon as having no transition file.
        if (fromPage.isNullOrBlank() || toPage.isNullOrBlank()) {
            DnsRecord.warn(logTag, "getIconAnimationRes, param error, return")
            return null
        }
        if (fromPage == toPage) {
            DnsRecord.warn(logTag, "getIconAnimationRes, fromPage == toPage: $toPage, return")
            return null
        }
        try {
            // Example: fromPage A and toPage B read A_to_B.json from the fixed directory in
            // FILE_PATH_ICON_ANIMATION.
            val fileName: String = "${fromPage}_to_$toPage.json"
            val filePath: String = "${FILE_PATH_ICON_ANIMATION}${fileName}"
            // A missing or unreadable file throws, and null is returned through the catch.
            val jsonString: String = File(filePath).bufferedReader().use { it.readText() }
            DnsRecord.debug(logTag, "getIconAnimationRes success, fileName: $fileName, filePath: $filePath")
            return jsonString
        } catch (e: Throwable) {
            DnsRecord.error(logTag, "getIconAnimationRes, got an exception: ${e.message}")
        }
        return null
    }

    companion object {
        /**
         * The directory prefix for the transition files. getIconAnimationRes appends the file name
         * directly, so the value must end with a slash.
         */
        private const val FILE_PATH_ICON_ANIMATION: String = "my_stock/etc/bootreg/icon/"
    }
}
