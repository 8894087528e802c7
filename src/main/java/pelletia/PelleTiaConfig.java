/*
 * Holds timing and retry constants for lost mode. Each is chosen between two values by
 * FindFeatureSwitch.isIfindUrlServer() once, when the class is initialized, so a later change of
 * the switch does not alter them.
 */
package pelletia;

import app.util2.FindFeatureSwitch;

public class PelleTiaConfig {
    // Each value depends on FindFeatureSwitch.isIfindUrlServer()
    public static final long reportIntervalLong = FindFeatureSwitch.isIfindUrlServer() ? 10 * 60 * 1000 : 5 * 60 * 1000;
    public static final long scanIntervalMs = FindFeatureSwitch.isIfindUrlServer() ? 10 * 60 * 1000 : 60 * 1000;
    public static final long expireDurationMs = FindFeatureSwitch.isIfindUrlServer() ? 24 * 60 * 60 * 1000 * 2 : 24 * 60 * 60 * 1000;
    /**
     * The test is negated here and in three later fields, so the server-mode value comes second:
     * with the switch on, retryIntervalMs is 300,000 and maxDurationMs 86,400,000; with it off,
     * 60,000 and 120,000.
     */
    public static final long retryIntervalMs = !FindFeatureSwitch.isIfindUrlServer() ? 1 * 60 * 1000 : 5 * 60 * 1000;
    public static final long retryIntervalShortMs = !FindFeatureSwitch.isIfindUrlServer() ? 1 * 60 * 1000 : 10 * 60 * 1000;
    public static final long maxDurationMs = !FindFeatureSwitch.isIfindUrlServer() ? 2 * 60 * 1000 : 24 * 60 * 60 * 1000;
    public static final int retryCount = FindFeatureSwitch.isIfindUrlServer() ? 5 : 3;
    public static final int pollIntervalMs = FindFeatureSwitch.isIfindUrlServer() ? 1 * 1000 : 10 * 1000;
    public static final int advRetryCount = FindFeatureSwitch.isIfindUrlServer() ? 10 : 1;
    public static final int advRetryIntervalMs = !FindFeatureSwitch.isIfindUrlServer() ? 15 : 10;
}
