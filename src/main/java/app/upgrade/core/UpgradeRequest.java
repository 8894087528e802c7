/*
 * Describes an upgrade query: a name, key/value Options, an enabled flag and an
 * UpgradeInfoCallback, assembled with setters that each return this for chaining. Nothing is
 * checked for null, so create(null, null, null) gives a request whose fields are all unset apart
 * from enabled.
 */
package app.upgrade.core;

import upgrade.callback.UpgradeHandler;
import upgrade.callback.UpgradeInfoCallback;

/**
 * UpgradeRequest
 */
public class UpgradeRequest {
    public String name;
    public boolean enabled = false;
    public Options options;
    public UpgradeInfoCallback callback;

    public static UpgradeRequest create(String name, Options options, UpgradeInfoCallback callback) {
        // create sets enabled to false no matter what, so a caller has to chain setEnabled(true)
        // afterwards to get an enabled request.
        return new UpgradeRequest().setName(name)
                .setOptions(options)
                .setEnabled(false)
                .setCallback(callback);
    }

    public UpgradeInfoCallback getCallback() {
        return callback;
    }

    public String getName() {
        return name;
    }

    public Options getOptions() {
        return options;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public UpgradeRequest setCallback(UpgradeInfoCallback callback) {
        this.callback = callback;
        return this;
    }

    public UpgradeRequest setName(String name) {
        this.name = name;
        return this;
    }

    public UpgradeRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public UpgradeRequest setOptions(Options options) {
        this.options = options;
        return this;
    }

    /**
     * Plain key/value pair whose setters also return this, as in new
     * Options().setKey(k).setValue(v).
     */
    public static class Options {
        public String key;

        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public Options setKey(String key) {
            this.key = key;
            return this;
        }

        public Options setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Always returns null, so callers have to handle the absence of a handler.
         */
        public UpgradeHandler getStatusHandler() {
            return null;
        }
    }
}
