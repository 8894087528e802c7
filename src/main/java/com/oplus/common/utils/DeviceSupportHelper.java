/*
 * Builds a Base64 string describing which find-device features this device supports. A
 * DeviceSupportBean of "1"/"0" flags, most fixed at "1" and a few probed from the system, is
 * serialized to JSON. That JSON is merged with a second object holding one availability flag per
 * channel from FindStrategyManager. The merged text is UTF-8 encoded and then Base64 encoded.
 */
package com.oplus.common.utils;

import android.content.Context;

import com.coloros.findmyphone.net.bean.DeviceSupportBean;
import com.google.gson.JsonObject;

import app.strategy.FindStrategyManager;

import app.util2.SystemDependUtils;
import app.util2.SystemUtils;
import app.util2.ColorOsVersion;
import app.util2.JsonUtil2;
import app.util2.StringCodec;
import app.util2.Base64Util;
import app.prefs.KvUtil;
import app.channel.ChannelProvider;

public class DeviceSupportHelper {
    public static String buildEncryptedSupportInfo(Context context) {
        DeviceSupportBean deviceSupportBean = buildDeviceSupportBean(context);
        String deviceInfo = buildDeviceInfoJson(context);
        String info = JsonUtil2.mergeJsonStrings(JsonUtil2.toJsonString(deviceSupportBean), deviceInfo);
        return Base64Util.encodeBase64(StringCodec.encodeUtf8(info));
    }

    /**
     * Fixed features are always "1"; only reinforcement, finder, customized lock message and OTA
     * remote close depend on runtime checks.
     */
    public static DeviceSupportBean buildDeviceSupportBean(Context context) {
        DeviceSupportBean deviceSupportBean = new DeviceSupportBean();
        deviceSupportBean.setDisableSmsFind("1");
        deviceSupportBean.setRingFlash("1");
        deviceSupportBean.setReportNearbyWifi("1");
        deviceSupportBean.setSecurityReinforcement(SystemDependUtils.supportReinforce(context) ? "1" : "0");
        deviceSupportBean.setBleFinder(SystemUtils.isSupportFinder2(context) ? "1" : "0");
        deviceSupportBean.setCustomizeLockDeadMsg(SystemUtils.isSupportCustomizeLockDeadMessage(context) ? "1" : "0");
        deviceSupportBean.setRemoteClose("1");
        deviceSupportBean.setRevokeErase("1");
        deviceSupportBean.setOtaRemoteClose(isOtaRemoteCloseEnabled() ? "1" : "0");
        deviceSupportBean.setReportRingFinish("1");
        deviceSupportBean.setLocation("1");
        deviceSupportBean.setRing("1");
        deviceSupportBean.setLock("1");
        deviceSupportBean.setErase("1");
        return deviceSupportBean;
    }

    /**
     * On ColorOS R or later this is true unconditionally; older versions read the stored
     * remove_ota_status flag, defaulting to false.
     */
    public static boolean isOtaRemoteCloseEnabled() {
        if (!ColorOsVersion.isColorOsROrLater()) {
            return KvUtil.getBoolean("", "remove_ota_status", false);
        }
        return true;
    }

    public static void addDeviceSupportProperty(Context context, JsonObject jsonObject, ChannelProvider provider) {
        boolean isSupported = provider.isAvailable(context);
        String supported = isSupported ? "1" : "0";
        jsonObject.addProperty(provider.getChannelType().getName(), supported);
    }

    /**
     * Keys are each channel type's name and values are "1" or "0". If two providers share a type
     * name, addProperty keeps the later one.
     */
    public static String buildDeviceInfoJson(Context context) {
        Iterable<ChannelProvider> providers = FindStrategyManager.getInstance().getSupportChannels();
        JsonObject jsonObject = new JsonObject();
        providers.forEach(provider -> addDeviceSupportProperty(context, jsonObject, provider));
        return jsonObject.toString();
    }
}
