/*
 * Starts an update download whose progress and finish show in one notification, and tells an
 * optional listener the outcome. openUpdate hands a new NotificationDownload to UpgradeManager as
 * the task's DownloadListener. That listener posts each stage under the same notification id, so
 * each post replaces the last one. At the end, the notification holds a broadcast to
 * NotificationClickReceiver carrying the UpgradeInfo.
 */
package selfupgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.heytap.upgrade.model.UpgradeInfo;
import com.oplus.FindMyPhoneApplication;
import com.oplus.upgrade.NotificationClickReceiver;

import java.io.File;

import app.upgrade.core.DownloadListener;

/**
 * Downloads an update in the background under a progress notification; when it is done, tapping the
 * notification installs it (NotificationClickReceiver).
 */
public final class UpgradeDownloader {
    private static final String CHANNEL = "self_upgrade";
    private static final int NOTIFICATION_ID = 0x5e1f;

    private UpgradeDownloader() {
    }

    public static void openUpdate(UpgradeInfo upgradeInfo, NotificationListener listener) {
        // Each call builds a new listener, and startDownloadTask puts it in place of the one held
        // before.
        UpgradeManager.startDownloadTask(upgradeInfo, new NotificationDownload(upgradeInfo, listener));
    }

    private static final class NotificationDownload implements DownloadListener {
        private final UpgradeInfo info;
        private final NotificationListener listener;
        /**
         * Field initializers run before the constructor body, so manager is ready for the channel
         * call there.
         */
        private final Context context = FindMyPhoneApplication.getAppContext();
        private final NotificationManager manager = context.getSystemService(NotificationManager.class);

        NotificationDownload(UpgradeInfo info, NotificationListener listener) {
            this.info = info;
            this.listener = listener;
            // Creating a channel that already exists with this id adds no second channel. Low
            // importance posts without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(com.coloros.findmyphone.R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }

        /**
         * A fresh builder for each stage, so the finished notification carries no progress bar
         * from earlier posts.
         */
        private Notification.Builder builder() {
            return new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(context.getString(com.coloros.findmyphone.R.string.app_name))
                    .setContentText(info.versionName);
        }

        @Override
        public void onStart() {
            // Indeterminate bar until the first progress value arrives.
            manager.notify(NOTIFICATION_ID, builder().setProgress(100, 0, true).build());
        }

        @Override
        public void onProgress(int progress, long totalSize) {
            // progress is shown as a percentage against a maximum of 100, for example 42 gives a
            // bar 42% full.
            manager.notify(NOTIFICATION_ID, builder().setProgress(100, progress, false).build());
        }

        @Override
        public void onDownloaded(File file) {
            Intent click = new Intent(context, NotificationClickReceiver.class).putExtra("upgradeInfo", info);
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later download's extras replace the
            // earlier ones in the same PendingIntent.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, click,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(NOTIFICATION_ID, builder().setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentIntent(pending).setAutoCancel(true).build());
            if (listener != null) {
                listener.onDownloadSuccess();
            }
        }

        @Override
        public void onFailed(int code) {
            // On failure the notification goes away and the listener is told, while onCancel below
            // only removes it.
            manager.cancel(NOTIFICATION_ID);
            if (listener != null) {
                listener.onDownloadFail();
            }
        }

        @Override
        public void onCancel() {
            manager.cancel(NOTIFICATION_ID);
        }

        @Override
        public void onUpdateAvailable(UpgradeInfo upgradeInfo) {
        }
    }
}
