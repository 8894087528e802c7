/*
 * Reads or writes one shared-preference entry for a web page through the storage service proxy.
 * Access is gated by getScore(4): a get needs at least 80 and a set at least 90. So a score of 85
 * can read but gets UwsNotGrantException when writing. Values are stored as int when valueType is
 * "int" and as string otherwise, and replies carry the value under RESULT as a string.
 */
package com.platform.usercenter.uws.executor.android_basic;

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
 * @Description sp 操作，value 为字符串和 int 数字类型两种
 */
@h(a = "vip", b = "operateSp")
@Keep
@UwsSecurityExecutor(permissionType = 4, score = 80)
public class UwsOperateSpExecutor extends UwsBaseExecutor {
    @Override
    protected void executeDate(IUwsFragmentInterface uwsFragmentInterface, j uwsPacket, c_2 uwsCallback) throws JSONException, UwsNotGrantException {
        JSONObject resultObject = new JSONObject();
        String type = uwsPacket.a(UwsConstant.TYPE);
        String key = uwsPacket.a("key");
        String valueType = uwsPacket.a("valueType");
        // An empty valueType falls back to "string", and any value other than "int" is also
        // handled as a string.
        if (TextUtils.isEmpty(valueType)) {
            valueType = "string";
        }
        int score = getScore(4);
        if (UwsConstant.GET.equals(type) && score < 80) {
            throw new UwsNotGrantException("no data permission");
        }
        if (UwsConstant.SET.equals(type) && score < 90) {
            throw new UwsNotGrantException("no data permission");
        }
        IUwsStorageService storageServiceProxy = serviceManager.getStorageServiceProxy();
        if (UwsConstant.GET.equals(type)) {
            String resultValue;
            if ("int".equals(valueType)) {
                // The defaults passed are 0 for int and "" for string, and an int result is turned
                // into text before it is returned.
                resultValue = String.valueOf(storageServiceProxy.getSpInt(key, 0));
            } else {
                resultValue = storageServiceProxy.getSpString(key, "");
            }
            resultObject.put(UwsConstant.RESULT, resultValue);
        } else if (UwsConstant.SET.equals(type)) {
            String value = uwsPacket.a("value");
            if ("int".equals(valueType)) {
                // Integer.parseInt throws NumberFormatException for input such as "12a" or null,
                // before anything is stored.
                storageServiceProxy.putSpInt(key, Integer.parseInt(value));
            } else {
                storageServiceProxy.putSpString(key, value);
            }
            resultObject.put(UwsConstant.RESULT, value);
        }
        // A type that is neither get nor set passes both score checks and ends here with an empty
        // result object.
        invokeSuccess(uwsCallback, resultObject);
    }
}
