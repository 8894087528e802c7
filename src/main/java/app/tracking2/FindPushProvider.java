/*
 * Exposes push registration through a provider registered under an ARouter path. init only logs,
 * while the register id lookup and handler registration are passed on to the FindPushManager
 * singleton. The class holds no state of its own.
 */
package app.tracking2;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.push.api.IPushProvider;

import find.log.LogUtil2;
import push.PushHandler;
import app.push.FindPushManager;

@Route(path = "/find_push_manager/api")
public class FindPushProvider implements IPushProvider {

    @Override
    public void init(Context context) {
        LogUtil2.logInfo("FindPushProvider", "FindPushProvider init");
    }

    @Override
    public String getPushRegisterId() {
        return FindPushManager.getInstance().fetchRegisterId();
    }

    @Override
    public void registerPushHandler(PushHandler executor) {
        FindPushManager.getInstance().registerExecutor(executor);
    }
}
