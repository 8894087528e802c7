/*
 * Handles clipboard requests from a web page, choosing the action from the "type" field of the
 * packet's JSON params. SET writes the "content" string through the product's Android basic
 * service and echoes it back. GET always ends in UwsNotImplementException, and any other type
 * raises UwsParamException.
 */
package com.platform.usercenter.uws.executor.android_basic;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.UwsConstant;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 操作剪贴板
 */
@h(a = "vip", b = "operateClipboard")
@Keep
@UwsSecurityExecutor(score = 30)
public class OperateClipboardExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface uwsFragmentInterface, j uwsPacket, c_2 uwsCallback) throws JSONException, IllegalArgumentException, UwsParamException, UwsNotImplementException {
        JSONObject paramJsonObject = uwsPacket.a();
        // getString throws JSONException if type is absent, so such a request never reaches the
        // branches below.
        String type = paramJsonObject.getString(UwsConstant.TYPE);

        if (UwsConstant.SET.equals(type)) {
            // content is required for SET. A missing key throws here, before the clipboard is
            // touched.
            String content = paramJsonObject.getString("content");
            serviceManager.getAndroidBasicServiceFromMap(uwsFragmentInterface.getProductId()).setClipboardText(uwsFragmentInterface.getActivity(), content);
            JSONObject response = new JSONObject();
            response.put("content", content);
            invokeSuccess(uwsCallback, response);
        } else if (UwsConstant.GET.equals(type)) {
            // This branch never touches the clipboard. The page gets the not-implemented error
            // instead of any content.
            throw new UwsNotImplementException("get not implement");
        } else {
            throw new UwsParamException("param type is error");
        }
    }

}
