package selfupgrade;

/** Told the end of a download that runs in the background under a notification (UpgradeDownloader). */
public interface NotificationListener {
    void onDownloadSuccess();

    void onDownloadFail();
}
