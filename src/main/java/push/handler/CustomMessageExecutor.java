/*
 * Push handler for the custom-message type: each such push, whatever its body, makes
 * FindLockdeadMsgHelper process a lockdead message update with the stored context.
 */
package push.handler;

import android.content.Context;

import com.coloros.push.api.FindPushType;
import com.coloros.push.api.PushEntity;

import find.helper.FindLockdeadMsgHelper;
import push.PushHandler;

public class CustomMessageExecutor implements PushHandler {
    public Context context;

    public CustomMessageExecutor(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(PushEntity pushEntity) {
        // The entity is never read, so even a null entity reaches the helper call.
        FindLockdeadMsgHelper.processUpdateLockdeadMsgPushCmd(this.context);
    }

    @Override
    public String getName() {
        return FindPushType.CUSTOM_MSG.type;
    }
}
