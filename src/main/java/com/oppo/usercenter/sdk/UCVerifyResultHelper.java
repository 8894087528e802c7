/*
 * Builds verification results for the failed, cancelled and token-invalid outcomes and delivers
 * them to a caller's Messenger. Each of the three outcome helpers reuses the given entity, or
 * creates one when it is null. It then overwrites resultInfo, success, ret and resultCode, and
 * hands the entity to sendThirdCallbackMsg. That method logs the entity, wraps it as a parcelable
 * in a Bundle and sends it in a Message whose what is 870010.
 */
package com.oppo.usercenter.sdk;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * 第三方验证结果回调
 */
@Keep
public class UCVerifyResultHelper {

    /**
     * Reusing the caller's entity keeps fields set earlier, such as requestCode and operateKey;
     * only the four outcome fields change, and ret is cleared to an empty string.
     */
    public static void sendThirdCallbackFailedMsg(String msg, UCVerifyResultEntity entity, Messenger messenger) {
        if (entity == null) {
            entity = new UCVerifyResultEntity();
        }
        entity.resultInfo = msg;
        entity.success = false;
        entity.ret = "";
        entity.resultCode = "VERIFY_RESULT_CODE_FAILED";
        sendThirdCallbackMsg(entity, messenger);
    }

    public static void sendThirdCallbackCancelMsg(String msg, UCVerifyResultEntity entity, Messenger messenger) {
        if (entity == null) {
            entity = new UCVerifyResultEntity();
        }
        entity.resultInfo = msg;
        entity.success = false;
        entity.ret = "";
        entity.resultCode = "VERIFY_RESULT_CODE_CANCEL";
        sendThirdCallbackMsg(entity, messenger);
    }

    public static void sendThirdCallbackTokenInvalidMsg(String msg, UCVerifyResultEntity entity, Messenger messenger) {
        if (entity == null) {
            entity = new UCVerifyResultEntity();
        }
        entity.resultInfo = msg;
        entity.success = false;
        entity.ret = "";
        entity.resultCode = "VERIFY_RESULT_CODE_TOKEN_INVALID";
        sendThirdCallbackMsg(entity, messenger);
    }

    public static void sendThirdCallbackMsg(UCVerifyResultEntity entity, Messenger messenger) {
        // The entity must be non-null here, because toString is called on it before anything else.
        UCLogUtil.i("sendThirdCallbackMsg result = " + entity.toString());
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT", entity);
        // With a null messenger the result is only logged and nothing is sent.
        if (null != messenger) {
            Message msg = Message.obtain();
            msg.setData(bundle);
            msg.what = 870010;
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
