package app.push;

/**
 * Result of the push registration (written from FindPushManager): code 0 with the register id on
 * success, -2 when registration gave up.
 */
public interface PushResultListener {
    void onResult(int responseCode, String registerId);
}
