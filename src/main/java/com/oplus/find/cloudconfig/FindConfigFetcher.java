/*
 * Pulls the cloud config once and stores it for the app. fetchConfig gets the controller from
 * CloudConfigManager and subscribes to FindCloudConfigApi on the io scheduler. When the first
 * non-null entity arrives, parseAndSaveConfig turns it into a FindCloudConfigBean and passes its
 * JSON to FindCommonConfigStore. release then disposes the subscription and drops the shared
 * controller, so the next fetch builds a new one.
 */
package com.oplus.find.cloudconfig;

import androidx.annotation.WorkerThread;

import com.heytap.nearx.cloudconfig.CloudConfigCtrl;
import com.heytap.nearx.cloudconfig.observable.Disposable;
import com.heytap.nearx.cloudconfig.observable.Scheduler;
import com.platform.usercenter.tools.json.JsonUtil;

import find.log.LogUtil2;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.util2.TypeUtils;

/**
 * 主动拉取云控的类
 */
public class FindConfigFetcher {

    private static final String MOD_NAME = "FindCloudConfigManager";

    public static volatile FindConfigFetcher instance = null;

    /**
     * Holds the live subscription so release can dispose it. fetchConfig sets it, and release
     * clears it.
     */
    public volatile Disposable subscription;

    public static FindConfigFetcher getInstance() {
        if (instance == null) {
            synchronized (FindConfigFetcher.class) {
                if (instance == null) {
                    instance = new FindConfigFetcher();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public void fetchConfig() {
        try {
            CloudConfigCtrl ctrl = CloudConfigManager.getInstance().getCtrl();
            LogUtil2.logDebug(MOD_NAME, "getFindConfig productVersion = " + ctrl.productVersion());
            // The callback may run before subscribe returns and before subscription is assigned.
            // In that case its release() finds nothing to dispose, and this flag lets the code
            // below dispose the subscription afterward.
            final AtomicBoolean delivered = new AtomicBoolean(false);
            Disposable disposable = ctrl.create(FindCloudConfigApi.class)
                    .getFindCloudConfig()
                    .subscribeOn(Scheduler.io())
                    .subscribe(new Function1<FindCloudConfigEntity, Unit>() {
                        @Override
                        public Unit invoke(FindCloudConfigEntity findCloudConfigEntity) {
                            // A null entity is ignored and the subscription stays open for a later
                            // emission.
                            if (findCloudConfigEntity != null) {
                                LogUtil2.logDebug(MOD_NAME, "getFindConfig findCloudConfigEntity = " + findCloudConfigEntity);
                                parseAndSaveConfig(findCloudConfigEntity);
                                delivered.set(true);
                                // Release also clears CloudConfigManager's controller, not just
                                // this subscription.
                                release();
                            }
                            return null;
                        }
                    }, new Function1<Throwable, Unit>() {
                        @Override
                        public Unit invoke(Throwable throwable) {
                            LogUtil2.logError(MOD_NAME, "getFindConfig throwable = " + throwable.getLocalizedMessage());
                            return null;
                        }
                    });
            subscription = disposable;
            // Disposes only if the callback already delivered and no later fetch has replaced the
            // subscription in the meantime.
            if (delivered.get() && subscription == disposable) {
                disposable.dispose();
                subscription = null;
            }
        } catch (Exception e) {
            LogUtil2.logError(MOD_NAME, "getFindConfig happen an e  = " + e);
        }

    }

    /**
     * Integer fields fall back to -1 through parseIntOr. Two text fields are parsed as JSON into
     * nested bean types. The whole conversion is skipped, with only an error log, if any step
     * throws, and in that case nothing is saved.
     */
    public final void parseAndSaveConfig(FindCloudConfigEntity entity) {
        try {
            FindCloudConfigBean eventConfig = new FindCloudConfigBean();
            eventConfig.setBleFindEnable(TypeUtils.parseIntOr(entity.getBleFindEnable(), -1));
            eventConfig.setFinderMaxTimesPerDay(TypeUtils.parseIntOr(entity.getFinderMaxTimesPerDay(), -1));
            eventConfig.setPelleTiaConfig(JsonUtil.stringToClass(entity.getPelleTiaConfig(), FindCloudConfigBean.PelleTiaConfig.class));
            eventConfig.setLocExpireTimeSec(TypeUtils.parseIntOr(entity.getLocExpireTimeSec(), -1));
            eventConfig.setLocIntervalTimeSec(TypeUtils.parseIntOr(entity.getLocIntervalTimeSec(), -1));
            eventConfig.setUploadLocStrategy(entity.getUploadLocStrategy());
            eventConfig.setReqServerCloseBleFind(TypeUtils.parseIntOr(entity.reqServerCloseBleFind, -1));
            eventConfig.setSameLocReqTimeSec(TypeUtils.parseIntOr(entity.getSameLocReqTimeSec(), -1));
            eventConfig.setUploadLocStrategyBatch(JsonUtil.stringToClass(entity.getUploadLocStrategyBatch(), FindCloudConfigBean.UploadLocStrategyBatch.class));
            eventConfig.setFindProcessCheckTimeMin(TypeUtils.parseIntOr(entity.getFindProcessCheckTimeMin(), -1));
            eventConfig.setNotifyFindMaxTimesPerDay(TypeUtils.parseIntOr(entity.getNotifyFindMaxTimesPerDay(), -1));
            eventConfig.setPfdAdvertiseTimeMill(TypeUtils.parseIntOr(entity.getPfdAdvertiseTimeMill(), -1));
            eventConfig.setPfdKeyCount(TypeUtils.parseIntOr(entity.getPfdKeyCount(), -1));
            eventConfig.setIsFirstLocReqTimeSec(TypeUtils.parseIntOr(entity.getIsFirstLocReqTimeSec(), -1));
            int pelleTiaLocIntervalTimeMin = TypeUtils.parseIntOr(entity.getPelleTiaLocIntervalTimeMin(), -1);
            // 1000L makes the product a long, so large minute values do not overflow int. For
            // example, "15" becomes 900000.
            eventConfig.setPelleTiaLocIntervalTimeMill(pelleTiaLocIntervalTimeMin == -1 ? -1 : pelleTiaLocIntervalTimeMin * 60 * 1000L);
            // "0" gives false. A missing or unparsable value falls back to 1, so the flag is true.
            eventConfig.setPelleTiaLocEnable(TypeUtils.parseIntOr(entity.getPelleTiaLocEnable(), 1) == 1 );
            // The store writes this JSON asynchronously, and its observer refreshes cachedConfig
            // once the write lands.
            FindCommonConfigStore.getInstance().saveSettings(JsonUtil.toJson(eventConfig));
        } catch (Exception e) {
            LogUtil2.logError(MOD_NAME, "parseAndSaveConfig happen an e =" + e);
        }
    }

    /**
     * Safe to call twice: the null check skips disposal when the subscription has already been
     * cleared.
     */
    public void release() {
        LogUtil2.logDebug(MOD_NAME, "releaseCloudControl");
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        CloudConfigManager.getInstance().release();
    }



}
