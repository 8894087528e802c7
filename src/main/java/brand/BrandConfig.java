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

    /** The setting find.server.url points the cloud URL elsewhere (runs and tests: the stand-in server). */
    public String getUrl() {
        return System.getProperty("find.server.url", AppConstants.SERVER_URL);
    }

    /** The brand's numeric code that the config request carries (setting find.brand.key; 1 when unset). */
    public String getBrandKey() {
        return System.getProperty("find.brand.key", "1");
    }
}
