/*
 * Wraps the upgrade SDK with static calls, counts dialog shows in KvUtil, and keeps the current
 * download listener and task in the core UpgradeManager. core() initializes the SDK and returns
 * the core manager, and most calls run it before using the SDK.
 */
package selfupgrade;

import android.content.Context;

import com.heytap.upgrade.UpgradeSDK;
import com.heytap.upgrade.model.UpgradeInfo;
import com.oplus.FindMyPhoneApplication;

import java.io.File;

import app.crash.AppConfig;
import app.prefs.KvUtil;
import app.upgrade.core.DownloadListener;
import app.upgrade.core.DownloadTask;
import upgrade.callback.UpgradeInfoCallback;

/**
 * The app's self-upgrade facade: the check, download and install go to the upgrade SDK; the state of the
 * running task is kept in app.upgrade.core.UpgradeManager, the dialog counts in KvUtil.
 */
public final class UpgradeManager {
    private static final String KEY_SHOW_TIME = "self_upgrade_show_time";
    private static final String KEY_TIP_CLICK = "self_upgrade_tip_click";

    private UpgradeManager() {
    }

    /**
     * Runs before SDK use so the SDK has the application context, and gives the core manager that
     * holds the download state.
     */
    private static app.upgrade.core.UpgradeManager core() {
        Context context = FindMyPhoneApplication.getAppContext();
        UpgradeSDK.instance.init(context);
        return app.upgrade.core.UpgradeManager.getInstance(context);
    }

    public static void checkUpgrade(UpgradeInfoCallback callback) {
        core();
        UpgradeSDK.instance.checkUpgrade(callback);
    }

    public static int getLastShowTime() {
        return KvUtil.getInt(KEY_SHOW_TIME, 0);
    }

    public static void recordShowTime() {
        // Counts dialog shows, for example from 0 to 1 on the first show.
        KvUtil.putInt(KEY_SHOW_TIME, getLastShowTime() + 1);
    }

    public static void recordTipClick() {
        KvUtil.putLong(KEY_TIP_CLICK, System.currentTimeMillis());
    }

    public static boolean isDownloadComplete(UpgradeInfo upgradeInfo) {
        core();
        // True only once the finished package file exists.
        return UpgradeSDK.instance.getDownloadFile(upgradeInfo).exists();
    }

    public static boolean hasExistDownloadTask(UpgradeInfo upgradeInfo) {
        core();
        // Also true for a partial file left from an earlier download, not just one running now.
        return UpgradeSDK.instance.isDownloading() || UpgradeSDK.instance.getPartFile(upgradeInfo).exists();
    }

    public static boolean isDownloading() {
        return UpgradeSDK.instance.isDownloading();
    }

    public static void startDownloadTask(UpgradeInfo upgradeInfo, DownloadListener listener) {
        app.upgrade.core.UpgradeManager manager = core();
        // Detaches the listener the core manager held from the SDK before replacing it, then
        // builds the task with the new listener and starts the download.
        UpgradeSDK.instance.removeDownloadListener(manager.listener);
        manager.listener = listener;
        manager.downloadTask = DownloadTask.create(manager.processName, upgradeInfo, listener);
        UpgradeSDK.instance.startDownload(upgradeInfo);
    }

    public static void install(UpgradeInfo upgradeInfo) {
        core();
        UpgradeSDK.instance.install(upgradeInfo);
    }

    /** SelfUpgradeDialogHelper raises the flag when it shows the dialog, SelfUpgradeDialogView lowers it. */
    public static boolean isDialogShowing() {
        return AppConfig.getInstance().logging;
    }

    /** Forgets the dialog counts and deletes the downloaded packages. */
    public static void clearCache() {
        KvUtil.remove(KEY_SHOW_TIME);
        KvUtil.remove(KEY_TIP_CLICK);
        File[] files = core().config.getStorageDir().listFiles();
        // listFiles gives null when the directory is missing or unreadable, and then nothing is
        // deleted.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
