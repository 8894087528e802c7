/*
 * Static helpers that look up the common-config provider through FindRouter at
 * "/find/commonconfig" and forward refresh and flag-update calls to it. Each helper repeats the
 * router lookup and keeps no reference of its own.
 */
package app.commonconfig;

import android.content.Context;

import com.coloros.findmyphone.config.api.commonconfig.IFindCommonConfigProvider;
import com.coloros.findmyphone.router.FindRouter;

public class CommonConfigUtil {

    public static IFindCommonConfigProvider getCommonConfigProvider(Context context) {
        return FindRouter.getProvider("/find/commonconfig", IFindCommonConfigProvider.class, context);
    }

    public static void requestConfigRefresh(Context context) {
        getCommonConfigProvider(context).initCommonConfig(context);
    }

    public static void setCommonConfigFlag(Context context, boolean enable) {
        getCommonConfigProvider(context).updateCommonConfig(context, enable);
    }

}
