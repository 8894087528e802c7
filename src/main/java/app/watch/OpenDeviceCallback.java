/*
 * Logs the result code and message of the password-state check that starts when the watch feature
 * is being opened. The result only goes to the log, and the held WatchManager is not touched.
 */
package app.watch;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.net.oldbean.Result;
import com.oplus.galvetro.model.bean.UserBaseInfoBean;

import find.log.LogUtil2;

import app.galvetro.request.ResultCallback;

public class OpenDeviceCallback implements ResultCallback<UserBaseInfoBean> {

    private final WatchManager watchManager;

    public OpenDeviceCallback(WatchManager watchManager) {
        this.watchManager = watchManager;
    }

    @Override
    public void onResult(@NonNull Result<UserBaseInfoBean> result) {
        LogUtil2.logWarn("WatchManager", "openDevice checkPasswordState onResult code = " +
                result.getCode() + ",msg = " + result.getCodeMsg());
    }
}
