/*
 * Fetches the common server configuration and copies each field into key-value storage, where
 * other code can read it later. The one static method runs the request and reads its body. It
 * stops quietly if the body is missing, the response code is not OK, or the data is absent.
 * Otherwise it writes the values in a fixed order. Some numbers get fallbacks or lower bounds
 * first, and some are skipped so that the value stored earlier stays.
 */
package com.coloros.galvetro.config.core.commonconfig;

import com.coloros.findmyphone.net.oldbean.RespCodeEnum;
import com.coloros.findmyphone.net.oldbean.Result;
import com.google.gson.Gson;

import app.api.ConfigApi;
import app.prefs.KvUtil;
import find.log.LogUtil2;
import app.util2.FindFeatureSwitch;
import app.util2.JsonUtil2;
import net.garrobex.ServiceFactory;

import java.io.IOException;
import java.util.List;

public class CommonConfigRequest {
    /**
     * 抓取通用配置的请求
     */
    public static void fetchCommonConfig() {
        LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest");
        try {
            // The request runs and its body is read in one chain. A transport failure surfaces as
            // the IOException handled at the end, before anything is written.
            Result<CommonConfigRespBean> responseInfo =
                    ServiceFactory.createService(ConfigApi.class).getCommonConfig().execute().body();
            // Any of these three early returns leaves every previously stored value untouched.
            if (responseInfo == null) {
                return;
            }
            // Any response code other than the OK enum's code stops here.
            if (!RespCodeEnum.OK.getCode().equals(responseInfo.getCode())) {
                return;
            }
            if (responseInfo.getData() == null) {
                return;
            }

            // Writes happen one after another with no rollback. An unchecked exception partway
            // through would leave earlier keys updated and later ones holding their old values.
            String webConsoleDomain = responseInfo.getData().getWebConsoleDomain();
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success webConsoleDomain = " + webConsoleDomain);
            KvUtil.putString("", "web_console_domain_key", webConsoleDomain, true);

            String webConsoleHost = responseInfo.getData().getWebConsoleHost();
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success webConsoleHost = " + webConsoleHost);
            KvUtil.putString("", "web_console_domain_host_key", webConsoleHost, true);

            String version = responseInfo.getData().getVersion();
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success version = " + version);
            // Version and protocol version are written with "privacy_policy_sp_key" as the first
            // argument, unlike the web-console and h5 writes.
            KvUtil.putString("privacy_policy_sp_key",
                    "pref_common_config_version_key", version, true);

            int protocolVersion = responseInfo.getData().getProtocolVersion();
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success protocolVersion = " + protocolVersion);
            KvUtil.putInt("privacy_policy_sp_key",
                    "pref_common_config_protocolversion_key", protocolVersion, true);

            String h5Domain = responseInfo.getData().getH5Domain();
            // The h5 domain is stored under the web base URL key.
            KvUtil.putString("", "web_base_url_key", h5Domain, true);
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success h5Domain = " + h5Domain);

            int waitLocationTimeout = responseInfo.getData().getWaitLocationTimeout();
            // Only negatives fall back to 30. Zero, which is also what an omitted JSON field
            // yields, is stored as 0. For example, -5 becomes 30 and 45 stays 45.
            if (waitLocationTimeout < 0) {
                waitLocationTimeout = 30;
            }
            KvUtil.putInt("", "pref_wait_location_timeout",
                    waitLocationTimeout, true);
            LogUtil2.logDebug("CommonConfigRequest",
                    "getCommonConfigRequest success waitLocationTimeout = " + waitLocationTimeout);

            int historyLocationMaxSize = responseInfo.getData().getHistoryLocationMaxSize();
            // Same rule with a fallback of 10: -1 becomes 10, and 0 is kept.
            if (historyLocationMaxSize < 0) {
                historyLocationMaxSize = 10;
            }
            KvUtil.putInt("", "pref_p_history_location_maxsize",
                    historyLocationMaxSize, true);
            LogUtil2.logDebug("CommonConfigRequest",
                    "getCommonConfigRequest success historyLocationMaxSize = " + historyLocationMaxSize);

            int nearbyDistance = responseInfo.getData().getNearbyDistance();
            // Negative distances fall back to 100; 0 and positives are stored as received.
            if (nearbyDistance < 0) {
                nearbyDistance = 100;
            }
            KvUtil.putInt("", "pref_nearbydistance",
                    nearbyDistance, true);
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success nearbyDistance =" + nearbyDistance);

            String pflDomain = responseInfo.getData().getPflDomain();
            KvUtil.putString("web_pfl_domain_key", pflDomain);
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success pflDomain" + pflDomain);

            List<String> webWhiteDomainList = responseInfo.getData().getWebWhiteDomainList();
            // If the server omits the list, Gson serializes the null list as the text null, and
            // that text is what gets stored.
            String listJson = new Gson().toJson(webWhiteDomainList);
            // The switches are checked in this order, and only the first true one picks the key.
            // If none is true, the list is logged but not stored.
            if (FindFeatureSwitch.isFindMainEnabled()) {
                KvUtil.putString("web_white_domain_list_key", listJson);
            } else if (FindFeatureSwitch.isFindBetaOff()) {
                KvUtil.putString("web_white_domain_list_key_pre", listJson);
            } else if (FindFeatureSwitch.isFindExtraOff()) {
                KvUtil.putString("web_white_domain_list_key_test", listJson);
            }
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success webWhiteDomainList = " + listJson);

            int updateDeviceInfoCycle = responseInfo.getData().getUpdateDeviceInfoCycle();
            // Zero or a negative value skips the write, so any cycle stored earlier stays in
            // effect.
            if (updateDeviceInfoCycle > 0) {
                KvUtil.putInt("key_update_deviceinfo_cycle", updateDeviceInfoCycle);
            }

            int deviceListIntervalTimeMill = responseInfo.getData().getDeviceListIntervalTime();
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success deviceListIntervalTimeMill = "
                    + deviceListIntervalTimeMill);
            // 3 * 1000 is a 3000 ms floor. A value of 2500 is ignored and the old value kept; 5000
            // is stored.
            if (deviceListIntervalTimeMill >= 3 * 1000) {
                KvUtil.putInt("key_device_list_interval_time", deviceListIntervalTimeMill);
            }

            int deviceDetailIntervalTimeMill = responseInfo.getData().getDeviceDetailIntervalTime();
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success deviceDetailIntervalTimeMill = "
                    + deviceDetailIntervalTimeMill);
            // The same 3000 ms floor applies to the detail-page interval.
            if (deviceDetailIntervalTimeMill >= 3 * 1000) {
                KvUtil.putInt("key_device_detail_interval_time", deviceDetailIntervalTimeMill);
            }

