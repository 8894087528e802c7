/*
 * Shows a toast with text supplied by the web page, using the Android basic service chosen by the
 * fragment's product id, and then reports success with no payload.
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

/**
 * @Description 弹 toast
 */
@h(a = "vip", b = "makeToast")
@Keep
@UwsSecurityExecutor(score = 30)
public class MakeToastExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface uwsFragmentInterface, j uwsPacket, c_2 uwsCallback) throws JSONException, IllegalArgumentException {
        String content = uwsPacket.a("content");
        // Content is not checked for null or emptiness, and success is reported as soon as
        // makeToast returns.
        serviceManager.getAndroidBasicServiceFromMap(uwsFragmentInterface.getProductId()).makeToast(content);
        invokeSuccess(uwsCallback);
    }

}
