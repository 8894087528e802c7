/*
 * Handles lock-verify pushes by queueing on Scheduler2 a call that verifies and opens the lock
 * password, using the push's track and device ids.
 */
package push.handler;

import com.coloros.push.api.FindPushType;
import com.coloros.push.api.PushEntity;

import app.thread.Scheduler2;
import find.helper.FindRemoteOpenHelper;
import push.PushHandler;

public class VerifyLockExecutor implements PushHandler {
    @Override
    public void onMessage(final PushEntity pushEntity) {
        // The entity's fields are read inside the task, so a null entity fails on the scheduler
        // rather than in onMessage.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                FindRemoteOpenHelper.getInstance().verifyAndOpenLockPwd(pushEntity.trackId, pushEntity.deviceId);
            }
        };
        Scheduler2.execute(task);
    }

    @Override
    public String getName() {
        return FindPushType.VERIFY_LOCK.type;
    }
}
