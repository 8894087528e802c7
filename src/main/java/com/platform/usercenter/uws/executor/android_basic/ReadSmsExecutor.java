/*
 * Waits for an incoming SMS verification code and returns it to the web page. Each call registers
 * a listener with DeviceStatusManager under the hash code of the calling fragment interface. The
 * listener answers once, with the code on a match or with a failure otherwise, and then
 * unregisters that hash. A lifecycle observer on the activity calls destroyReceiver when the
 * activity is destroyed, covering the case where no SMS arrives.
 */
package com.platform.usercenter.uws.executor.android_basic;

import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.heytap.webview.extension.jsapi.c_2;
import com.heytap.webview.extension.jsapi.h;
import com.heytap.webview.extension.jsapi.j;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsHandleException;
import com.platform.usercenter.uws.core.exception.UwsNotGrantException;
import com.platform.usercenter.uws.core.exception.UwsNotImplementException;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.platform.usercenter.uws.util.DeviceStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取短信验证码
 */
@h(a = "vip", b = "onStartSmsCode")
@Keep
@UwsSecurityExecutor(permissionType = 4, score = 80)
public final class ReadSmsExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(final IUwsFragmentInterface uwsFragmentInterface, j uwsPacket, final c_2 uwsCallback) throws JSONException, IllegalArgumentException, UwsHandleException, UwsParamException, UwsNotImplementException, UwsNotGrantException {
        // A null interface is failed here because its hashCode and activity are both needed below.
        if (uwsFragmentInterface == null) {
            invokeFail(uwsCallback);
            return;
        }
        int codeLength = uwsPacket.a("codeLength", MAX_CODE_LEN);
        final int hashCode = uwsFragmentInterface.hashCode();
        // Any earlier registration under this hash is removed before the new one is made, so a
        // repeat call from the same page starts fresh.
        DeviceStatusManager.get(BaseApp.mContext).unRegisterSms(hashCode);
        DeviceStatusManager.get(BaseApp.mContext).registerSms(hashCode, codeLength, (hash, smsCode) -> {
            // Success needs both a non-empty code and a hash equal to this request's. An empty
            // code or another page's hash fails this request instead.
            if (!TextUtils.isEmpty(smsCode) && hashCode == hash) {
                JSONObject response = new JSONObject();
                try {
                    response.put("smsCode", smsCode);
                    invokeSuccess(uwsCallback, response);
                } catch (JSONException e) {
                    UCLogUtil.e(TAG, e);
                    invokeFail(uwsCallback);
                } finally {
                    // Unregistering in finally keeps a JSON error from leaving the listener
                    // registered.
                    DeviceStatusManager.get(BaseApp.mContext).unRegisterSms(hashCode);
                }
            } else {
                invokeFail(uwsCallback);
                DeviceStatusManager.get(BaseApp.mContext).unRegisterSms(hashCode);
            }
        });
        // 生命周期监听 防止漏关的情况 destroy 的时候主动注销
        uwsFragmentInterface.getActivity().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                DeviceStatusManager.get(BaseApp.mContext).destroyReceiver();
            }
        });
    }

    private static final String TAG = "ReadSmsExecutor";
    /**
     * Passed with the "codeLength" key above, value 6.
     */
    private static final int MAX_CODE_LEN = 6;

}
