/*
 * Opens an installed app by package name and reports the outcome. The boolean from
 * UwsJumpHelper.openAppByPkg decides between success and a failure carrying "jump fail".
 */
package com.platform.usercenter.uws.executor.jump;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.util.UwsJumpHelper;

import org.json.JSONException;

/**
 * desc  打开内部应用，约定为json传参
 */
@h(a = "vip", b = "openApp")
@Keep
@UwsSecurityExecutor(score = 1)
public class OpenAppExecutor extends UwsBaseExecutor {


    @Override
    protected void executeDate(IUwsFragmentInterface Ufi, j jSApiRequest,
                               c_2 jsApiCallBack) throws JSONException, IllegalArgumentException {
        String pkgName = jSApiRequest.a("pkgName");
        // However the helper handles an empty or unknown package, the page sees it only through
        // this boolean. No error code is attached to the failure.
        if (UwsJumpHelper.openAppByPkg(Ufi.getActivity(), pkgName)) {
            this.invokeSuccess(jsApiCallBack);
        } else {
            this.invokeFail(jsApiCallBack, "jump fail");
        }
    }
}
