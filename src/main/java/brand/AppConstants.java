package brand;

import android.content.Intent;

/**
 * Actions, packages and keys the app shares between its parts.
 */
public class AppConstants {
    public static final String ACTION_BOOT_COMPLETED = Intent.ACTION_BOOT_COMPLETED;
    public static final String ACTION_CLEAR_RUNNING_APPS = "com.oplus.galvetro.action.CLEAR_RUNNING_APPS";
    /** The setup wizard's next page, after the boot verify page. */
    public static final String NEXT_PAGE_ACTION = "com.oplus.galvetro.action.BOOT_VERIFY_NEXT_PAGE";
    public static final String SETTINGS_PACKAGE = "com.android.settings";
    /** Asks the Wi-Fi settings page for its next/back button bar, as in the setup wizard. */
    public static final String WIFI_EXTRA_KEY = "extra_prefs_show_button_bar";
    public static final String SERVER_URL = "https://service.example";
    /** The system property that names the OS version below Android R. */
    public static final String SERVER_URL_BACKUP = "ro.build.version.release";
    public static final String sharedStringOne = Intent.ACTION_BOOT_COMPLETED;
    public static final String sharedStringTwo = SETTINGS_PACKAGE;
    public static final String sharedStringThree = WIFI_EXTRA_KEY;
}
