/*
 * Shows a picture captcha and fetches a new one on request. The captcha image is decoded from
 * base64 text into a bitmap that the view owns, and that bitmap is recycled before any new one
 * replaces it and when the view is hidden. A refresh posts a captcha request through the shared
 * dispatcher, shows the loading bar while the request runs, and then either shows the new image or
 * a toast with the error.
 */
package com.oplus.usercenter.sdk.findphoneverify.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garberex.appcompat.progressbar.COUILoadingView;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.oplus.usercenter.sdk.findphoneverify.R;
import com.oplus.usercenter.sdk.findphoneverify.download.UCBootVerifyPicCaptchaRequest;
import com.oplus.usercenter.sdk.findphoneverify.download.UCBootVerifyPicCaptchaResult;
import com.oplus.usercenter.sdk.findphoneverify.util.UCBitmapHelper;
import com.platform.usercenter.tools.log.UCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UCVerifyCodeRefreshView extends RelativeLayout {

    public static final String TAG = "UCVerifyCodeRefreshView";
    private Bitmap mVerifyCodeBmp;
    private ImageView mVerifyCodeImg;
    private COUILoadingView mLoadingBar;

    public UCVerifyCodeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing true for the root attaches the inflated children to this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.uc_view_refresh_verify_code, this, true);
        mVerifyCodeImg = findViewById(R.id.verify_code);
        mLoadingBar = findViewById(R.id.uc_login_loading_bar);
    }

    /**
     * The bitmap is recycled before the view is hidden, so its memory is freed even while the view
     * is gone.
     */
    public void hideVerifyCodeLayout() {
        recycleBmp();
        setVisibility(GONE);
    }

    /**
     * The image view is cleared before the recycle so that it never draws a recycled bitmap; the
     * isRecycled check makes a second call do nothing.
     */
    public void recycleBmp() {
        if (mVerifyCodeBmp != null && !mVerifyCodeBmp.isRecycled()) {
            mVerifyCodeImg.setImageDrawable(null);
            mVerifyCodeBmp.recycle();
        }
    }

    /**
     * If decoding gives null, this returns false and leaves visibility as it was; the old image
     * has already been cleared, so nothing is shown.
     */
    public boolean showVerifyCodelayout(String base64Captcha) {
        recycleBmp();
        mVerifyCodeBmp = UCBitmapHelper.getVerifyCode(base64Captcha);
        if (mVerifyCodeBmp != null) {
            mVerifyCodeImg.setImageBitmap(mVerifyCodeBmp);
            setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * The argument is sent as the request token.
     */
    public void startRefreshLoginVerifyCodeTask(String imageData) {
        final Context context = getContext();
        UCBootVerifyPicCaptchaRequest request = new UCBootVerifyPicCaptchaRequest(imageData);
        UCDispatcherManager.getInstance().post(context, request.getUrl(), request.getRequestBody(), new UCRequestCallBack<UCCommonResponse<UCBootVerifyPicCaptchaResult>>() {

            @Override
            public void onReqStart() {
                mLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReqFinish(UCCommonResponse<UCBootVerifyPicCaptchaResult> result) {
                // Hidden first, so the loading bar goes away on every outcome.
                mLoadingBar.setVisibility(View.GONE);
                if (result != null) {
                    if (result.isSuccess()) {
                        String base64Captcha = result.data.base64Captcha;
                        // The same steps as showVerifyCodelayout, but a failed decode is silent
                        // here.
                        recycleBmp();
                        mVerifyCodeBmp = UCBitmapHelper.getVerifyCode(base64Captcha);
                        if (mVerifyCodeBmp != null) {
                            mVerifyCodeImg.setImageBitmap(mVerifyCodeBmp);
                            setVisibility(VISIBLE);
                        }
                    } else {
                        // Without an error object, a failed reply shows nothing.
                        if (result.error != null && context != null) {
                            Toast.makeText(context, result.error.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A null response means there is no parsed reply, so the generic server-error
                    // text is shown.
                    if (context == null) {
                        UCLogUtil.w(TAG, "onReqFinish context==null ");
                        return;
                    }
                    Toast.makeText(context, R.string.uc_common_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public UCCommonResponse<UCBootVerifyPicCaptchaResult> onReqLoading(byte[] innerData) {
                // Wraps the raw bytes in a UCCommonResponse whose parserData maps the data object
                // through UCBootVerifyPicCaptchaResult.parser.
                return new UCCommonResponse<UCBootVerifyPicCaptchaResult>() {

                    @Override
                    public UCBootVerifyPicCaptchaResult parserData(JSONObject jsonObject) {
                        UCBootVerifyPicCaptchaResult result = null;
                        try {
                            result = UCBootVerifyPicCaptchaResult.parser(jsonObject);
                        } catch (JSONException e) {
                            // A JSONException is only printed, so malformed data yields null data
                            // instead of a thrown exception.
                            e.printStackTrace();
                        }
                        return result;
                    }
                }.parseNetworkResponse(innerData);
            }
        });
    }
}
