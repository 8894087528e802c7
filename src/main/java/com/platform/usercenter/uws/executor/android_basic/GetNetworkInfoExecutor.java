/*
 * Returns the device's network info to the web page. The fragment's product id selects the Android
 * basic service, and its getNetworkInfo result is passed unchanged as the success payload. No
 * parameters are read from the packet.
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
 * @Description 获取网络信息
 */
@h(a = "vip", b = "getNetworkInfo")
@Keep
@UwsSecurityExecutor(score = 1)
public class GetNetworkInfoExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface uwsFragmentInterface, j uwsPacket, c_2 uwsCallback) throws JSONException, IllegalArgumentException {
        // Nothing is cached, so every call asks the service again.
        invokeSuccess(uwsCallback, serviceManager.getAndroidBasicServiceFromMap(uwsFragmentInterface.getProductId()).getNetworkInfo());
    }

}
