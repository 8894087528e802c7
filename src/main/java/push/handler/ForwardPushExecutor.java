/*
 * Handles forward-push messages by parsing the push body into a FindPushBean. When the entity's
 * forward target is a watch, the bean is relayed to that watch. Null entities, unparsable bodies
 * and other device types are logged and dropped.
 */
package push.handler;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.bean.FindPushBean;
import com.coloros.push.api.FindPushType;
import com.coloros.push.api.PushEntity;

import app.prefs.KvUtil;
import app.util2.JsonUtil2;
import find.log.LogUtil2;
import message.MessageFactory;
import message.MessageTransceiver;
import push.PushHandler;

@Deprecated
public class ForwardPushExecutor implements PushHandler {
    public static void transmitToWatch(FindPushBean findPushBean) {
        LogUtil2.logWarn("PushForwardExecutor", "watch transmit, pushBean = " + findPushBean.toString());
        // Nothing is sent unless the stored flag says a watch is bound; the default is false, so a
        // missing preference skips the send.
        if (KvUtil.getBoolean("", "pref_key_has_bind_watch", false)) {
            // The message is built from the bean's bluetoothId and content only.
            MessageTransceiver.getInstance().sendMessage2(MessageFactory.createTransmitMessage(findPushBean.bluetoothId, findPushBean.content), null);
        }
    }

    @Override
    public void onMessage(PushEntity pushEntity) {
        LogUtil2.logDebug("PushForwardExecutor", "PushForward transmit, pushEntity = " + pushEntity);
        if (pushEntity == null) {
            LogUtil2.logError("PushForwardExecutor", "dealPush error, push entity is null.");
            return;
        }
        // A body that does not parse yields null, which the next check catches before any device
        // dispatch.
        FindPushBean findPushBean = JsonUtil2.fromJson(pushEntity.pushBody, FindPushBean.class);
        if (findPushBean == null) {
            LogUtil2.logError("PushForwardExecutor", "dealPush error, push bean is null.");
            return;
        }
        // Only WATCH is acted on; every other device type falls through to the warning.
        switch (DeviceType.get(pushEntity.forwardTarget)) {
            case WATCH:
                transmitToWatch(findPushBean);
                break;
            default:
                LogUtil2.logWarn("PushForwardExecutor", "dealPush error, not support deviceType");
                break;
        }
    }

    @Override
    public String getName() {
        return FindPushType.FORWARD_PUSH.type;
    }
}
