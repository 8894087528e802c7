/*
 * Stand-in for the vendor statistics SDK's configuration (com.oplus.statistics.OTrackConfig): the SDK is not
 * served by any registry. Only the builder that DcsTrackUtils calls.
 */
package com.oplus.statistics;

public final class OTrackConfig {
    private OTrackConfig() {
    }

    public static final class Builder {
        public OTrackConfig build() {
            return new OTrackConfig();
        }
    }
}
