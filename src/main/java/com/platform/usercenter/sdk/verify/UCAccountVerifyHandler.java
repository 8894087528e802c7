/*
 * Receives verification results as Message bundles and passes each one to the subclass as a result
 * entity from the other sdk package. A non-empty JSON string under the _STR key is parsed and
 * copied field by field into that type; otherwise the Parcelable stored under the plain result key
 * is passed on. The context is held through WeakHandler.
 */
package com.platform.usercenter.sdk.verify;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.platform.usercenter.sdk.UCVerifyResultEntity;
import com.platform.usercenter.tools.handler.WeakHandler;

/**
 *
 * 验证接入方：主动请求验证，回掉结果回调
 *
 *
 */

public abstract class UCAccountVerifyHandler<T extends Context> extends WeakHandler<T> {

    public UCAccountVerifyHandler(T verificationView) {
        super(verificationView);
    }

    @Override
    protected void handleMessage(Message msg, T weakReference) {
        if (msg == null) {
            return;
        }


        Bundle data = msg.getData();
        // Without this class loader the Bundle cannot unparcel the Parcelable result entity class.
        data.setClassLoader(getClass().getClassLoader());//反序列化 Parcelable 结果时需要
        handleResultHT(data);
    }


    private void handleResultHT(Bundle bundle) {
        String verifyResultCodeStr = bundle.getString(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT_STR);
        if (TextUtils.isEmpty(verifyResultCodeStr)){
            handleResult(bundle);
        } else {
            UCVerifyResultEntity resultEntity = UCVerifyResultEntity.fromGson(verifyResultCodeStr);
            handleVerifyResult(new com.oppo.usercenter.sdk.UCVerifyResultEntity(
                    resultEntity.requestCode,
                    resultEntity.operateKey,
                    resultEntity.isSuccess,
                    resultEntity.resultMessage,
                    resultEntity.ticketNo,
                    resultEntity.errorCode));

        }
    }
    private void handleResult(Bundle bundle) {
        // Bundle.getParcelable returns null when the key is absent, so subclasses may receive null
        // here.
        com.oppo.usercenter.sdk.UCVerifyResultEntity resultEntity = bundle.getParcelable(UCSafeVerificationConstant.KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT);
        handleVerifyResult(resultEntity);
    }


    /**
     * 验证结果回调
     */
    protected abstract void handleVerifyResult(com.oppo.usercenter.sdk.UCVerifyResultEntity result);

}
