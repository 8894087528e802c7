/*
 * Collects static helpers for the find-phone feature: building the HTTP headers sent to the
 * server, reading terms-statement state from key-value storage, clearing stored find-phone data,
 * masking and formatting strings, and a few device checks. buildHttpHeaders is the main path: it
 * calls getOsVersion and putSupportFlags, then reads many device and storage values into one map.
 * The static versionLevel field is shared state that buildHttpHeaders rewrites on Android P
 * through Q and only reads on R and later. The terms helpers all derive from one stored boolean,
 * which setStatementAccepted writes.
 */
package find.helper;

import app.prefs.KvUtil;

import android.app.OplusActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.instruction2.LocalMsgIdUtil;

import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.ClientIdUtils;
import com.oplus.common.utils.DeviceSupportHelper;
import com.oplus.common.utils.ReflectHelper;
import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.find.cloudconfig.FindCommonConfigStore;
import com.oplus.os.OplusBuild;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tracking.TrackIds;

import app.util2.BuildVersionUtils;
import app.util2.ColorOsVersion;
import app.util2.LanguageUtils;
import app.util2.ReflectUtils;
import app.util2.SystemDependUtils;
import app.system2.SystemPropertiesUtil;
import app.util2.SystemUtils;

import app.network.check.DefaultNameProvider;
import brand.AppConstants;
import find.log.LogUtil2;
import find.provider.FindProviders;
import trace.report.TraceReporter;

public final class CommonUtils {
    public static final String serverUrl = AppConstants.SERVER_URL;
    public static final String serverUrlBackup = AppConstants.SERVER_URL_BACKUP;
    public static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Public, mutable and shared by every caller. It starts at 1, and buildHttpHeaders recomputes
     * it only on P through Q devices, so on R and later it keeps whatever value it last held.
     */
    public static int versionLevel = 1;

    // Puts the bit flags of the supported features
    public static void putSupportFlags(Map<String, String> headers, Context context) {
        // Bits 2, 8 and 0x10 are always set, and bits 1, 4 and 0x20 depend on device checks. For
        // example, a device that supports only reinforce gets 2|1|8|0x10 = 27, which is stored as
        // the decimal string "27".
        long support = 0L;
        support = support | 2L;

        if (SystemDependUtils.supportReinforce(context)) {
            support = support | 1L;
        }

        if (SystemUtils.isSupportFinder2(context)) {
            support = support | 4L;
        }

        support = support | 8L;

        support = support | 0x10L;

        if (SystemUtils.isSupportCustomizeLockDeadMessage(context)) {
            support = support | 0x20L;
        }

        // Overwrites any existing "support" entry in the map.
        headers.put("support", String.valueOf(support));
    }

    public static void clearFindPhoneData(Context context) {
        // A null context only logs and clears nothing.
        if (context == null) {
            LogUtil2.logError("Util", "clearAfterUnregister context = null");
            return;
        }
        LocalMsgIdUtil.setLocalMsgId(0);
        SystemUtils.closeLockDeadState(context);
        FindCommonConfigStore.getInstance().clearSettings();
        LocalDataCleaner.clear(context);
        // Zeroes the stored config date and config version, so the next buildHttpHeaders call
        // sends config-version 0.
        KvUtil.putLong("", "pref.self.update.findphone.config.date", 0L, true);
        KvUtil.putLong("", "pref.server.findphone.config.version", 0L, true);
        StateHolder.reset();
    }

