/*
 * Reacts to find-state changes delivered through EventDispatchRouter. A change to lost schedules
 * automatic location reporting and clears the lockdead message cache. A change back to normal
 * stops BLE broadcasting, cancels the report task and clears the same cache. Any other target
 * state is ignored. register must run before a lost event, because it stores the context that
 * onLost hands to AutoReportLocationHelper.
 */
package app.findstate;

import android.content.Context;

import app.eventdispatch.EventDispatchRouter;
import app.eventdispatch.FindStateListener;

import bluetooth.find.BluetoothFindUtils;

import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;
import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;
import com.oplus.FindMyPhoneApplication;

import find.helper.AutoReportLocationHelper;
import find.helper.FindLockdeadMsgHelper;

/**
 * 处理Find状态的变化, 停止BLE广播, 设置或取消自动上报位置, 清空锁机消息缓存
 *
 */
public class FindStateHandler implements FindStateListener {
    /**
     * Set only by register; until then it is null and onLost passes that null on.
     */
    public Context appContext;

    public static FindStateHandler getInstance() {
        return Holder.getInstance();
    }

    public static class Holder {
        public static FindStateHandler INSTANCE = new FindStateHandler();

        public static FindStateHandler getInstance() {
            return INSTANCE;
        }
    }

    public FindStateHandler() {
        // nothing
    }

    @Override
    public void onStateChanged(FindDeviceState oldState, FindDeviceState state) {
        // Only the new state is checked; oldState plays no part, so a repeated lost or normal
        // event reruns the same actions.
        if (FindDeviceState.STATE_LOST == state) {
            onLost();
        } else if (FindDeviceState.STATE_NORMAL == state) {
            onNormal();
        }
    }

    public void register(Context context) {
        appContext = context;
        // The context is stored before registering, so it is in place before this listener can
        // receive its first callback.
        EventDispatchRouter.registerListener(context, this);
    }

    public final void onLost() {
        AutoReportLocationHelper.setAutoReportLocationTask(appContext);
        FindLockdeadMsgHelper.clearLockdeadMsgCache();
    }

    public final void onNormal() {
        BluetoothFindUtils.startStopBleBroadcast(false, StopBleAdvertiseType.USER_SET_UN_LOST.toString());
        // Uses the application-wide context rather than appContext, so this path does not depend
        // on register having run.
        AutoReportLocationHelper.cancelAutoReportLocationTask(FindMyPhoneApplication.getAppContext());
        FindLockdeadMsgHelper.clearLockdeadMsgCache();
    }
}
