/*
 * Callback interface that reports state, counts, progress, messages, warnings and errors as
 * integer codes and values.
 */
package app.listener;

public interface DownloadCallback {

    void onStateChanged(int state);

    void onCountChanged(int finished, int total);

    void onProgress(int progress, int total);

    void onMessage(int errorCode, String message);

    void onWarning(int warningCode, String message);

    void onError(int errorCode, String message);
}
