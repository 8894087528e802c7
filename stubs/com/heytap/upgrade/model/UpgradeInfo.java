// Stand-in for the self-upgrade SDK's update record (com.heytap.upgrade.model.UpgradeInfo): what the upgrade
// server answers for this app (flag 1 newest, 2 forced, 3 optional), kept Serializable as the app passes it in
// intents and bundles.
package com.heytap.upgrade.model;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    public int upgradeFlag;
    public int versionCode;
    public String versionName;
    public long apkSize;
    public String upgradeComment;
    public String apkUrl;
}
