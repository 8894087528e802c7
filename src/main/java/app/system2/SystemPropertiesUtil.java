/*
 * Reads system properties through SystemProperties; two methods check the version and throw
 * UnSupportedApiVersionException below Lollipop.
 */
package app.system2;

import android.os.Build;
import android.os.SystemProperties;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import version.VersionUtils;

/**
 *
 * 系统系统属性
 */
public class SystemPropertiesUtil {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getProperty(String key) throws UnSupportedApiVersionException {
        if (VersionUtils.isAtLeastL()) {
            return SystemProperties.get(key);
        }
        throw new UnSupportedApiVersionException("not supported before L");
    }

    /**
     * Unlike the other two methods, this one has no version check and declares no checked
     * exception.
     */
    public static String getPropertyWithDefault(String key, String defValue) {
        return SystemProperties.get(key, defValue);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String getPropertyOrDefault(String key, String defValue)
            throws UnSupportedApiVersionException {
        if (VersionUtils.isAtLeastL()) {
            return SystemProperties.get(key, defValue);
        }
        throw new UnSupportedApiVersionException("not supported before L");
    }
}
