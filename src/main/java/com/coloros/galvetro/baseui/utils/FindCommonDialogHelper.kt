/*
 * Builds COUI alert dialogs from factory shortcuts that differ only in theme and window gravity.
 * Its builder records every button and item listener as it is set. In show(), when default buttons
 * are turned off, the builder re-binds those listeners directly on the dialog's buttons and list.
 * It also fills the progress text and ties the loading animation to window attach and detach, so
 * setDefaultButtons and setLoadingText only take effect if called before show().
 */
package com.coloros.galvetro.baseui.utils

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coloros.galvetro.baseui.R
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.anim.EffectiveAnimationView
import textsize.TextSizeUtil

/**
 * 通用对话框工具类，提供创建自定义云端对话框的工厂方法。
 */
class FindCommonDialogHelper {

    companion object {
        /**
         * Both fields point to the companion itself, exposed as static fields so Java callers can
         * reach the factory methods.
         */
        @JvmField val factory = this
        @JvmField val INSTANCE = this

        fun create(context: Context, themeResId: Int): CloudAlertDialogBuilder = CloudAlertDialogBuilder(context, themeResId)
        fun createAlertDialogBuilder(context: Context, themeResId: Int): CloudAlertDialogBuilder = create(context, themeResId)
        fun createBuilder(context: Context): CloudAlertDialogBuilder = createBasic(context)
        fun createDialogBuilder(context: Context): CloudAlertDialogBuilder = createBasic(context)
        fun createBottomDialogBuilder(context: Context): CloudAlertDialogBuilder = createBasic(context).also { it.setWindowGravity(Gravity.BOTTOM) }
        /**
         * Progress and loading builders are identical, because both use the FindLoadingDialog
         * theme through createDefault.
         */
        fun createProgressDialogBuilder(context: Context): CloudAlertDialogBuilder = createDefault(context)
        fun createLoadingDialogBuilder(context: Context): CloudAlertDialogBuilder = createDefault(context)

        // Dialog theme style resource
        fun createDefault(context: Context): CloudAlertDialogBuilder = CloudAlertDialogBuilder(context, R.style.FindLoadingDialog)

        /**
         * No theme id is passed, so the parent builder's default theme applies.
         */
        fun createBasic(context: Context): CloudAlertDialogBuilder = CloudAlertDialogBuilder(context)
    }

    class CloudAlertDialogBuilder : COUIAlertDialogBuilder {
        /**
         * While true, show() keeps the click handling the dialog itself set up on its buttons and
         * list.
         */
        private var defaultButtons = true
        /**
         * Read from the builder's context when the builder is constructed, which works because
         * property initializers run after the super constructor.
         */
        private var loadingText: String = context.getString(R.string.enter_load)
        private var itemsListener: DialogInterface.OnClickListener? = null

        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null
        private var neutralListener: DialogInterface.OnClickListener? = null

        constructor(context: Context) : super(context)

        constructor(context: Context, themeResId: Int) : super(context, themeResId)

        /**
         * Each setter override records its listener, possibly null, and then delegates. The
         * returned type is COUIAlertDialogBuilder, so call setDefaultButtons and setLoadingText
         * before these in a chain.
         */
        override fun setItems(itemsId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            itemsListener = listener
            return super.setItems(itemsId, listener)
        }

        override fun setItems(items: Array<out CharSequence>, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            itemsListener = listener
            return super.setItems(items, listener)
        }

        override fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            negativeListener = listener
            return super.setNegativeButton(textId, listener)
        }

        override fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            negativeListener = listener
            return super.setNegativeButton(text, listener)
        }

        override fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            neutralListener = listener
            return super.setNeutralButton(textId, listener)
        }

        override fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            neutralListener = listener
            return super.setNeutralButton(text, listener)
        }

        override fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            positiveListener = listener
            return super.setPositiveButton(textId, listener)
        }

        override fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?): COUIAlertDialogBuilder {
            positiveListener = listener
            return super.setPositiveButton(text, listener)
        }

        /**
         * button1, button2 and button3 are the standard positive, negative and neutral button ids,
         * and any view that is absent is skipped. setOnClickListener replaces the handler the
         * dialog set, so only the recorded listener runs. A tap on the third list item calls
         * onClick(dialog, 2).
         */
        fun attachButtonListeners(dialog: AlertDialog) {
            val positive = dialog.findViewById<Button>(android.R.id.button1)
            val negative = dialog.findViewById<Button>(android.R.id.button2)
            val neutral = dialog.findViewById<Button>(android.R.id.button3)
            val listView = dialog.listView
            positive?.setOnClickListener {
                positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            negative?.setOnClickListener {
                negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            neutral?.setOnClickListener {
                neutralListener?.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
            }
            listView?.setOnItemClickListener { _, _, position, _ ->
                itemsListener?.onClick(dialog, position)
            }
        }

        /**
         * Looks both views up in the decor view. A layout without them, as in a plain dialog,
         * leaves the window unchanged.
         */
        fun bindProgressView(window: Window?) {
            window?.let {
                val contentView = it.decorView
                val progressView = contentView.findViewById<EffectiveAnimationView?>(R.id.custom_panel_parent)
                val progressText = contentView.findViewById<TextView>(R.id.progressText)
                progressText?.let { text ->
                    TextSizeUtil.adaptFontSize(text, 4)
                    text.text = loadingText
                }
                // The animation plays when the window attaches and is cancelled when it detaches,
                // so it never runs on a detached window.
                progressView?.let { container ->
                    contentView.viewTreeObserver.addOnWindowAttachListener(AnimationAttachListener(container))
                }
            }
        }

        fun setDefaultButtons(defaultButtons: Boolean): CloudAlertDialogBuilder {
            this.defaultButtons = defaultButtons
            return this
        }

        fun setLoadingText(loadingText: String): CloudAlertDialogBuilder {
            this.loadingText = loadingText
            return this
        }

        /**
         * super.show() runs first because the dialog's button, list and progress views only exist
         * after it has been shown. The listeners can then be bound to those views.
         */
        override fun show(): AlertDialog {
            val dialog = super.show()
            if (!defaultButtons) {
                attachButtonListeners(dialog)
            }
            bindProgressView(dialog.window)
            return dialog
        }

        /**
         * Keeps a reference to the animation view so it can start and stop the animation on window
         * events.
         */
        class AnimationAttachListener(private val container: EffectiveAnimationView) : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {
                container.playAnimation()
            }

            override fun onWindowDetached() {
                container.cancelAnimation()
            }
        }
    }
}