            boolean isDisplayItemTab = responseInfo.getData().isDisplayItemTab();
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success isDisplayItemTab = " + isDisplayItemTab);
            // If the JSON omits the flag, it reads as false and false is stored.
            KvUtil.putBoolean("key_is_display_thing_tab", isDisplayItemTab);

            // The whole Bluetooth list is kept as a single JSON string for readers to parse back.
            String bluetoothConnectConfigString = JsonUtil2.toJsonString(
                    responseInfo.getData().getBluetoothConnectConfigs());
            LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success bluetoothConnectConfigString = "
                    + bluetoothConnectConfigString);
            KvUtil.putString("key_bluetooth_connection_frequency", bluetoothConnectConfigString);

            CommonConfigRespBean.FrequencyControlConfig frequencyControlConfig =
                    responseInfo.getData().getFrequencyControlConfig();
            // Without this object, none of the five frequency keys are touched. With it, each
            // value is copied unchanged, including the -1 defaults for absent broadcast fields.
            if (frequencyControlConfig != null) {
                // The power-on value is stored under the boot-completed key.
                int broadcastFrequencyControlBootCompleted = frequencyControlConfig.
                        getBroadcastFrequencyControlPowerOn();
                LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success broadcastFrequencyControlBootCompleted = "
                        + broadcastFrequencyControlBootCompleted);
                KvUtil.putInt("broadcast_frequency_control_boot_completed", broadcastFrequencyControlBootCompleted);

                int broadcastFrequencyControlPowerOff = frequencyControlConfig.
                        getBroadcastFrequencyControlPowerOff();
                LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success broadcastFrequencyControlPowerOff = "
                        + broadcastFrequencyControlPowerOff);
                KvUtil.putInt("broadcast_frequency_control_power_off", broadcastFrequencyControlPowerOff);

                int broadcastFrequencyControlBatteryLow = frequencyControlConfig.
                        getBroadcastFrequencyControlBatteryLow();
                LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success broadcastFrequencyControlBatteryLow = "
                        + broadcastFrequencyControlBatteryLow);
                KvUtil.putInt("broadcast_frequency_control_battery_low", broadcastFrequencyControlBatteryLow);

                int locationTimeFrequencyControl = frequencyControlConfig.
                        getLocationTimeFrequencyControl();
                LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success locationTimeFrequencyControl = "
                        + locationTimeFrequencyControl);
                KvUtil.putInt("key_location_time_frequency_control", locationTimeFrequencyControl);

                int locationDuplicateDistance = frequencyControlConfig.
                        getLocationDuplicateDistance();
                LogUtil2.logDebug("CommonConfigRequest", "getCommonConfigRequest success locationDuplicateDistance = "
                        + locationDuplicateDistance);
                KvUtil.putInt("key_location_duplicate_distance", locationDuplicateDistance);
            }
        } catch (IOException e) {
            // Only IOException is caught; it is logged with its message and not rethrown. Other
            // exceptions propagate to the caller.
            LogUtil2.logError("CommonConfigRequest", "getCommonConfigRequest happen an e =" + e.getMessage());
        }
    }
}
