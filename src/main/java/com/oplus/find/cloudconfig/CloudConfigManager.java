/*
 * Lazily builds one shared cloud-config controller and hands it out. getCtrl builds it on first
 * use through initCtrl, under the manager's lock. release drops the reference, so the next getCtrl
 * builds a fresh controller.
 */
package com.oplus.find.cloudconfig;

import androidx.annotation.NonNull;

import com.heytap.common.LogLevel;
import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import com.heytap.nearx.cloudconfig.DynamicAreaHost;
import com.heytap.nearx.cloudconfig.Env;
import com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy;
import com.oplus.FindMyPhoneApplication;

import find.log.LogUtil2;

import find.helper.CommonUtils;

import app.util2.FindFeatureSwitch;
import app.util2.ProcessUtil2;

public class CloudConfigManager {

    private static final String MOD_NAME = "FindCloudConfigBase";
    /**
     * Double-checked singleton: volatile makes a fully built instance visible to threads that skip
     * the lock.
     */
    public static volatile CloudConfigManager instance = null;
    /**
     * Stays null until initCtrl succeeds; release sets it back to null.
     */
    public volatile CloudConfigCtrl ctrl;

    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    @NonNull
    public synchronized CloudConfigCtrl getCtrl() {
        // Both getCtrl and initCtrl synchronize on this manager, so concurrent first calls build
        // the controller only once.
        if (ctrl == null) {
            initCtrl();
        }
        return ctrl;
    }

    /**
     * Chooses Env.RELEASE when FindFeatureSwitch.isIfindUrlServer() is true and Env.TEST
     * otherwise. It registers FindCloudConfigApi for default configs and passes
     * CommonUtils.isTermsAccepted as the network callback. If building throws, the error is logged
     * and ctrl keeps its previous value.
     */
    public final synchronized void initCtrl() {
        try {
            LogUtil2.logDebug(MOD_NAME, "init processName:" + ProcessUtil2.getCurrentProcessName()
                    + " isReleaseEnv:" + FindFeatureSwitch.isIfindUrlServer());
            ctrl = new CloudConfigCtrl.Builder().productId("CLOUD_CONFIG_PRODUCT_ID")
                    .apiEnv(FindFeatureSwitch.isIfindUrlServer() ? Env.RELEASE : Env.TEST)
                    .fireUntilFetched().defaultConfigs(FindCloudConfigApi.class)
                    .logLevel(LogLevel.LEVEL_DEBUG)
                    .areaHost(new DynamicAreaHost())
                    .setRetryPolicy(new CustomRetryPolicy(2, 3L))
                    .networkCallback(CommonUtils::isTermsAccepted)
                    .build(FindMyPhoneApplication.getInstance());
        } catch (Exception e) {
            LogUtil2.logError(MOD_NAME, "init happen an e = " + e);
        }
    }

    /**
     * Not synchronized and does not shut the controller down; it only clears the reference that
     * getCtrl checks.
     */
    public void release() {
        LogUtil2.logDebug(MOD_NAME, "releaseCloudControl");
        if (ctrl != null) {
            ctrl = null;
        }
    }


}
