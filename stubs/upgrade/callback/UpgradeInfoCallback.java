// Stand-in for the self-upgrade SDK's check callback (upgrade.callback.UpgradeInfoCallback).
package upgrade.callback;

import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;

public interface UpgradeInfoCallback {
    void onUpgradeInfo(UpgradeInfo upgradeInfo);

    void onError(UpgradeException upgradeException);

    void onNoUpdate();
}
