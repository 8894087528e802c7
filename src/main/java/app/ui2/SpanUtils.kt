/*
 * Turns plain strings into SpannableStringBuilders where chosen ranges carry a LinkSpan that
 * forwards taps to caller listeners, first making sure each span gets a context with an AppCompat
 * theme. enableLinkMovement prepares the TextView that will show the result.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import app.activity.AppActivityManager
import theme.AttrColorUtil

import ui.statement.LinkSpan
import ui.statement.TouchLinkMovement

object SpanUtils {

    /**
     * 设置指定文本染色并可点击
     *
     * @param fullText             文本
     * @param start                指定文本开始下标（包含）
     * @param end                  指定文本结束下标（不包含）
     * @param onClickListener      点击回调
     * @return
     */
    @JvmStatic
    fun setClickableSpan(
        context: Context,
        fullText: String,
        start: Int,
        end: Int,
        onClickListener: View.OnClickListener?
    ): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder(fullText)
        val themedContext = ensureThemedContext(context)
        // super.onClick runs first, then the listener; a null listener leaves only LinkSpan's own
        // behaviour.
        val span = object : LinkSpan(themedContext) {
            override fun onClick(view: View) {
                super.onClick(view)
                if (onClickListener != null) {
                    onClickListener.onClick(view)
                }
            }
        }
        // start and end are used as given, so they must lie within fullText with start no greater
        // than end, or setSpan throws; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out
        // of the span.
        spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * 设置指定文本染色并可点击
     *
     * @param fullText             文本
     * @param clickText            指定点击文本
     * @param onClickListener      点击回调
     * @return
     */
    @JvmStatic
    fun setClickableSpanText(
        context: Context,
        fullText: String,
        clickText: String?,
        onClickListener: View.OnClickListener?
    ): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder(fullText)
        if (clickText != null) {
            // Only the first occurrence is linked: for "Read the terms" and clickText "terms",
            // start is 9 and end is 14. A null or absent clickText returns the text unspanned.
            val start = fullText.indexOf(clickText)
            if (start != -1) {
                val end = start + clickText.length
                val themedContext = ensureThemedContext(context)
                val span = object : LinkSpan(themedContext) {
                    override fun onClick(view: View) {
                        super.onClick(view)
                        if (onClickListener != null) {
                            onClickListener.onClick(view)
                        }
                    }
                }
                spannableStringBuilder.setSpan(
                    span,
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableStringBuilder
    }

    /**
     * 设置指定文本染色并可点击
     *
     * @param fullText             文本
     *
     * @param clickTexts           指定点击文本
     * @param onClickListeners      点击回调
     * @return
     */
    @JvmStatic
    fun setClickableSpans(
        context: Context,
        fullText: String,
        clickTexts: List<String>?,
        onClickListeners: List<View.OnClickListener?>?
    ): CharSequence {
        val spannableStringBuilder = SpannableStringBuilder(fullText)
        if (clickTexts != null) {
            var index = 0
            // Each clickText is searched from the start of fullText, so a repeated word links only
            // its first occurrence.
            for (clickText in clickTexts) {
                val start = fullText.indexOf(clickText)
                if (start != -1) {
                    val end = start + clickText.length
                    // index is a var changed by the loop, so its current value is copied for the
                    // click handler; otherwise every span would read the final count.
                    val currentIndex = index
                    val themedContext = ensureThemedContext(context)
                    val span = object : LinkSpan(themedContext) {
                        override fun onClick(view: View) {
                            super.onClick(view)
                            if (onClickListeners != null) {
                                // Listeners are matched by position in clickTexts, not by the
                                // order of found spans.
                                val listener = onClickListeners[currentIndex]
                                if (listener != null) {
                                    listener.onClick(view)
                                }
                            }
                        }
                    }
                    spannableStringBuilder.setSpan(
                        span,
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Incremented even when the text is missing, keeping later listeners aligned with
                // their clickText.
                index++
            }
        }
        return spannableStringBuilder
    }

    /**
     * Wraps the context in the app's AppCompat theme when it has none.
     */
    @JvmStatic
    fun ensureThemedContext(context: Context): Context {
        // A context that already has an AppCompat theme is returned unchanged; any other is
        // wrapped in the fixed theme resource, and each new wrapper is passed to
        // AppActivityManager's add.
        return if (AttrColorUtil.hasAppCompatTheme(context)) {
            context
        } else {
            ContextThemeWrapper(context, 2132018119).also {
                AppActivityManager.getInstance().add(it)
            }
        }
    }

    /**
     * 设置TextView可点击
     *
     * @param textView
     */
    @JvmStatic
    fun enableLinkMovement(textView: TextView) {
        // A transparent highlight hides the colour TextView would paint behind a tapped span;
        // TextView hands touches to spans only through its movement method.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = TouchLinkMovement
    }
}
