/*
 * Turns the find network switch off and triggers the phone close action, but only when the cached
 * setting switch reads as on. Callers reach it through a lazily created singleton.
 */
package app.galvetro;

import android.app.Application;

import com.oplus.FindMyPhoneApplication;

import bluetooth.find.BluetoothFindUtils;

import find.log.LogUtil2;

public class FindNetworkAutoCloseManager {
    private static final String TAG = "AutoOpenFindNetworkManager";

    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads.
     */
    private static volatile FindNetworkAutoCloseManager instance;

    public static FindNetworkAutoCloseManager getInstance() {
        if (instance == null) {
            synchronized (FindNetworkAutoCloseManager.class) {
                if (instance == null) {
                    instance = new FindNetworkAutoCloseManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否开启了查找网络，且帮助查找自动关闭
     */
    public void autoCloseIfNeeded() {
        Application application = FindMyPhoneApplication.getInstance();
        boolean switchStatus = FindNetworkSettingCache.INSTANCE.getSettingSwitch(application);
        LogUtil2.logDebug(TAG, "checkIsNeedAutoClose settingSwitch = " + switchStatus);
        // When the switch is already off, nothing is changed and no close is triggered.
        if (!switchStatus) {
            return;
        }
        BluetoothFindUtils.updateFindNetworkSwitch(false);
        BluetoothFindUtils.triggerPhoneClose();
    }
}
