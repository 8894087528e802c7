/*
 * Resolves device identifiers and caches them in public static fields that last for the process.
 * getDeviceId2 tries RPMB storage, then the IMEI, then an open-ID based UDID, in that order, and
 * stops at the first that passes isValidDeviceId2. The GUID and DUID use a three-level lookup: the
 * in-memory field, then the key-value store, then the ContextUtils library, writing back to the
 * store only non-empty results. The legacy telephony ID and the open-ID UDID are gated on opposite
 * sides of first API level 29, so at most one of them is attempted on a given device.
 */
package com.oplus.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;

import app.util2.ColorOsVersion;
import app.prefs.KvUtil;
import identity.ContextUtils;
import app.result.Result2;
import find.log.LogUtil2;

public final class ClientIdUtils {
    private static final String TAG = "ClientIdUtils";
    /**
     * Each of these fields starts empty, which every getter treats as not cached, and is
     * overwritten on each fresh lookup.
     */
    public static String deviceId = "";
    public static String imei = "";
    public static String udid = "";
    public static String guid = "";
    public static String duid = "";

    public static String getDeviceGuid(Context context) {
        return getGuid(context);
    }

    /**
     * A failure inside ContextUtils leaves duid empty, so the next call retries both the store and
     * the library.
     */
    public static String getDUID2(Context context) {
        if (!TextUtils.isEmpty(duid)) {
            return duid;
        }
        duid = KvUtil.getString("", "device_id_duid", "");
        if (!TextUtils.isEmpty(duid)) {
            return duid;
        }
        try {
            ContextUtils.init(context);
            duid = ContextUtils.getDuid(context);
        } catch (Exception e) {
            LogUtil2.logDebug(TAG, "getDUID() e: " + e.getMessage());
            duid = "";
        }
        if (!TextUtils.isEmpty(duid)) {
            KvUtil.putString("", "device_id_duid", duid, true);
        }
        return duid;
    }

    /**
     * A null context returns whatever is cached, even an invalid value. Each fallback assigns its
     * candidate to deviceId before validating it. After total failure, the field and the return
     * value hold the UDID attempt, and the next call restarts the chain from RPMB because the
     * cache check fails.
     */
    public static String getDeviceId2(Context context) {
        String devId = deviceId;
        if (context == null) {
            LogUtil2.logError(TAG, "getDevice-Id() context is null. devId: " + devId);
            return deviceId;
        }
        if (isValidDeviceId2(devId)) {
            LogUtil2.logDebug(TAG, "getDevice-Id() from cache:" + devId);
            return deviceId;
        }
        deviceId = getDeviceIdFromRpmb2(context);
        if (isValidDeviceId2(deviceId)) {
            LogUtil2.logDebug(TAG, "getDevice-Id() getDevice-IdFromRpmb: " + deviceId);
            return deviceId;
        }
        deviceId = getImei2(context);
        if (isValidDeviceId2(deviceId)) {
            LogUtil2.logDebug(TAG, "getDevice-Id() getI-mei: " + deviceId);
            return deviceId;
        }
        deviceId = getUdid(context);
        if (isValidDeviceId2(deviceId)) {
            LogUtil2.logDebug(TAG, "getDevice-Id() getU-did: " + deviceId);
            return deviceId;
        }
        LogUtil2.logError(TAG, "getDevice-Id() fail! sDevice-Id: " + deviceId);
        return deviceId;
    }

    public static String getDeviceIdFromRpmb2(Context context) {
        try {
            Result2<String> rpmbCmd = FindRpmbApi.getDeviceId(context);
            if (Result2.isFailure(rpmbCmd)) {
                LogUtil2.logError(TAG, "getDeviceIdFromRpmb() failed: " + rpmbCmd.getMessage());
            }
            // On a failed Result2 the data is still returned after logging; the caller's
            // validation decides whether it is usable.
            return rpmbCmd.getData();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getDeviceIdFromRpmb() e: " + e.getMessage());
            return "";
        }
    }

    /**
     * The value is reused only when it is non-empty and not all zeros; otherwise the legacy
     * telephony ID is re-read on every call.
     */
    public static String getImei2(Context context) {
        if (isValidImei(imei)) {
            return imei;
        }
        imei = readLegacyDeviceId(context);
        if (isValidImei(imei)) {
            return imei;
        }
        LogUtil2.logWarn(TAG, "getImeiFromAndroid is InvalidImei");
        return imei;
    }

