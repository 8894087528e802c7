/*
 * Gives a ConstraintLayout a rounded, solid-color GradientDrawable background whose color fades to
 * a pressed shade on touch-down and back on release. Construction reads corner radii from styled
 * attributes, builds the drawable, then creates the two color animators that the touch listener
 * chooses between. The animators and setRadius all write into that same GradientDrawable, so it
 * must stay the background.
 */
package com.oplus.findphone.client.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.coloros.findmyphone.R

import util.AttrColorUtil

/**
 * @property cornerRadius 背景圆角（4个角）  4个角详解从左上角开始，顺时针
 * @property topLeftRadius 左上角圆角
 * @property topRightRadius 右上角圆角
 * */
class FunctionCardListItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * A positive value overrides the four per-corner radii; zero, the default when the attribute
     * is absent, lets them apply.
     */
    private var cornerRadius = 0F
    private var topLeftRadius = 0F
    private var topRightRadius = 0F
    private var bottomRightRadius = 0F
    private var bottomLeftRadius = 0F
    private val normalColor = AttrColorUtil.getAttrColor(context, R.attr.couiColorContainerDefaultBg)
    private val pressedColor = AttrColorUtil.getAttrColor(context, R.attr.couiColorCenterPressBg)
    private var defaultScale = 1F

    /*
    *卡片背景动画区域默认颜色进入动画
    * */
    private lateinit var drawableNormalColorAnimator: ValueAnimator

    /*
    * 卡片背景动画区域压下颜色动画
    * */
    private lateinit var drawablePressColorAnimator: ValueAnimator

    /**
     * Sits after the property initializers, so both colors are already resolved when init runs.
     */
    init {
        init(attrs, defStyleAttr, defStyleRes)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // getDimension reads by position in the CloudCardListItemLayout styleable array, so
        // reordering that array changes which value lands in each field.
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.CloudCardListItemLayout,
                defStyleAttr,
                defStyleRes
            )
        // 按 CloudCardListItemLayout 中的属性下标读取
        cornerRadius = typedArray.getDimension(3, 0F)
        topLeftRadius =
            typedArray.getDimension(4, 0F)
        topRightRadius =
            typedArray.getDimension(5, 0F)
        bottomRightRadius =
            typedArray.getDimension(
                0,
                0F
            )
        bottomLeftRadius =
            typedArray.getDimension(1, 0F)
        typedArray.recycle()
        // Stops force dark from recoloring the theme-resolved background colors.
        isForceDarkAllowed = false
        setOnTouchListener { _, event ->
            dispatchTouch(event)
        }
        applyBackgroundDrawable()
        setupColorAnimators()
    }

    /**
     * 初始化变色动画
     */
    private fun setupColorAnimators() {

        // ofArgb blends each ARGB channel, so animatedValue is an Int color; the release fade
        // takes 367 ms on a decelerating curve, and the press fade takes 150 ms linearly.
        drawableNormalColorAnimator =
            ValueAnimator.ofArgb(pressedColor, normalColor)
                .setDuration(367L)
                .apply {
                    // 压下变正常属于DECELERATE
                    interpolator = PathInterpolator(0.17F, 0.17F, 0.67F, 1F)
                    addUpdateListener {
                        applyBackgroundColor(it.animatedValue as Int)
                    }
                }
        drawablePressColorAnimator =
            ValueAnimator.ofArgb(normalColor, pressedColor)
                .setDuration(150L)
                .apply {
                    // 压下属于LINEAR
                    interpolator = LinearInterpolator()
                    addUpdateListener {
                        applyBackgroundColor(it.animatedValue as Int)
                    }
                }

    }

    /**
     * 应用背景颜色
     */
    private fun applyBackgroundDrawable() {

        val drawable = GradientDrawable().apply {
            setColor(normalColor)
            // Example: cornerRadius 0 with topLeft and topRight 16 and the rest 0 gives rounded
            // top corners and square bottom corners; the array holds an x and a y radius per
            // corner, clockwise from top-left.
            if (this@FunctionCardListItemLayout.cornerRadius > 0) {
                cornerRadius = this@FunctionCardListItemLayout.cornerRadius
            } else {
                cornerRadii = floatArrayOf(
                    topLeftRadius,
                    topLeftRadius,
                    topRightRadius,
                    topRightRadius,
                    bottomRightRadius,
                    bottomRightRadius,
                    bottomLeftRadius,
                    bottomLeftRadius
                )
            }
        }
        background = drawable
    }

    /**
     * Only down, up and cancel change the color. The event then goes to the inherited
     * onTouchEvent, so clicks still fire. Its result becomes the listener's result, so
     * onTouchEvent is not run again when it returns true.
     */
    private fun dispatchTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            playColorAnimation(true)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            playColorAnimation(false)
        }
        return super.onTouchEvent(event)

    }

    /**
     * 播放颜色动画
     */
    private fun playColorAnimation(isPressed: Boolean) {
        // Non-clickable views keep their color and never animate.
        if (!isClickable) {
            return
        }
        // Cancelling both keeps only one animator writing at a time; the new one starts from its
        // own fixed start color, not from where the cancelled one stopped.
        if (drawableNormalColorAnimator.isRunning) {
            drawableNormalColorAnimator.cancel()
        }
        if (drawablePressColorAnimator.isRunning) {
            drawablePressColorAnimator.cancel()
        }
        if (isPressed) {
            drawablePressColorAnimator.start()
        } else {
            drawableNormalColorAnimator.start()
        }
    }

    /**
     * 应用背景颜色
     */
    private fun applyBackgroundColor(color: Int) {
        // Throws ClassCastException if background was replaced by a drawable that is not a
        // GradientDrawable.
        val cardDrawable = background as GradientDrawable
        cardDrawable.setColor(color)
    }

    /**
     * Sets one radius on all four corners of the current drawable; the per-corner fields stay
     * unchanged.
     */
    fun setRadius(radius: Float) {
        cornerRadius = radius
        (background as GradientDrawable).cornerRadius = cornerRadius
    }

}
