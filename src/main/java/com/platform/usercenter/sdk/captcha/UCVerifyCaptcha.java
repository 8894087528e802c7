/*
 * Builds a WebView that runs captcha HTML given by the caller, and passes the page's verdict back
 * through either a listener or a Handler message. Callers get the shared instance from
 * getVerifyCaptcha. They then either embed the view from getCaptchaView, or launch one of the
 * captcha activities with the HTML, a Messenger wrapping their Handler and display options as
 * Intent extras. Inside the WebView the page reports its result through a JavaScript prompt, and
 * onJsPrompt hands that text to handleJsMsg. handleJsMsg parses it with
 * UCCaptchaVerifyResult.fromJSON and calls onVerifySuccess or onVerifyFail. For Handler-based
 * callers, sendSuccessCallback and sendFailCallback wrap a Parcelable UCCaptchaVerifyResult in a
 * message whose what is 111.
 */
package com.platform.usercenter.sdk.captcha;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import rc.ContextUtils;

public class UCVerifyCaptcha {
    /**
     * Message.what set by sendFailCallback and sendSuccessCallback, so a receiving Handler can
     * tell captcha results apart from its other messages.
     */
    public static final int MSG_WHAT_UC_CAPTCHA_CALLBACK = 111;
    private static final String TAG = "UCVerifyCaptcha";
    /**
     * Shared instance, created lazily by getVerifyCaptcha and cleared by onDestory; the first
     * getVerifyCaptcha call after clearing builds a fresh one.
     */
    private static UCVerifyCaptcha sUCVerifyCaptcha;

    /**
     * One client shared by every WebView this instance sets up; each override only defers to the
     * default WebViewClient behaviour.
     */
    private final WebViewClient mWebClient = new WebViewClient() {


        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    };

    private UCVerifyCaptcha() {
    }

    public static UCVerifyCaptcha getVerifyCaptcha() {
        Log.i(TAG, "captcha sdk version = 2.2.6");
        if (sUCVerifyCaptcha == null) {
            sUCVerifyCaptcha = new UCVerifyCaptcha();
        }
        return sUCVerifyCaptcha;
    }

    /**
     * Turns the prompt text into a listener call. Empty text, text fromJSON can't parse (a null
     * result) and a result whose success flag is false all lead to onVerifyFail. A true success
     * passes the whole original JSON string to onVerifySuccess, not just its result field. With a
     * null listener every branch does nothing.
     */
    private void handleJsMsg(String msg, UCVerifyCaptcha.UCCaptchaVerifyLisenter lisenter) {
        if (!TextUtils.isEmpty(msg)) {
            UCCaptchaVerifyResult result = UCCaptchaVerifyResult.fromJSON(msg);
            if (null == result || !result.success) {
                if (lisenter != null) {
                    lisenter.onVerifyFail();
                }
            } else {
                if (lisenter != null) {
                    lisenter.onVerifySuccess(msg);
                }
            }
        } else {
            if (lisenter != null) {
                lisenter.onVerifyFail();
            }
        }
    }

    /**
     * Sets a global flag; while it is true, onJsPrompt logs each raw prompt message.
     */
    public static void isDebug(boolean isDebug) {
        UCCaptchaConstants.isDebug = isDebug;
    }

    /**
     * Only drops the static reference; WebViews already built keep their clients and listeners.
     */
    public static void onDestory() {
        sUCVerifyCaptcha = null;
    }