    /**
     * Returns empty on devices whose first API level is 29 or higher, without touching
     * TelephonyManager. Below that it calls getDeviceId, which throws SecurityException without
     * phone-state permission; that is logged and yields empty.
     */
    public static String readLegacyDeviceId(Context context) {
        String devIdFromLegacyApi = "";
        if (ColorOsVersion.getFirstApiLevel() >= 29) {
            return devIdFromLegacyApi;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            LogUtil2.logError(TAG, "getImeiFromAndroid() SecurityException e: " + e);
            return devIdFromLegacyApi;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getImeiFromAndroid() Exception e: " + e);
            return devIdFromLegacyApi;
        }
    }

    /**
     * Prefers the IMEI of slot 0 and falls back to getDeviceId only when that result is null or
     * empty. If the fallback throws, the value left by the first step is returned, which may be
     * empty or null.
     */
    public static String readImeiWithFallback(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            imei = telephonyManager.getImei(0);
        } catch (SecurityException e) {
            LogUtil2.logError(TAG, "getImeiFromAndroid() SecurityException e: " + e);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getImeiFromAndroid() Exception e: " + e);
        }
        if (TextUtils.isEmpty(imei)) {
            try {
                return ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            } catch (SecurityException e) {
                LogUtil2.logError(TAG, "getImeiFromAndroid() SecurityException e: " + e);
                return imei;
            } catch (Exception e) {
                LogUtil2.logError(TAG, "getImeiFromAndroid() Exception e: " + e);
                return imei;
            }
        }
        return imei;
    }

    /**
     * The cache check only tests for emptiness, unlike the validity check after the fetch, so any
     * non-empty result, valid or not, is reused on later calls.
     */
    public static String getUdid(Context context) {
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        udid = fetchUdidFromOpenId(context);
        if (isValidUdid(udid)) {
            return udid;
        }
        LogUtil2.logWarn(TAG, "getUdidFromOpenId is InvalidUdid");
        return udid;
    }

    public static String fetchUdidFromOpenId(Context context) {
        String udidFromOpenId = "";
        try {
            int apiVersion = ColorOsVersion.getFirstApiLevel();
            if (apiVersion < 29) {
                LogUtil2.logError(TAG, "getUdidFromOpenId() FirstBuildVersion is small, " + apiVersion);
                return udidFromOpenId;
            }
            ContextUtils.init(context);
            return ContextUtils.getOpenId(context);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getUdidFromOpenId() e: " + e.getMessage());
            return udidFromOpenId;
        }
    }

    /**
     * Unlike fetchUdidFromOpenId it has no API-level gate, and it logs failures at debug level.
     */
    @WorkerThread
    public static String fetchGuid(Context context) {
        String guidFromOpenId = "";
        try {
            ContextUtils.init(context);
            return ContextUtils.getOpenId(context);
        } catch (Exception e) {
            LogUtil2.logDebug(TAG, "getGUID() e: " + e.getMessage());
            return guidFromOpenId;
        }
    }

    public static String getGuid(Context context) {
        if (!TextUtils.isEmpty(guid)) {
            return guid;
        }
        guid = KvUtil.getString("", "device_id_guid", "");
        if (!TextUtils.isEmpty(guid)) {
            return guid;
        }
        guid = fetchGuid(context);
        if (!TextUtils.isEmpty(guid)) {
            KvUtil.putString("", "device_id_guid", guid, true);
        }
        return guid;
    }

    /**
     * Rejects null, empty and strings made only of '0' characters: "000" is empty once its zeros
     * are removed and fails, while "0100" leaves "1" and passes.
     */
    public static boolean isValidImei(String imeiStr) {
        return !(TextUtils.isEmpty(imeiStr) || TextUtils.isEmpty(imeiStr.replace("0", "")));
    }

    /**
     * Validation uses the trimmed value. For example, a 14-character ID passes and a 13-character
     * one fails; the three rejected zero strings are 15, 64 and 30 characters long.
     */
    public static boolean isValidDeviceId2(String id) {
        if (id == null) {
            LogUtil2.logWarn(TAG, "isValidDeviceId() id is null");
            return false;
        }
        String tmpId = id.trim();
        if (TextUtils.isEmpty(tmpId)) {
            LogUtil2.logInfo(TAG, "isValidDeviceId() id is empty");
            return false;
        }
        if (TextUtils.equals(tmpId, "000000000000000") || TextUtils.equals(tmpId, "0000000000000000000000000000000000000000000000000000000000000000") || TextUtils.equals(tmpId, "000000000000000000000000000000")) {
            LogUtil2.logWarn(TAG, "isValidDeviceId() id is temp default id:000000000000000");
            return false;
        }
        int length = tmpId.length();
        if (length < 14) {
            LogUtil2.logWarn(TAG, "isValidDeviceId() id length: " + length);
            return false;
        }
        return true;
    }

    /**
     * Same rule as isValidImei.
     */
    public static boolean isValidUdid(String udid) {
        return !(TextUtils.isEmpty(udid) || TextUtils.isEmpty(udid.replace("0", "")));
    }
}
