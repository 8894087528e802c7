/*
 * Decides when to refresh the shared remote configuration and triggers the fetch.
 * updateCommonConfig either fetches at once or first asks isNeedUpdateCommonConfig. That check
 * forces a refresh when the phone config flag equals 1, when no earlier refresh time is stored, or
 * when the stored time is older than the configured interval. updateCommonConfigInternal starts
 * the fetch and stores the current time under the same key the check reads. The class is
 * registered under an ARouter path so it can be found by route.
 */
package commonconfig;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coloros.findmyphone.config.api.commonconfig.IFindCommonConfigProvider;
import com.oplus.find.instruct.dto.FindPhoneConfig;
import com.coloros.galvetro.config.core.commonconfig.CommonConfigRequest;

import app.config2.FindConfigHelper;
import app.prefs.KvUtil;
import find.log.LogUtil2;

@Route(path = "/find/commonconfig")
public class CommonConfigProvider implements IFindCommonConfigProvider {

    private static final String TAG = "FindUpdateCommonConfigHelper";

    @Override
    public void init(Context context) {
        LogUtil2.logDebug(TAG, "init...");
    }

    @Override
    public void initCommonConfig(Context context) {
        // Initial setup goes through the interval check rather than forcing a fetch.
        updateCommonConfig(context, false);
    }

    @Override
    public void updateCommonConfig(Context context, boolean isImmediately) {
        if (isImmediately) {
            updateCommonConfigInternal(context);
            return;
        }
        // 判断是否需要更新公共配置
        if (!isNeedUpdateCommonConfig(context)) {
            LogUtil2.logDebug(TAG, "updateCommonConfig no need update");
            return;
        }
        updateCommonConfigInternal(context);
    }

    public final boolean isNeedUpdateCommonConfig(Context context) {
        FindPhoneConfig findPhoneConfig = FindConfigHelper.getFindPhoneConfig(context);
        int updateCommonConfigImmediately = findPhoneConfig.getUpdateCommonConfigImmediately();
        if (1 == updateCommonConfigImmediately) {
            LogUtil2.logDebug(TAG, "isNeedUpdateCommonConfig updateImmediately");
            return true;
        }
        // 0 is the default when no time has been stored, and it is treated below as never updated.
        long lastUpdateSucceedTime = KvUtil.getLong("sp_last_update_common_config_time", 0L);
        long updateIntervalMs = findPhoneConfig.getUpdateCommonConfigIntervalTime();
        long currentTime = System.currentTimeMillis();
        LogUtil2.logDebug(TAG,
            "isNeedUpdateCommonConfig"
                + " lastUpdateTime:" + lastUpdateSucceedTime
                + ", updateIntervalMillSec:" + updateIntervalMs
                + ", currentTime:" + currentTime);
        if (lastUpdateSucceedTime == 0) {
            return true;
        }
        long deltaTime = currentTime - lastUpdateSucceedTime;
        // The comparison is strict: with an interval of 3600000 and a last update exactly 3600000
        // ms ago, no update happens. If the clock moved back, deltaTime is negative and no update
        // happens either.
        return deltaTime > updateIntervalMs;
    }

    public final void updateCommonConfigInternal(Context context) {
        // The time is stored as soon as fetchCommonConfig returns without throwing, so the next
        // interval check counts from this call.
        LogUtil2.logDebug(TAG, "updateCommonConfigInternal...");
        // 更新公共配置
        CommonConfigRequest.fetchCommonConfig();
        // 保存本次更新时间
        KvUtil.putLong("sp_last_update_common_config_time", System.currentTimeMillis());
    }
}
