/*
 * Opens an H5 page. A url and a display type are read from the request, with "" and "WEBVIEW"
 * passed as the second arguments, and UwsJumpHelper.openH5 does the opening.
 */
package com.platform.usercenter.uws.executor.jump;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.util.UwsJumpHelper;

import org.json.JSONException;

/**
 * 打开H5界面
 */
@h(a = "vip", b = "openWebView")
@Keep
@Deprecated
public class OpenWebViewExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface Ufi, j jSApiRequest,
                               c_2 jsApiCallBack) throws JSONException, IllegalArgumentException {
        String url = jSApiRequest.a("url", "");
        String type = jSApiRequest.a("type", "WEBVIEW");

        // Success is reported as soon as openH5 returns. This class carries no UwsSecurityExecutor
        // annotation, unlike the other executors here.
        UwsJumpHelper.openH5(Ufi.getActivity(), url, type);
        this.invokeSuccess(jsApiCallBack);
    }
}
