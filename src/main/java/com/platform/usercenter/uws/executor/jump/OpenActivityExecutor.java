/*
 * Opens a page by intent action, optionally limited to a package, and passes an "extra" JSON
 * object along. UwsJumpHelper does the launch, and the callback reports success once it returns.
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
import org.json.JSONObject;

/**
 * desc  打开系统页面，约定第一个参数为action,第二个参数为包名，如果没有则为null, 第三个参数是对应的json参数
 */
@h(a = "vip", b = "startActivity")
@Keep
@UwsSecurityExecutor(score = 1)
public class OpenActivityExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface Ufi, j jSApiRequest,
                               c_2 jsApiCallBack) throws JSONException, IllegalArgumentException {
        String action = jSApiRequest.a("action");
        String pkgName = jSApiRequest.a("pkgName");
        // getJSONObject throws JSONException when "extra" is missing or is not an object, so the
        // call ends before startActivityByAction is reached.
        JSONObject extraJson = jSApiRequest.a().getJSONObject("extra");

        UwsJumpHelper.startActivityByAction(Ufi.getActivity(), action, pkgName, extraJson);
        invokeSuccess(jsApiCallBack);
    }
}
