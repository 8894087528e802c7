/*
 * Checks or requests Android runtime permissions for a web page. The packet's JSON params must
 * carry a type and a non-empty "permissions" array, which is copied into a String array. For
 * "isGranted", the method answers at once with a hasPermission flag. For "requestPermission", it
 * hands the request to the Android basic service and replies later, when the returned observable
 * emits while observed with the activity as owner. Any other type is rejected with
 * UwsParamException.
 */
package com.platform.usercenter.uws.executor.android_basic;

import android.text.TextUtils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 权限 判断申请
 */
@h(a = "vip", b = "managePermission")
@Keep
@UwsSecurityExecutor(score = 1)
public class ManagePermissionExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(final IUwsFragmentInterface uwsFragmentInterface, j uwsPacket, final c_2 uwsCallback) throws JSONException, UwsNotImplementException, UwsParamException {
        JSONObject paramJsonObject = uwsPacket.a();
        // getString and getJSONArray throw JSONException when the key is absent, so a missing
        // field fails before the check below. That check catches an empty type or an empty array.
        String type = paramJsonObject.getString(UwsConstant.TYPE);
        final JSONArray jsonArray = paramJsonObject.getJSONArray("permissions");
        if (TextUtils.isEmpty(type) || jsonArray == null || jsonArray.length() == 0) {
            throw new UwsParamException("param error");
        }
        String[] permissions = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            permissions[i] = jsonArray.getString(i);
        }
        final JSONObject resultObject = new JSONObject();
        if (type.equals("isGranted")) {
            resultObject.put("hasPermission", serviceManager.getAndroidBasicServiceFromMap(uwsFragmentInterface.getProductId()).isPermissionGranted(uwsFragmentInterface.getActivity(), permissions));
            invokeSuccess(uwsCallback, resultObject);
        } else if (type.equals("requestPermission")) {
            // The callback is kept in the observer lambda, so the reply is sent only after the
            // service reports back, not before this method returns.
            serviceManager.getAndroidBasicServiceFromMap(uwsFragmentInterface.getProductId()).requestPermission(uwsFragmentInterface, permissions, paramJsonObject)
                    .observe(uwsFragmentInterface.getActivity(), uwsCommonResponse -> {
                        if (uwsCommonResponse.success) {
                            invokeSuccess(uwsCallback, (JSONObject) uwsCommonResponse.data);
                        } else {
                            // On failure the code is taken from the data's "code" field. For
                            // example, data {"code":1001} gives 1001, while null data or data
                            // without the field gives 5000.
                            invokeFail(uwsCallback, uwsCommonResponse.data != null ? ((JSONObject) uwsCommonResponse.data).optInt("code", 5000) : 5000, uwsCommonResponse.msg);
                        }
                    });
        } else {
            throw new UwsParamException("type is not implemented");
        }
    }

}
