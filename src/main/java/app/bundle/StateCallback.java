package app.bundle;

/**
 * The two deprecated methods remain abstract, so every implementer must still define them.
 */
public interface StateCallback {
    @Deprecated
    void onLegacyEnd();

    @Deprecated
    void onLegacyEvent();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onFinish();
}
