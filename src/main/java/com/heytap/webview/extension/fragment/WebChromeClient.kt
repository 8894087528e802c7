package com.heytap.webview.extension.fragment

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.edittext.COUIEditText
import com.heytap.webview.extension.R
import filechooser.ChooserIntents
import filechooser.FileSecurity
import filechooser.IntentInfo
import app.webview.WebSdk

/**
 * description :
 * WebView的默认辅助类
 */
open class WebChromeClient(private var fragment: WebExtFragment) : android.webkit.WebChromeClient() {

    /**
     * Dialogs use this context when set, otherwise the WebView's own context.
     */
    private var context: Context? = null

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * delegate dialog lifeCycle to Fragment
     * @param [dialog] AppCompatDialog
     */
    private fun showDialog(dialog: AppCompatDialog, result: JsResult) {
        // cancels the pending JS result when the fragment is destroyed
        val observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                result.cancel()
                dialog.dismiss()
            }
        }
        fragment.addLifecycleObserver(observer)
        // Removing the observer on dismiss means a result the user has already answered is not
        // cancelled again when the fragment is later destroyed.
        dialog.setOnDismissListener {
            fragment.removeLifecycleObserver(observer)
        }
        // The observer is registered before the dialog is shown, so destruction at any point while
        // it is visible is covered.
        dialog.show()
    }

    /**
     * Forwards console messages to the registered console listeners.
     */
    @CallSuper
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        WebSdk.getConsoleListeners().onConsoleMessage(consoleMessage)
        // Returning false lets the WebView handle the message as well after the listeners have
        // seen it.
        return false
    }

    /**
     *
     * Notify the host application that the web page wants to display a
     * JavaScript alert() dialog.
     *
     * @param webView The WebView that initiated the callback.
     * @param url The url of the page requesting the dialog.
     * @param message Message to be displayed in the window.
     * @param result A JsResult to confirm that the user hit enter. If the
     *               returned boolean is true, the caller _must_ call either
     *               JsResult.confirm() or JsResult.cancel() to proceed
     *               appropriately.
     * @return true if the client will proceed or false to let WebView handle
     *         the dialog.
     */
    override fun onJsAlert(webView: WebView, url: String, message: String, result: JsResult): Boolean {
        val mContext = context ?: webView.context
        val alertDialog =
            COUIAlertDialogBuilder(mContext).setTitle(R.string.javascript_alert_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_confirm) { di, _ ->
                    result.confirm()
                    di.dismiss()
                }.setOnCancelListener {
                    result.confirm()
                }.create()

        showDialog(alertDialog, result)
        return true
    }

    /**
     * Tell the client to display a confirm dialog to the user when the webview
     * is about to navigate away from a page.
     *
     * @param webView the WebView that initiated the callback
     * @param url     the url of the page requesting the dialog
     * @param message the message to display in the dialog
     * @param result  used to send back the result. If the return value is
     * true, the WebView will wait for either {@link
     * android.webkit.JsResult#confirm} or {@link
     * android.webkit.JsResult#cancel} to be called. If the return value is
     * false, the navigation happens immediately.
     * @return true if the client will proceed or false to let WebView handle
     * the dialog.
     */
    override fun onJsBeforeUnload(
        webView: WebView, url: String, message: String, result: JsResult
    ): Boolean {
        val mContext = context ?: webView.context
        val dialog = COUIAlertDialogBuilder(mContext).setTitle(R.string.javascript_before_unload_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.alert_dialog_confirm) { di, _ ->
                result.confirm()
                di.dismiss()
            }.setNegativeButton(R.string.alert_dialog_cancel) { di, _ ->
                result.cancel()
                di.dismiss()
            }.setOnCancelListener {
                result.cancel()
            }.create()
        showDialog(dialog, result)
        return true
    }

    /**
     *
     * Notify the host application that the web page wants to display a
     * JavaScript confirm() dialog.
     *
     * @param webView The WebView that initiated the callback.
     * @param url The url of the page requesting the dialog.
     * @param message Message to be displayed in the window.
     * @param result A JsResult to confirm that the user hit enter. If the
     *               returned boolean is true, the caller _must_ call either
     *               JsResult.confirm() or JsResult.cancel() to proceed
     *               appropriately.
     * @return true if the client will proceed or false to let WebView handle
     *         the dialog.
     */
    override fun onJsConfirm(
        webView: WebView, url: String, message: String, result: JsResult
    ): Boolean {
        val mContext = context ?: webView.context
        val dialog = COUIAlertDialogBuilder(mContext).setTitle(R.string.javascript_confirm_dialog_title)
            .setMessage(message).setPositiveButton(R.string.alert_dialog_confirm) { di, _ ->
                result.confirm()
                di.dismiss()
            }.setNegativeButton(R.string.alert_dialog_cancel) { di, _ ->
                result.cancel()
                di.dismiss()
            }.setOnCancelListener {
                result.cancel()
            }.create()
        showDialog(dialog, result)
        return true
    }

    /**
     * Notify the host application that the web page wants to display a
     * JavaScript prompt() dialog.
     *
     * The default behavior to return false and the WebView shows a default
     * view that allow user input of the string for the prompt's response.
     * If the client returns true, WebView will assume that the client will
     * handle getting user input.
     * @param webView The WebView that initiated the callback.
     * @param url The url of the page requesting the dialog.
     * @param message Message to be displayed in the window.
     * @param defaultValue The default value displayed in the prompt dialog.
     * @param result A JsPromptResult to confirm that the user entered a value.
     * @return true if the client will proceed or false to let WebView handle
     *         the dialog.
     */
    override fun onJsPrompt(
        webView: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult
    ): Boolean {
        val mContext = context ?: webView.context
        val dlgView = View.inflate(mContext, R.layout.dialog_edittext, null)
        val edit = dlgView.findViewById<COUIEditText>(R.id.edittext)
        // The default value is shown only as a hint, not as prefilled text, so the user's field
        // starts empty.
        edit.setHint(defaultValue)
        val dialog = COUIAlertDialogBuilder(mContext).setTitle(R.string.javascript_prompt_dialog_title)
            .setMessage(message).setView(dlgView).setPositiveButton(R.string.alert_dialog_confirm) { di, _ ->
                val s = edit.text.toString()
                // An empty field answers with defaultValue, so confirming without typing gives the
                // page its default.
                result.confirm(if (!TextUtils.isEmpty(s)) s else defaultValue)
                di.dismiss()
            }.setNegativeButton(R.string.alert_dialog_cancel) { di, _ ->
                result.cancel()
                di.dismiss()
            }.setOnCancelListener {
                result.cancel()
            }.create()
        showDialog(dialog, result)
        return true
    }

    override fun onProgressChanged(webView: WebView, newProgress: Int) {
        fragment.onProgressChanged(newProgress)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        fragment.onReceivedIcon(icon)
    }

    /**
     * 调用系统的文件选择器
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri?>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val activity = fragment.activity
        if (activity != null) {
            val intent = fileChooserParams.createIntent()
            // Multiple selection is allowed only when the page asked for MODE_OPEN_MULTIPLE.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE)
            val chooser = Intent(Intent.ACTION_CHOOSER)
            chooser.putExtra(Intent.EXTRA_INTENT, intent)
            val acceptTypes = fileChooserParams.acceptTypes
            val info: IntentInfo = ChooserIntents.create(activity, acceptTypes, fileChooserParams.isCaptureEnabled)
            // The extra intents from ChooserIntents are offered next to the picker, and info keeps
            // the uri they prepare for the result handler.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, info.initialIntents)
            fragment.launchForResult(chooser, REQUEST_CHOOSE_FILE, { resultCode: Int, data: Intent? ->
                onFileChooserResult(info, filePathCallback, activity, resultCode, data)
            })
        } else {
            filePathCallback.onReceiveValue(null)
        }
        return true
    }

    /**
     * @param uploadFile  upload
     * @param acceptType  accept
     * @param capture capture
     */
    @Keep
    override fun openFileChooser(uploadFile: ValueCallback<Uri?>, acceptType: String, capture: String) {
        val activity = fragment.activity
        if (activity != null) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType(acceptType)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            val chooser = Intent.createChooser(intent, fragment.getString(R.string.web_ext_fragment_title_file_chooser))
            fragment.launchForResult(chooser, REQUEST_CHOOSE_FILE, { resultCode: Int, data: Intent? ->
                onOpenFileChooserResult(activity, uploadFile, resultCode, data)
            })
        }
    }

    /**
     * onReceivedTitle
     *
     * @param view  view
     * @param title title
     */
    override fun onReceivedTitle(view: WebView, title: String?) {
        fragment.onReceivedTitle(title)
    }

    companion object {
        /**
         * Both file chooser launches share this request code.
         */
        private const val REQUEST_CHOOSE_FILE = 65505

        /**
         * Delivers the picked files: a single uri, the clip data items, or the capture uri prepared beforehand.
         */
        private fun onFileChooserResult(
            info: IntentInfo, filePathCallback: ValueCallback<Array<Uri?>>, context: FragmentActivity, resultCode: Int, intent: Intent?
        ) {
            if (resultCode == Activity.RESULT_OK) {
                val data = intent?.data
                if (data != null) {
                    // A restricted single uri rejects the whole pick with null.
                    if (FileSecurity.isRestricted(context, data)) {
                        filePathCallback.onReceiveValue(null)
                        return
                    }
                    filePathCallback.onReceiveValue(arrayOf(data))
                    return
                }
                val clipData = intent?.clipData
                if (clipData != null) {
                    val uris: MutableList<Uri> = ArrayList()
                    for (i in 0 until clipData.itemCount) {
                        // Restricted items are dropped one by one, so the page may receive fewer
                        // files than were picked, or an empty array.
                        if (!FileSecurity.isRestricted(context, clipData.getItemAt(i).uri)) {
                            val uri = clipData.getItemAt(i).uri
                            uris.add(uri)
                        }
                    }
                    filePathCallback.onReceiveValue(uris.toTypedArray<Uri?>())
                } else {
                    // With neither data nor clip data, the result can only come from the prepared
                    // uri, and it is delivered only if ChooserIntents.resolveUri reports it as
                    // found.
                    val uri = info.uri
                    if (uri != null) {
                        val found = ChooserIntents.resolveUri(context, uri)
                        if (found) {
                            if (FileSecurity.isRestricted(context, uri)) {
                                filePathCallback.onReceiveValue(null)
                            } else {
                                filePathCallback.onReceiveValue(arrayOf(uri))
                            }
                        } else {
                            filePathCallback.onReceiveValue(null)
                        }
                    }
                    // No prepared uri and no returned data means nothing was picked.
                    if (uri == null) {
                        filePathCallback.onReceiveValue(null)
                    }
                }
            } else {
                val uri = info.uri
                if (uri != null) {
                    // On cancel or failure, the prepared uri is deleted so nothing is left behind,
                    // and the page receives null.
                    context.contentResolver.delete(uri, null, null)
                }
                filePathCallback.onReceiveValue(null)
            }
        }

        private fun onOpenFileChooserResult(
            activity: FragmentActivity, uploadFile: ValueCallback<Uri?>, resultCode: Int, data: Intent?
        ) {
            if (resultCode == Activity.RESULT_OK) {
                // A restricted uri is replaced by null, so the page sees the same result as a
                // cancelled pick.
                if (FileSecurity.isRestricted(activity, data?.data)) {
                    uploadFile.onReceiveValue(null)
                } else {
                    uploadFile.onReceiveValue(data?.data)
                }
            } else {
                uploadFile.onReceiveValue(null)
            }
        }
    }
}
