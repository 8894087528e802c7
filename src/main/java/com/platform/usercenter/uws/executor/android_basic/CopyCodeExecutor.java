/*
 * Puts a code string sent by the web page on the clipboard through the product's Android basic
 * service. It then echoes the same string back under "content" so the page can see what was
 * copied.
 */
package com.platform.usercenter.uws.executor.android_basic;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 复制验证码
 */
@h(a = "vip", b = "copyCode")
@Keep
@UwsSecurityExecutor(score = 30)
public class CopyCodeExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface uwsFragmentInterface, j uwsPacket, c_2 uwsCallback) throws JSONException, IllegalArgumentException {
        String content = uwsPacket.a("code");
        // The clipboard write happens before the reply is built, so if setClipboardText throws, no
        // success callback is sent.
        serviceManager.getAndroidBasicServiceFromMap(uwsFragmentInterface.getProductId()).setClipboardText(uwsFragmentInterface.getActivity(), content);
        JSONObject response = new JSONObject();
        response.put("content", content);
        invokeSuccess(uwsCallback, response);
    }

}
