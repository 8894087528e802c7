/*
 * Holds a screen-unlock result copied from an RpmbScreenUnlockInfo: whether it was ok, the retry
 * count as a string, and the unlock cipher. fromInfo on null input returns the defaults: ok false,
 * retryCount "0", and a null cipher.
 */
package app.screenunlock;

import com.coloros.galvetro.rpmb.api.dto.RpmbScreenUnlockInfo;

public class ScreenUnlockInfo {
    /**
     * The "0" default survives only when fromInfo gets null; otherwise it is overwritten by the
     * source's value, even a null one.
     */
    public String retryCount = String.valueOf(0);
    public boolean ok;
    public String unlockCipher;

    public static ScreenUnlockInfo fromInfo(RpmbScreenUnlockInfo info) {
        ScreenUnlockInfo result = new ScreenUnlockInfo();
        // Null input yields a default object rather than null, so callers never need a null check
        // on the return.
        if (info == null) {
            return result;
        }
        result.ok = info.isOk();
        result.retryCount = info.getRetryCount();
        result.unlockCipher = info.getUnlockCipher();
        return result;
    }

    public String getRetryCount() {
        return retryCount;
    }

    public boolean isOk() {
        return ok;
    }

    @Override
    public String toString() {
        // The text includes unlockCipher as well as ok and retryCount.
        return "ScreenUnlockInfo{"
            + "ok=" + ok
            + ", retryCount='" + retryCount + '\''
            + ", unlockCipher='" + unlockCipher + '\''
            + '}';
    }
}
