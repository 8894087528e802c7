/*
 * Supplies the logout message handling the base helper needs: unpacking the request entity from a
 * bundle and sending the result back over a Messenger. replyResult builds a reply carrying the
 * entity and this package's name, sends it, and reports a track point through the inherited
 * callback whose success depends on the result code in the incoming bundle.
 */
package logout.messenger;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.oppo.usercenter.sdk.verify.logout.UCLogoutTransferEntity;
import com.platform.sdk.accountverifyheytapsdk.BaseUCLogoutTransferEntity;
import com.platform.sdk.accountverifyheytapsdk.BaseUCLogoutMsgHelper;
import com.platform.sdk.accountverifyheytapsdk.MessageCallback;

public class LogoutMessengerHelper extends BaseUCLogoutMsgHelper {

    public LogoutMessengerHelper() {
        Log.w("GalveTro.UCLogoutMsgGreenHelper","call...");
    }

    @Override
    public BaseUCLogoutTransferEntity getEntityFromBundle(Bundle bundle) {
        // The parcelable under KEY_EXTRA_REQUEST_ENTITY is cast to UCLogoutTransferEntity, so any
        // other type stored there throws ClassCastException.
        return (UCLogoutTransferEntity) bundle.getParcelable("KEY_EXTRA_REQUEST_ENTITY");
    }

    @Override
    public void receiveMessage(Context context, Message msg, Bundle bundle, MessageCallback callback) {
        // Only delegates to the base class.
        super.receiveMessage(context, msg, bundle, callback);
    }

    @Override
    public void replyResult(Messenger remoteMessenger, BaseUCLogoutTransferEntity entity, Bundle bundle) {
        // With no messenger to reply to, failure is reported and nothing is sent.
        if (remoteMessenger == null) {
            reportTrackPoint(false, "remoteMessenger is null", bundle, callback);
            return;
        }

        Message replyMsg = Message.obtain();
        // getData creates the bundle when the message has none, so both puts land in the same
        // bundle.
        Bundle replyBundle = replyMsg.getData();
        replyBundle.putParcelable("KEY_EXTRA_REQUEST_ENTITY", (UCLogoutTransferEntity) entity);
        replyMsg.getData().putString("KEY_EXTRA_REQUEST_PACKAGENAME", mContext.getPackageName());

        try {
            remoteMessenger.send(replyMsg);
            // Success counts only after send returns and only for a code of exactly 200; a missing
            // key reads as 0 and is reported as failure.
            boolean success = 200 == bundle.getInt("REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_CODE");
            String message = bundle.getString("REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_MESSAGE");
            reportTrackPoint(success, message, bundle, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            reportTrackPoint(false, "remoteMessenger.send error:" + e.getMessage(), bundle, callback);
        }
    }
}