    public static void enableBackgroundService(Context context) {
        if (context == null) {
            LogUtil2.logDebug("Util", "enableBackgroundService context = null");
            return;
        }
        // On R and later this calls OplusActivityManager directly. On P through Q it calls the
        // same method on android.app.OppoActivityManager through reflection, and skips the call if
        // no instance could be created. Below P nothing happens. The app's own package is both the
        // target and the only entry in the list, and any exception is only logged.
        try {
            if(BuildVersionUtils.isAtLeastR()){
                OplusActivityManager mOppoActivityManager = new OplusActivityManager();
                List<String> passPackages = new ArrayList<>();
                passPackages.add(context.getPackageName());
                mOppoActivityManager.addBackgroundRestrictedInfo(context.getPackageName(), passPackages);
            }else if(BuildVersionUtils.isAtLeastP()){
                Object activityManager = ReflectUtils.createInstance("android.app.OppoActivityManager", null, null);
                List<String> mBackgroundGuardedList = new ArrayList<>();
                mBackgroundGuardedList.add(context.getPackageName());
                if (activityManager != null) {
                    ReflectUtils.invokeMethod(activityManager, "addBackgroundRestrictedInfo", new Class[]{String.class, List.class}, new Object[]{context.getPackageName(), mBackgroundGuardedList});
                }
            }
        } catch (Exception e) {
            LogUtil2.logDebug("Util", "enableBackgroundService e = " + e);
        }

    }

    /**
     * Keeps the first and last two characters and replaces the rest with stars, so "abcdef"
     * becomes "ab**ef". "abcd" comes back unchanged because the middle is empty, and null or
     * strings shorter than four characters are returned as they are.
     */
    public static String maskString(String str) {
        int length = 2;
        if (str == null || str.length() < 4) {
            LogUtil2.logDebug("Util", "encodeStr length<4");
            return str;
        }

        String prefix = str.substring(0, length);
        String suffix = str.substring(str.length() - length);
        int middleLength = str.length() - (length * 2);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < middleLength; i++) {
            builder.append('*');
        }

