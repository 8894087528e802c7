/*
 * Answers a web page's question of whether an app package is installed. The calling fragment's
 * product id selects the Android basic service, and that service's getAppInstallInfo result is
 * returned unchanged as the success payload.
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
 * @Description 是否已安装 app
 */
@h(a = "vip", b = "isPackageInstalled")
@Keep
@UwsSecurityExecutor(score = 60)
public class AppInstalledExecutor extends UwsBaseExecutor {
    @Override
    protected void executeDate(final IUwsFragmentInterface uwsFragmentInterface, j uwsPacket, c_2 uwsCallback)
            throws JSONException, IllegalArgumentException {
        // No emptiness check is made on packageName here. Any value, blank included, goes straight
        // to getAppInstallInfo.
        String packageName = uwsPacket.a("packageName", "");
        invokeSuccess(uwsCallback, serviceManager.getAndroidBasicServiceFromMap(uwsFragmentInterface.getProductId()).getAppInstallInfo(packageName));
    }
}
