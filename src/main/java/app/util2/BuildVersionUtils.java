/*
 * Answers each platform question by comparing Build.VERSION.SDK_INT with a fixed API level through
 * atLeast. Many public methods are aliases of the same check under different names. Since SDK_INT
 * does not change while the process runs, each answer stays the same for the process's lifetime.
 */
package app.util2;

import android.os.Build;

/**
 * Android version checks. The vendor wrapper API (com.oplus.wrapper) stands from Android U (34) on; below it
 * the legacy paths run.
 */
public class BuildVersionUtils {
    /**
     * API level 34 is the same level as UPSIDE_DOWN_CAKE, which isAtLeastAndroid14 checks.
     */
    private static final int WRAPPER_SDK = 34;

    /**
     * The comparison is inclusive. For example, on SDK 30, atLeast(R = 30) is true and atLeast(S =
     * 31) is false.
     */
    private static boolean atLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isAtLeastP() {
        return atLeast(Build.VERSION_CODES.P);
    }

    public static boolean isAtLeastQ() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    public static boolean isAtLeastR() {
        return atLeast(Build.VERSION_CODES.R);
    }

    public static boolean isAtLeastS() {
        return atLeast(Build.VERSION_CODES.S);
    }

    /**
     * This is the same check as isAtLeastR.
     */
    public static boolean isAtLeastOs113() {
        return isAtLeastR();
    }

    public static boolean isAtLeastOsS() {
        return isAtLeastS();
    }

    public static boolean isAtLeastOsT() {
        return atLeast(Build.VERSION_CODES.TIRAMISU);
    }

    public static boolean isAtLeastAndroid14() {
        return atLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
    }

    public static boolean isAndroidP() {
        return isAtLeastP();
    }

    public static boolean isAndroidR() {
        return isAtLeastR();
    }

    public static boolean isAndroidRPlus() {
        return isAtLeastR();
    }

    public static boolean isR() {
        return isAtLeastR();
    }

    /** Android P itself. */
    public static boolean isPVersion() {
        // This is exact equality, unlike the other checks: it is true on API 28 only and false on
        // 29.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
    }

    /**
     * The runtime Bluetooth permissions are tied here to API 31 (S).
     */
    public static boolean isBluetoothPermissionSupported() {
        return isAtLeastS();
    }

    /**
     * The notification permission check is tied to API 33 (TIRAMISU).
     */
    public static boolean isNotificationPermissionSupported() {
        return atLeast(Build.VERSION_CODES.TIRAMISU);
    }

    /** InputMethodManager.dispatchKeyEventFromInputMethod is public from Q on. */
    public static boolean isImeDispatchSupported() {
        return isAtLeastQ();
    }

    public static boolean isWrapperSupported() {
        return atLeast(WRAPPER_SDK);
    }

    public static boolean isWrapperApiAvailable() {
        return isWrapperSupported();
    }

    public static boolean isOplusWrapperSupported() {
        return isWrapperSupported();
    }

    public static boolean isNewSdk() {
        return isWrapperSupported();
    }

    /**
     * This is the exact inverse of isWrapperSupported, so it is true on API 33 and below.
     */
    public static boolean isLegacyVersion() {
        return !isWrapperSupported();
    }
}
