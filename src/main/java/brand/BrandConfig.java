package brand;

import android.os.Build;

import java.util.Locale;

/**
 * The brand this build runs for: its name in the cloud headers, the SMS signs of remote commands, the
 * cloud URL and the key of its config.
 */
public class BrandConfig {
    public static final BrandConfig instance = new BrandConfig();
    public static final BrandConfig INSTANCE = instance;

    public String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
    }

    /** The comma-separated signs an SMS command may start with. */
    public String getBrandSigns() {
        return "[FindPhone]";
    }

    public String getUrl() {
        return AppConstants.SERVER_URL;
    }

    public String getBrandKey() {
        return getBrand();
    }
}
