/*
 * Opens the link given as "oapsUrl" by wrapping it in a LinkInfo and calling that object's open on
 * the fragment's activity, then reports success.
 */
package com.platform.usercenter.uws.executor.jump;

import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.data.entity.LinkInfo;

import org.json.JSONException;

/**
 * 打开全局linkinfo
 *
 * @deprecated  老接口
 */
@h(a = "vip", b = "openOapsUrl")
@Keep
@UwsSecurityExecutor(score = 1)
@Deprecated
public class OpenOapsUrlExecutor extends UwsBaseExecutor {


    @Override
    protected void executeDate(IUwsFragmentInterface Ufi, j jSApiRequest,
                               c_2 jsApiCallBack) throws JSONException, UwsParamException,
            UwsNotImplementException {
        String oapsUrl = jSApiRequest.a("oapsUrl");
        // Both null and "" are rejected with UwsParamException before any LinkInfo is built.
        if (TextUtils.isEmpty(oapsUrl)) {
            throw new UwsParamException("oapsUrl is null");
        }

        LinkInfo linkInfo = new LinkInfo();
        // Only linkUrl is filled, so open works from the URL alone, with every other field left as
        // the LinkInfo constructor sets it.
        linkInfo.linkUrl = oapsUrl;

        linkInfo.open(Ufi.getActivity());
        invokeSuccess(jsApiCallBack);
    }

}
