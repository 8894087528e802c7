/*
 * Holds process-wide settings (a tag, a level and several boolean flags) behind a holder-based
 * singleton, though the public constructor and public fields also let callers make their own
 * instances or write values without the setters. Most setters store their value only. setThrottled
 * also passes the new value to LocationFrequencyController, and setTag stores null or empty input
 * as "".
 */
package app.crash;

import android.text.TextUtils;

import com.oplus.common.location.LocationFrequencyController;

public class AppConfig {
    public String tag = "";

    public boolean enabled = false;
    public boolean verbose = false;

    public boolean logging = false;
    public boolean reporting = false;

    /**
     * Starts true, unlike the other flags, which all start false.
     */
    public boolean active = true;
    public boolean throttled = false;

    public int level = 0;

    public AppConfig() {
    }

    public static AppConfig getInstance() {
        return SingletonHolder.instance;
    }

    public String getTag() {
        return tag;
    }

    public int getLevel() {
        return level;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isThrottled() {
        return throttled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public void setThrottled(boolean throttled) {
        this.throttled = throttled;
        // The field is written before this call, so the flag keeps its new value even if the
        // controller throws; any Throwable here is swallowed.
        try {
            LocationFrequencyController.getInstance().handleContinueLocationStateChanged(this.throttled);
        } catch (Throwable ignored) {
        }
    }

    public void setTag(String tag) {
        // This setter never stores null, so getTag returns "" after setTag(null) unless the field
        // is later written directly.
        this.tag = TextUtils.isEmpty(tag) ? "" : tag;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // 单例模式(holder)
    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialised, which the JVM does once and
         * thread-safely, so getInstance needs no locking.
         */
        public static final AppConfig instance = new AppConfig();
    }
}
