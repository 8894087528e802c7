/*
 * Callback with a per-module result-message hook and a completion hook.
 */
package app.upgrade.core;

/**
 * ResultCallback
 */
public interface ResultCallback {
    void onResult(String moduleName, String message);

    void onFinish();
}
