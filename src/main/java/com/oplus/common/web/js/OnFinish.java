package com.oplus.common.web.js;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.heytap.webview.extension.jsapi.b_2;
import com.heytap.webview.extension.jsapi.d_2;
import com.heytap.webview.extension.jsapi.g_2;
import com.heytap.webview.extension.jsapi.h_2;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.web.BaseJsApiExecutor;
import find.log.LogUtil2;
import app.util2.ToastUtil;

@g_2(method = "onFinish", product = "find_phone_client", uiThread = true)
public class OnFinish extends BaseJsApiExecutor {
    @Override
    public void execute(@Nullable Handler filterHandler, @NonNull d_2 jsApiContext,
                        @NonNull h_2 jsApiObject, @NonNull b_2 jsApiCallback) {
        String message = jsApiObject.d("message");
        String resultData = jsApiObject.d("resultData");
        boolean useBackStack = jsApiObject.b("useBackStack", false);
        LogUtil2.logInfo("OnFinish", "js call onFinish msg:" + jsApiObject);
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShortToast(FindMyPhoneApplication.getContext(), message);
        }

        if (filterHandler == null) {
            LogUtil2.logWarn("OnFinish", "OnFinish handler == null");
            jsApiCallback.b(FindResult.ERROR_COMMON_EXCEPTION.getSubErrCode(),
                    "OnFinish handler == null");
            return;
        }

        // 1102: plain finish, 1107: finish through the back stack
        Message msg = Message.obtain(filterHandler,
                1102, resultData);
        filterHandler.sendMessage(useBackStack ? Message.obtain(filterHandler,
                1107, resultData) : msg);
    }
}
