/*
 * Push handler for log-upload requests. It passes the raw push body to the shared LogCatchHelper
 * upload, dereferencing the entity, which therefore must be non-null.
 */
package push.handler;

import com.coloros.push.api.FindPushType;
import com.coloros.push.api.PushEntity;

import find.log.LogCatchHelper;
import push.PushHandler;

public class LogUploadExecutor implements PushHandler {
    @Override
    public void onMessage(PushEntity pushEntity) {
        LogCatchHelper.getInstance().uploadLog(pushEntity.pushBody);
    }

    @Override
    public String getName() {
        return FindPushType.LOG_UPLOAD.type;
    }
}
