package bluetooth.find;

import android.content.Context;

import app.galvetro.AgreeUserNetCache;
import app.galvetro.FindNetworkSettingCache;

/**
 * Whether this phone acts as a finder of the finding network: the user turned the find network
 * switch on and agreed to the use of the network.
 */
public final class FinderStatus {
    private FinderStatus() {
    }

    public static boolean isFinderEnable(Context context) {
        if (context == null) {
            return false;
        }
        return FindNetworkSettingCache.INSTANCE.getSettingSwitch(context)
                && AgreeUserNetCache.INSTANCE.getAgreeUserNetState(context);
    }
}
