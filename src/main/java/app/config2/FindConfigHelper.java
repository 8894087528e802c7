/*
 * Gives static shortcuts to the configuration provider that FindRouter resolves for the path
 * "/find/config". Each method looks the provider up again with the given context and forwards one
 * call to it, so nothing is kept between calls.
 */
package app.config2;

import android.content.Context;

import com.oplus.find.instruct.dto.FindPhoneConfig;
import com.coloros.findmyphone.config.api.config.IFindConfigProvider;
import com.coloros.findmyphone.router.FindRouter;

public class FindConfigHelper {

    public static FindPhoneConfig getFindPhoneConfig(Context context) {
        return getConfigProvider(context).loadFindPhoneConfig(context);
    }

    public static IFindConfigProvider getConfigProvider(Context context) {
        return FindRouter.getProvider("/find/config", IFindConfigProvider.class, context);
    }

    public static String getConfigValue(Context context) {
        return getConfigProvider(context).getConfigJson(context);
    }

    public static String getConfigSummary(Context context) {
        return getConfigProvider(context).getConfigUrl(context);
    }

    /**
     * Both flags go to the provider's getFindPhoneConfig unchanged; what they control is decided
     * there.
     */
    public static FindPhoneConfig getFindPhoneConfigWithOptions(Context context, boolean useCache, boolean forceRefresh) {
        return getConfigProvider(context).getFindPhoneConfig(context, useCache, forceRefresh);
    }
}
