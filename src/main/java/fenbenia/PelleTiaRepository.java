/*
 * Overrides the lost-phone repository's values with ones taken from the cloud config's PelleTia
 * section. Advertise mode comes from that section, the detached timeout is fixed at zero, and the
 * join time and refresh defer to the parent class.
 */
package fenbenia;

import com.heytap.finding.ownercore.lost.PhoneLostRepository;
import com.oplus.find.cloudconfig.FindCloudConfigBean;
import com.oplus.find.cloudconfig.FindCommonConfigStore;

import find.log.LogUtil2;

import java.util.Objects;

public class PelleTiaRepository extends PhoneLostRepository {

    /**
     * Returns 0 when the config or its PelleTia section is null, and for any broadcast mode
     * outside 1..3. For example, a configured mode of 3 yields advertise mode 2.
     */
    @Override
    public int getAdvertiseMode() {
        FindCloudConfigBean configBean = FindCommonConfigStore.getInstance().getFindConfig();
        if (Objects.isNull(configBean) || Objects.isNull(configBean.getPelleTiaConfig())) {
            LogUtil2.logDebug("FindPhoneLostRepository", "ble mode:0 configBean:" + configBean);
            return 0;
        }
        int bleMode = configBean.getPelleTiaConfig().getBleBroadcastMode();
        LogUtil2.logDebug("FindPhoneLostRepository", "ble mode:" + bleMode);
        // configured broadcast modes 1..3 map to advertise modes 0..2
        if (bleMode == 1) {
            return 0;
        }
        if (bleMode == 2) {
            return 1;
        }
        if (bleMode == 3) {
            return 2;
        }
        return 0;
    }

    /**
     * Always returns 0 seconds, ignoring any config, and logs the value.
     */
    @Override
    public int getDetachedTimeout() {
        int timeSec = 0;
        LogUtil2.logDebug("FindPhoneLostRepository", "getDetachedTimeout timeSec:" + timeSec);
        return timeSec;
    }

    /**
     * Passes the parent's join time through unchanged and only adds an info log.
     */
    @Override
    public String getJoinTime() {
        String time = super.getJoinTime();
        LogUtil2.logInfo("FindPhoneLostRepository", "getJoinTime joinTime:" + time);
        return time;
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
