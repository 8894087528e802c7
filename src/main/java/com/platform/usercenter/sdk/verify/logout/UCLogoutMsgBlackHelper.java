/*
 * Handles the logout message exchange on top of BaseUCLogoutMsgHelper, with entities carried as
 * UCLogoutTransferEntity under KEY_EXTRA_REQUEST_ENTITY. Incoming messages go unchanged to the
 * base receiveMessage. replyResult sends the entity and this app's package name through the remote
 * Messenger, then reports a track point whose outcome comes from the code stored in data.
 */
package com.platform.usercenter.sdk.verify.logout;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.platform.sdk.accountverifyheytapsdk.BaseUCLogoutMsgHelper;
import com.platform.sdk.accountverifyheytapsdk.BaseUCLogoutTransferEntity;
import com.platform.sdk.accountverifyheytapsdk.MessageCallback;

public class UCLogoutMsgBlackHelper extends BaseUCLogoutMsgHelper {
    public UCLogoutMsgBlackHelper() {
        super();
        Log.w("GalveTro.UCLogoutMsgBlackHelper", "call...");
    }

    @Override
    public BaseUCLogoutTransferEntity getEntityFromBundle(Bundle bundle) {
        // Casts to UCLogoutTransferEntity, so a Parcelable of another type under this key throws
        // ClassCastException; a missing key gives null.
        return (UCLogoutTransferEntity) bundle.getParcelable("KEY_EXTRA_REQUEST_ENTITY");
    }

    /**
     * 接收到释放账号的消息
     *
     * @param context
     * @param message
     * @param data
     * @param callback
     */
    @Override
    public void receiveMessage(Context context, Message message, Bundle data, MessageCallback callback) {
        super.receiveMessage(context, message, data, callback);
    }


    @Override
    public void replyResult(Messenger remoteMessenger, BaseUCLogoutTransferEntity output, Bundle data) {
        // With no messenger nothing is sent, and the failure is reported through the inherited
        // callback.
        if (remoteMessenger == null) {
            reportTrackPoint(false, "remoteMessenger is null", data, callback);
            return;
        }
        Message msg = Message.obtain();
        msg.getData().putParcelable("KEY_EXTRA_REQUEST_ENTITY", (UCLogoutTransferEntity) output);
        msg.getData().putString("KEY_EXTRA_REQUEST_PACKAGENAME", mContext.getPackageName());//添加自己的包名
        try {
            remoteMessenger.send(msg);
            //上报统计点
            reportTrackPoint(
                    200 == data.getInt("REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_CODE"),
                    data.getString("REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_MESSAGE"),
                    data, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            reportTrackPoint(false, "remoteMessenger.send error:" + e.getMessage(), data, callback);
        }
    }

}