        return prefix + builder + suffix;
    }

    public static String formatPhoneNumber(String phoneNumber) {
        // Only a plus sign followed by exactly 13 digits matches, and a space is inserted after
        // the first two digits, so "+1234567890123" becomes "+12 34567890123". Any other input is
        // returned unchanged, and a null input makes Pattern.matcher throw NullPointerException.
        String regex = "^\\+(\\d{2})(\\d{11})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            phoneNumber = "+" + matcher.group(1) + " " + matcher.group(2);
        }
        return phoneNumber;
    }

    /**
     * Null gives "" and an empty bundle gives "{}". Otherwise each entry is written as (key:value)
     * in keySet iteration order, for example "{(a:1)(b:x)}".
     */
    public static String bundleToString(Bundle bundle) {
        StringBuilder result = new StringBuilder();
        if (null == bundle) {
            return "";
        } else {
            Set<String> keys = bundle.keySet();
            result.append("{");

            for (String key : keys) {
                Object value = bundle.get(key);
                result.append("(").append(key).append(":").append(value).append(")");
            }

            result.append("}");
            return result.toString();
        }
    }

    /**
     * The whole body sits in one try block, so if any step throws, the map is returned holding
     * only the headers added before the failure. The cosv, support and mobileName headers are
     * attempted even without a context, but every later header needs a non-null context.
     */
    public static Map<String, String> buildHttpHeaders(Context context) {
        Map<String, String> headMap = new HashMap<>();

        try {
            String os = getOsVersion();
            if (!TextUtils.isEmpty(os)) {
                headMap.put("cosv", os);
            }
            putSupportFlags(headMap, context);
            String name = DefaultNameProvider.getDeviceName(context);
            // The device name is URL-encoded as UTF-8 so it can be carried in a header value.
            String encodedName = URLEncoder.encode(name, StandardCharsets.UTF_8.name());
            headMap.put("mobileName", encodedName);
            if (context != null) {
                // The "lv" header is sent only when versionLevel is 1. On R and later the field is
                // only read. On P through Q it is first set from supportNewLock2. Below P no "lv"
                // header is sent.
                if (BuildVersionUtils.isAtLeastR()) {
                    LogUtil2.logDebug("Util", "addHttpHead in isR add lv = " + versionLevel);
                    if (versionLevel == 1) {
                        headMap.put("lv", String.valueOf(versionLevel));
                    }
                } else if (BuildVersionUtils.isAtLeastP()) {
                    if (SystemUtils.supportNewLock2(context)) {
                        versionLevel = 1;
                    } else {
                        versionLevel = 0;
                    }
                    LogUtil2.logDebug("Util", "addHttpHead in at least isP add lv = " + versionLevel);
                    if (versionLevel == 1) {
                        headMap.put("lv", String.valueOf(versionLevel));
                    }
                }

                // imei and udid are added only when their validity checks pass, so either header
                // can be missing.
                String imei = ClientIdUtils.getImei2(context);
                if (ClientIdUtils.isValidImei(imei)) {
                    headMap.put("imei", imei);
                }

                String udid = ClientIdUtils.getUdid(context);
                if (ClientIdUtils.isValidUdid(udid)) {
                    headMap.put("udid", udid);
                }

                char screenStatus;
                // "1" means isDeviceSecure2 reported a secure device, and "2" means any other
                // case.
                if (SystemUtils.isDeviceSecure2(context)) {
                    screenStatus = '1';
                } else {
                    screenStatus = '2';
                }
                headMap.put("screen-lock-status", String.valueOf(screenStatus));
                headMap.put("support-remote-close", "1");
                String language = LanguageUtils.getTargetLanguage();
                headMap.put("Accept-Language", language);
                // Sent when the OS version reports support, or failing that, when the stored
                // "remove_ota_status" flag is true. Otherwise the header is left out.
                if (ColorOsVersion.isSupportOtaRemoveClose()) {
                    headMap.put("support-ota-remove-close", "1");
                } else {
                    boolean isSupportRemoveClose = KvUtil.getBoolean("", "remove_ota_status", false);
                    if (isSupportRemoveClose) {
                        headMap.put("support-ota-remove-close", "1");
                    }
                }
                headMap.put("report-ring-finish", "1");
                headMap.put("support-revoke-erase", "1");
                int deviceStatus = SystemUtils.getLockDeadState(context);
                headMap.put("device-status", deviceStatus + "");
                // This is the value that clearFindPhoneData zeroes, so it reads 0 after a clear.
                long configVersion = KvUtil.getLong("", "pref.server.findphone.config.version", 0L);
                headMap.put("config-version", configVersion + "");
                headMap.put("account-version", String.valueOf(FindProviders.getAccountProvider(context).getAccountVersion(context)));
                // "2" once boot registration is complete, "1" before that.
                int bootCompleteSate = 1;
                if(SystemUtils.isBootRegComplete2(context)){
                    bootCompleteSate = 2;
                }
                headMap.put("device-environment", bootCompleteSate + "");
                int confidentialMode = SystemUtils.getStealthMode(context);
                headMap.put("confidential-mode", confidentialMode + "");
                headMap.put("duid", ClientIdUtils.getDeviceId2(context));
                // "3" for tablets and "2" for any other device.
                if(SystemUtils.isTablet()){
                    headMap.put("device-type","3");
                }else {
                    headMap.put("device-type","2");
                }
                headMap.put("X-Biz-Support", DeviceSupportHelper.buildEncryptedSupportInfo(context));
                headMap.put("X-Biz-FunctionVersion", "1");
            }
        } catch (Exception e) {
            LogUtil2.logError("Util", "addHttpHead  e= " + e);
        }

        return headMap;
    }

    /**
     * On R and later this uses OplusBuild.VERSION.RELEASE, and below R it reads the system
     * property whose key is serverUrlBackup. An exception is logged and treated like a missing
     * value. A null or empty result falls back to "V1.0.0", so callers always get a non-empty
     * string.
     */
    public static String getOsVersion() {
        String os = null;
        try {
            if(BuildVersionUtils.isAtLeastR()){
                LogUtil2.logDebug("Util", "getOSVersion in at least R");
                String androidRelease = OplusBuild.VERSION.RELEASE;
                os = androidRelease;
            }else {
                os = SystemPropertiesUtil.getProperty(serverUrlBackup);
            }
        } catch (Exception e) {
            LogUtil2.logError("Util", "getOSVersion Exception had happen e = " + e);
        }

        if (os == null || os.length() == 0) {
            os = "V1.0.0";
        }

        return os;
    }

    /**
     * True when the stored show-dialog flag is false. That flag defaults to true, so the terms
     * count as not accepted until setStatementAccepted(true, ...) stores false.
     */
    public static boolean isTermsAccepted() {
        return !isStatementDialogShown();
    }

    /**
     * Checks SIM slots 0 and 1 and returns true if either one reports a card.
     */
    public static boolean hasIccCard(Context context) {
        if (context == null) {
            LogUtil2.logDebug("Util", "hasIccCard context == null");
            return false;
        } else {
            return ReflectHelper.hasIccCard(context, 0) || ReflectHelper.hasIccCard(context, 1);
        }
    }

    public static boolean hasSimCard(Context context) {
        return hasIccCard(context);
    }

    /**
     * Returns the same value as isTermsAccepted, since both negate the stored show-dialog flag.
     */
    public static boolean isTermsPending() {
        return !isStatementDialogShown();
    }

    public static boolean isStatementDialogShown() {
        return KvUtil.getBoolean("", "pref.show.statement.terms.dialog", true);
    }

    /**
     * An exception during the feature check returns false and skips the info log.
     */
    public static boolean hasSecurityChip() {
        boolean result;
        try {
            result = FindMyPhoneApplication.getAppContext().getPackageManager().hasSystemFeature("com.oplus.hardware.secure_element.ese2");
        } catch (Exception e) {
            LogUtil2.logWarn("Util", "isSecurityChip has Exception " + e);
            return false;
        }

        LogUtil2.logInfo("Util", "hasSecurityChip:" + result);
        return result;
    }

    /**
     * A null context or package manager gives false. Above API 29, either the Oplus feature config
     * or the package-manager feature is enough; at 29 and below only the package-manager feature
     * is checked.
     */
    public static boolean isSellModeVersion(Context context) {
        boolean expModeResult = false;
        if (context == null) {
            return false;
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            } else {
                if (Build.VERSION.SDK_INT > 29) {

                    boolean oldModeResult = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.pms_sellmode");
                    LogUtil2.logDebug("Util", "isSellModeVersion R \uff1a" + oldModeResult);
                    if (oldModeResult  || packageManager.hasSystemFeature("oppo.specialversion.exp.sellmode")) {
                        expModeResult = true;
                    }
                } else {
                    expModeResult = packageManager.hasSystemFeature("oppo.specialversion.exp.sellmode");
                }
                return expModeResult;
            }
        }
    }

    /**
     * Stores the negation of agree as the show-dialog flag, then reads acceptance back from
     * storage and passes agree, that value and the entrance code to StatementHelper.
     */
    public static void setStatementAccepted(boolean agree, int entrance) {
        boolean needShow = !agree;
        KvUtil.putBoolean("", "pref.show.statement.terms.dialog", needShow, true);
        boolean accept = isTermsAccepted();
        StatementHelper.onStatementResult(agree, accept, entrance);
    }

    /**
     * A null view is only logged and left untouched.
     */
    public static void updateSecurityChipVisibility(View securityChipView) {
        if (securityChipView == null) {
            LogUtil2.logWarn("Util", "securityChipVisible ==null");
        } else if (!hasSecurityChip()) {
            securityChipView.setVisibility(View.GONE);
        } else {
            securityChipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The trace is reported whether or not the dial activity started, because the catch only logs.
     * The number is appended after "tel:" without encoding.
     */
    public static void dialPhone(Context context, String number) {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + number));

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.logError("Util", "toDialPage error:" + e.getMessage());
        }
        TraceReporter.reportTrace(TrackIds.buildSimCallClick());
    }
}
