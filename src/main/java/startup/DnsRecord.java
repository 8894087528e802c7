package startup;

import android.os.Build;

/**
 * Android version check (written from its caller app.sms.SmsSubIdHelper).
 */
public final class DnsRecord {
    private DnsRecord() {
    }

    /** Whether the device runs Android 7.0 (N, API 24) or later. */
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
