package ble;

/**
 * Fallbacks of the find cloud config (missing from the tree; written from FindCloudConfigBean, the only caller,
 * which uses them for the process check period in minutes, the finder's and the notify's daily maximum).
 */
public final class FindConfigDefaults {
    public static final int advRetryCount = 30;
    public static final int pollIntervalMs = 10;
    public static final int advRetryIntervalMs = 3;

    private FindConfigDefaults() {
    }
}
