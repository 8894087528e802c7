package pushclient;

import android.content.Context;

import com.coloros.findmyphone.router.FindRouter;
import com.coloros.push.api.IPushProvider;
import com.coloros.push.api.PushEntity;

import app.push.FindPushManager;
import app.util2.JsonUtil2;
import channel.manager.ChannelManager;
import find.log.LogUtil2;
import push.PushHandler;

/**
 * The app's push client (written from its callers): registers a push handler with the push module
 * (/find_push_manager/api) and has the push service's messages handed to the push module's
 * dispatcher, which picks the handler by the message's type.
 */
public final class PushRegistrar {
    private static final String TAG = "PushRegistrar";

    private PushRegistrar() {
    }

    public static void register(Context context, PushHandler handler) {
        IPushProvider provider = FindRouter.getProvider("/find_push_manager/api", IPushProvider.class, context);
        if (provider == null) {
            LogUtil2.logError(TAG, "register: no push provider, handler " + handler.getName());
            return;
        }
        provider.registerPushHandler(handler);
        ChannelManager.getInstance().setMessageReceiver(message -> {
            PushEntity entity = JsonUtil2.fromJson(message, PushEntity.class);
            if (entity == null) {
                LogUtil2.logError(TAG, "push message not parsed: " + message);
                return;
            }
            FindPushManager.getInstance().handleMessage(entity);
        });
    }
}
