/*
 * Handles lock-query pushes in two steps. It first marks the statement as accepted and runs
 * post-agreement initialisation on the calling thread. It then queues a query for the lock
 * password type on Scheduler2, using the push's track and device ids.
 */
package push.handler;

import android.content.Context;

import com.coloros.push.api.FindPushType;
import com.coloros.push.api.PushEntity;

import app.galvetro2.MainProcessInitializer;
import app.thread.Scheduler2;
import find.helper.CommonUtils;
import find.helper.FindRemoteOpenHelper;
import push.PushHandler;

public class QueryLockExecutor implements PushHandler {
    public Context context;

    public QueryLockExecutor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onMessage(final PushEntity pushEntity) {
        // Acceptance and initialisation come before the query is queued, so the query never starts
        // ahead of them.
        CommonUtils.setStatementAccepted(true, 3);
        MainProcessInitializer.initAfterAgreeCta(this.context);
        Scheduler2.execute(new Runnable() {
            @Override
            public void run() {
                // pushEntity is captured by the runnable and read only when the task runs.
                FindRemoteOpenHelper.getInstance().queryLockPwdType(pushEntity.trackId, pushEntity.deviceId);
            }
        });
    }

    @Override
    public String getName() {
        return FindPushType.QUERY_LOCK.type;
    }
}
