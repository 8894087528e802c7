package selfupgrade;

/** A screen's NotificationListener (the settings page follows the background download with it). */
public interface DownloadCallback extends NotificationListener {
}
