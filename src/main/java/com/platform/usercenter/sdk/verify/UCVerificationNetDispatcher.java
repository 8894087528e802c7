/*
 * Network dispatcher registered by the in-app verification flow; its post adds app-specific
 * headers for one package before delegating to the base implementation.
 */
package com.platform.usercenter.sdk.verify;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.UCNativeNetworkDispatcherImpl;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.network.header.UCHeaderHelper;
import com.platform.usercenter.sdk.UCVerifyHelper;
import com.platform.usercenter.tools.device.UCDeviceInfoUtil;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.util.Map;

/**
 *
 * 描述：网络分发器安全验证
 *
 */
public class UCVerificationNetDispatcher extends UCNativeNetworkDispatcherImpl {

    @Override
    public void get(Context context, String url, UCRequestCallBack callBack, Map<String, String> headers) {
    }

    @Override
    public void post(Context context, String url, String data, UCRequestCallBack callBack, Map<String, String> headers) {
        boolean realmeFindPhoneClient = UCVerifyHelper.isRealmeFindPhoneClient(context);
        // Headers are written into the caller's map, so for the matching app it must be non-null
        // and mutable; for any other app the map is passed through unchanged.
        if(realmeFindPhoneClient){
            headers.put("X-BusinessSystem", UCHeaderHelper.getHeaderXBusinessSystem(realmeFindPhoneClient));
            headers.put("accept-language",UCDeviceInfoUtil.getLanguageTag());
            UCLogUtil.i("http request,url: "+url + "\n HEADER_X_BUSINESS_SYSTEM : "+headers.get("X-BusinessSystem"));
        }
        // Delegation happens for every app, with or without the added headers.
        super.post(context, url, data, callBack, headers);
    }
}
