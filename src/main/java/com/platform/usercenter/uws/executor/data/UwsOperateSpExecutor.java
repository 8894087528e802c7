/*
 * Lets the page read or write one stored value, as a string or an int, through the shared storage
 * service proxy. The request supplies the operation, the key, a value type and, for writes, the
 * value. The result object echoes back the value that was read or written, under RESULT.
 */
package com.platform.usercenter.uws.executor.data;

import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsNotGrantException;
import com.platform.usercenter.uws.data.UwsConstant;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.service.interfaces.IUwsStorageService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取存储信息executor
 */
@h(a = "vip", b = "operateSp")
@Keep
@UwsSecurityExecutor(permissionType = 4, score = 80)
public class UwsOperateSpExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface iufi, j jSApiRequest,
            c_2 jsApiCallBack) throws JSONException, UwsNotGrantException {
        JSONObject resultJObj = new JSONObject();

        String operate = jSApiRequest.a(UwsConstant.TYPE);
        String key = jSApiRequest.a("key");
        String valueType = jSApiRequest.a("valueType");
        // An empty or missing value type falls back to string handling, so only the exact text
        // "int" selects the int accessors.
        if(TextUtils.isEmpty(valueType)) {
            valueType = "string";
        }

        // Writes need a higher score than reads: with a score of 85, a GET passes while a SET
        // throws UwsNotGrantException. An operation that is neither GET nor SET skips both checks.
        int score = this.getScore(4);
        if(UwsConstant.GET.equals(operate) && score < 80) {
            throw new UwsNotGrantException("no data permission");
        }
        if(UwsConstant.SET.equals(operate) && score < 90) {
            throw new UwsNotGrantException("no data permission");
        }

        IUwsStorageService storageServiceProxy = serviceManager.getStorageServiceProxy();
        if(UwsConstant.GET.equals(operate)) {
            String value;
            // Ints are read with default 0 and turned into text, so a missing int key reads back
            // as "0", while a missing string key reads back as "".
            if("int".equals(valueType)) {
                value = storageServiceProxy.getSpInt(key, 0) + "";
            } else {
                value = storageServiceProxy.getSpString(key, "");
            }
            resultJObj.put(UwsConstant.RESULT, value);
        } else if(UwsConstant.SET.equals(operate)) {
            String value = jSApiRequest.a("value");//json字符串原样返回
            if("int".equals(valueType)) {
                // parseInt throws NumberFormatException when the value is not a whole number, for
                // example "12a", and then nothing is stored.
                storageServiceProxy.putSpInt(key, Integer.parseInt(value));
            } else {
                storageServiceProxy.putSpString(key, value);
            }
            // The echoed value is the raw request string, not a fresh read from storage.
            resultJObj.put(UwsConstant.RESULT, value);
        }

        // For an operation other than GET or SET, the callback still reports success, with an
        // empty object.
        invokeSuccess(jsApiCallBack, resultJObj);
    }
}