    /**
     * webview 配置
     *
     * @param mWebView
     */
    private void webViewConfig(WebView mWebView, UCCaptchaVerifyLisenter lisenter) {
        //设置是否具有OverScroll效果，和安卓原生OverScrollMode一样的作用，当页面超出边界，继续滚动的效果
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setFadingEdgeLength(0);
        // Content and file access are turned off so the loaded HTML can't read content providers
        // or local files.
        mWebView.getSettings().setAllowContentAccess(false);
        mWebView.getSettings().setAllowFileAccess(false);
        // Returning true marks each long press as handled, so the WebView's default long-press
        // handling, such as text selection, never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * 设置 webViewClient
     *
     * @param mWebView
     * @param listener
     */
    private void webViewSetClient(WebView mWebView, final UCVerifyCaptcha.UCCaptchaVerifyLisenter listener) {
        mWebView.setWebViewClient(mWebClient);
        // The captcha page reports back through the JavaScript prompt() call rather than an
        // injected interface, so onJsPrompt receives the result JSON as the prompt message.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView webView, String s, String msg, String s2, JsPromptResult jsPromptResult) {
                if (UCCaptchaConstants.isDebug)
                    Log.e(TAG, "onJsPrompt message : " + msg);
                handleJsMsg(msg, listener);
                // Cancelling the prompt result and returning true tells WebView the prompt is
                // handled, so no native prompt dialog is shown.
                jsPromptResult.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }


        });
    }


    /**
     * web设置
     *
     * @param mWebSetting
     * @param mWebView
     * @param msg
     */
    private void webViewSettingConfig(WebSettings mWebSetting, WebView mWebView, String msg) {
        mWebSetting.setLoadsImagesAutomatically(true);
        try {
            // Looks up removeJavascriptInterface by reflection and removes the
            // searchBoxJavaBridge_ name. Any failure, such as the method not existing, is only
            // logged, so set-up goes on.
            Method m = mWebView.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
            if (m != null) {
                m.invoke(mWebView, "searchBoxJavaBridge_");
            }
        } catch (Exception ppp) {
            Log.e(TAG, ppp.getMessage());
        }
        mWebSetting.setTextZoom(100);//固定字体不随系统字体改变
        mWebSetting.setDefaultTextEncodingName("UTF-8");
        // With caching off, each load fetches the resources the HTML refers to again instead of
        // reusing stored copies.
        mWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must be on, or the page can never call prompt() and onJsPrompt never fires.
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setLoadsImagesAutomatically(true);
        mWebSetting.setUseWideViewPort(true);//将图片调整到适合webView的大小
        mWebSetting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);

        mWebView.getSettings().setForceDark(1);

        // The HTML string itself is loaded as the document; every setting above is applied first
        // so it takes effect for this load.
        mWebView.loadDataWithBaseURL("", msg, "text/html", "utf-8", null);
        // A transparent background lets the hosting layout show through around the captcha
        // content.
        mWebView.setBackgroundColor(0x00000000);
    }


    /**
     * 展示验证码页面
     *
     * @param context
     * @param msg
     * @param actionName
     * @param listener
     */
    public View getCaptchaView(Activity context, String msg, int actionName, UCVerifyCaptcha.UCCaptchaVerifyLisenter listener) {
        // Same as the five-argument form, building the WebView on the given activity context
        // rather than a protected-storage one.
        return getCaptchaView(context, msg, actionName, listener, false);
    }

    /**
     * 展示验证码页面
     *
     * @param context
     * @param msg
     * @param actionName
     * @param listener
     * @param defaultToDeviceProtectedStorage 是否是FBE状态的webview
     */
    public View getCaptchaView(Activity context, String msg, int actionName, UCVerifyCaptcha.UCCaptchaVerifyLisenter listener, boolean defaultToDeviceProtectedStorage) {
        // Returns null when the activity is null or when building the WebView throws, so callers
        // must check the result.
        if (context == null) {
            Log.e(TAG, "activity context is null");
            return null;
        }
        Context context1 = context;
        // When requested, the WebView is built on a storage-specific context. From
        // UPSIDE_DOWN_CAKE on, this goes through a wrapper Context's
        // createCredentialProtectedStorageContext; earlier releases use
        // ContextUtils.createDeviceProtectedContext. An UnSupportedApiVersionException is rethrown
        // as a RuntimeException, so it escapes this method instead of producing null.
        if (defaultToDeviceProtectedStorage) {
            try {
                Log.e(TAG, "need defaultToDeviceProtectedStorage");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    com.oplus.wrapper.content.Context context2 = new com.oplus.wrapper.content.Context(context1);
                    context1 = context2.createCredentialProtectedStorageContext();
                } else {
                    context1 = ContextUtils.createDeviceProtectedContext(context1);
                }
            } catch (UnSupportedApiVersionException p) {
                Log.e(TAG, "UnSupportedApiVersionException");
                throw new RuntimeException(p);
            }
        }
        try {
            // The anonymous subclass swallows any exception from setOverScrollMode, which
            // webViewConfig calls; otherwise such an exception would reach the catch below and the
            // method would return null.
            WebView mWebView = new WebView(context1) {
                @Override
                public void setOverScrollMode(int mode) {
                    try {
                        super.setOverScrollMode(mode);
                    } catch (Exception e) {
                        // ignored
                    }
                }
            };
            // actionName becomes the view's height in pixels; for example, 600 gives a full-width
            // view 600 pixels tall.
            mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionName));
            // With an empty msg, initWebView returns early, so the caller still gets a WebView,
            // but it is unconfigured and blank.
            initWebView(mWebView, msg, listener);
            return mWebView;
        } catch (Exception e) {
            Log.e(TAG, "getContentView error! " + e.getMessage());
        }
        return null;
    }

    /**
     * @param mWebView
     * @param msg
     * @param listener
     */
    public void initWebView(WebView mWebView, String msg, UCVerifyCaptcha.UCCaptchaVerifyLisenter listener) {
        // Empty HTML stops set-up before any client or setting is applied.
        if (TextUtils.isEmpty(msg)) {
            Log.e(TAG, "html content is null");
            return;
        }
        // Clients and access restrictions are put in place before webViewSettingConfig, because
        // that step ends by loading the HTML.
        webViewConfig(mWebView, listener);
        webViewSetClient(mWebView, listener);
        WebSettings mWebSetting = mWebView.getSettings();
        mWebSetting.setAllowContentAccess(false);
        mWebSetting.setAllowFileAccess(false);
        mWebSetting.setAllowFileAccessFromFileURLs(false);
        mWebSetting.setAllowUniversalAccessFromFileURLs(false);
        webViewSettingConfig(mWebSetting, mWebView, msg);
    }


    /**
     * 调用失败退出
     *
     * @param mHandler
     * @param failReason
     */
    public void sendFailCallback(Handler mHandler, String failReason) {
        // The Handler receives a UCCaptchaVerifyResult as msg.obj, with success false, failReason
        // in failReson and result left null; mHandler must not be null.
        Message msg = Message.obtain();
        msg.what = UCVerifyCaptcha.MSG_WHAT_UC_CAPTCHA_CALLBACK;
        UCVerifyCaptcha.UCCaptchaVerifyResult result = new UCVerifyCaptcha.UCCaptchaVerifyResult();
        result.failReson = failReason;
        result.success = false;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * 调用成功退出
     *
     * @param mHandler1
     * @param token
     */
    public void sendSuccessCallback(Handler mHandler1, String token) {
        // Like sendFailCallback, but the token goes into result and failReson stays null;
        // mHandler1 must not be null.
        Message msg = Message.obtain();
        msg.what = UCVerifyCaptcha.MSG_WHAT_UC_CAPTCHA_CALLBACK;
        UCVerifyCaptcha.UCCaptchaVerifyResult result = new UCVerifyCaptcha.UCCaptchaVerifyResult();
        result.success = true;
        result.result = token;
        msg.obj = result;
        mHandler1.sendMessage(msg);
    }

    /**
     * 通过 activity 调用 验证码
     *
     * @param mHandler
     * @param mContext
     * @param msg
     */
    public void startCaptchaActivity(Context mContext, Handler mHandler, String msg, boolean containHomekey) {
        // With a null handler or context the call just returns, and no callback message is sent.
        if (mHandler == null || mContext == null)
            return;
        Intent intent = new Intent(mContext, UCCaptchaVerifyActivity.class);
        // The Messenger wraps the caller's Handler so the launched activity can send result
        // messages back to it through the Intent.
        intent.putExtra("EXTRA_CALLBACK_MESSENGER", new Messenger(mHandler));
        intent.putExtra("EXTRA_CAPTCHA_HTML", msg);
        intent.putExtra("EXTRA_CAPTCHA_HOMEKEY_2_FINISH", containHomekey);
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // or startActivity throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the activity can't be found, the caller's Handler still gets a failure message
            // with this reason.
            sendFailCallback(mHandler, "CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR");
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Overload that passes an empty action and doesn't hide the navigation bar.
     */
    public void startCaptchaDialogActivity(Context mContext, Handler mHandler,
                                           CaptchaPageResponse.DialogSize dialogSize,
                                           String msg, boolean containHomeKey, boolean defaultToDeviceProtectedStorage) {
        this.startCaptchaDialogActivity(mContext, mHandler, dialogSize, msg, containHomeKey, "", defaultToDeviceProtectedStorage);
    }

    /**
     * Overload with an empty action, the ordinary context and no navigation-bar hiding.
     */
    public void startCaptchaDialogActivity(Context mContext, Handler mHandler,
                                           CaptchaPageResponse.DialogSize dialogSize,
                                           String msg, boolean containHomeKey) {
        this.startCaptchaDialogActivity(mContext, mHandler, dialogSize, msg, containHomeKey, "", false);
    }

    /**
     * Overload that doesn't hide the navigation bar.
     */
    public void startCaptchaDialogActivity(Context mContext, Handler mHandler,
                                           CaptchaPageResponse.DialogSize dialogSize,
                                           String msg, boolean containHomeKey, String action, boolean defaultToDeviceProtectedStorage) {
        this.startCaptchaDialogActivity(mContext, mHandler, dialogSize, msg, containHomeKey, action, defaultToDeviceProtectedStorage, false);
    }

    /**
     * 通过 activity 调用 验证码
     *
     * @param mHandler
     * @param mContext
     * @param msg
     */
    public void startCaptchaDialogActivity(Context mContext, Handler mHandler,
                                           CaptchaPageResponse.DialogSize dialogSize,
                                           String msg, boolean containHomekey, String action, boolean defaultToDeviceProtectedStorage, boolean needHideNavigationBar) {
        // Works like startCaptchaActivity, but opens UCCaptchaDialogActivity3 and adds extras for
        // the dialog size, action name, storage choice and navigation-bar hiding.
        if (mHandler == null || mContext == null)
            return;
        Intent intent = new Intent(mContext, UCCaptchaDialogActivity3.class);
        intent.putExtra("EXTRA_CALLBACK_MESSENGER", new Messenger(mHandler));
        intent.putExtra("EXTRA_CAPTCHA_HTML", msg);
        intent.putExtra("EXTRA_CAPTCHA_DIALOG_SIZE", dialogSize);
        intent.putExtra("EXTRA_CAPTCHA_HOMEKEY_2_FINISH", containHomekey);
        intent.putExtra("action_name", action);
        intent.putExtra("key_defaultToDeviceProtectedStorage", defaultToDeviceProtectedStorage);
        intent.putExtra("key_need_hide_navigation_bar", needHideNavigationBar);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
            // Only an Activity can override its pending transition, so a plain Context keeps the
            // default animation.
            if (mContext instanceof Activity) {
                //覆盖默认的动画效果
                ((Activity) mContext).overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException e) {
            sendFailCallback(mHandler, "CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR");
            e.printStackTrace();
        }
    }


    /**
     * Listener for the embedded view: success receives the full JSON text from the page, while
     * failure carries no detail.
     */
    public interface UCCaptchaVerifyLisenter {

        /**
         * 验证成功回调
         *
         * @param successData
         */
        void onVerifySuccess(String successData);

        /**
         * 验证失败回调
         */
        void onVerifyFail();
    }


    /**
     * 验证结果
     */
    public static final class UCCaptchaVerifyResult implements Parcelable {

        /**
         * True when the page reported success, or when the object was built by
         * sendSuccessCallback.
         */
        public boolean success;


        /**
         * Reason text set by sendFailCallback; fromJSON never fills it.
         */
        public String failReson;


        /**
         * The token from sendSuccessCallback, or the JSON "result" value when the object comes
         * from fromJSON.
         */
        public String result;

        /**
         * Returns null for empty text or malformed JSON, after logging the JSONException. Missing
         * keys take whatever UCUtils.getjsonBoolean and getjsonString return.
         */
        public static UCVerifyCaptcha.UCCaptchaVerifyResult fromJSON(String json)

        {
            if (TextUtils.isEmpty(json))
                return null;
            JSONObject jsonObject;
            UCVerifyCaptcha.UCCaptchaVerifyResult result = null;
            try {
                jsonObject = new JSONObject(json);
                result = new UCVerifyCaptcha.UCCaptchaVerifyResult();
                result.success = UCUtils.getjsonBoolean(jsonObject, "success");
                result.result = UCUtils.getjsonString(jsonObject, "result");
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
            }
            return result;
        }

        public UCCaptchaVerifyResult() {

        }

        /**
         * Reads in the same order writeToParcel writes: a byte for success (non-zero means true),
         * then failReson, then result. The two orders must stay in step.
         */
        public UCCaptchaVerifyResult(Parcel in) {
            this.success = in.readByte() != 0;
            this.failReson = in.readString();
            this.result = in.readString();
        }

        @Override
        public String toString() {
            return "UCCaptchaVerifyResult{" +
                    "success=" + success +
                    ", failReson='" + failReson + '\'' +
                    ", result='" + result + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // success is stored as one byte, 1 or 0, to match the readByte in the Parcel
            // constructor.
            dest.writeByte(this.success ? (byte) 1 : (byte) 0);
            dest.writeString(this.failReson);
            dest.writeString(this.result);
        }

        /**
         * Lets Message.obj and Intent extras rebuild results from a Parcel, which is needed when a
         * Messenger carries them across processes.
         */
        public static final Creator<UCCaptchaVerifyResult> CREATOR = new Creator<UCCaptchaVerifyResult>() {
            @Override
            public UCCaptchaVerifyResult createFromParcel(Parcel source) {
                return new UCCaptchaVerifyResult(source);
            }

            @Override
            public UCCaptchaVerifyResult[] newArray(int size) {
                return new UCCaptchaVerifyResult[size];
            }
        };
    }
}
