/*
 * Static queries and switches for device and system state: night mode, screen and keyguard, user
 * unlock and system-user status, tablet and foldable form factor, SIM presence, provisioning, a
 * stealth-mode global setting and a secure setting named lock_dead_state. It also makes
 * package-manager calls that enable or disable components and start a running-apps clean-up
 * service. Most readings come from Settings, system properties, system services or another
 * package's manifest metadata, and many fall back to a default such as false, 0 or "" on a null
 * context or an exception. clearRunningApps depends on createExplicitServiceIntent resolving its
 * action to exactly one service.
 */
package app.util2;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import brand.AppConstants;
import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.oplus.content.OplusFeatureConfigManager;

import app.system2.SystemPropertiesUtil;
import find.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class SystemUtils {
    private static final String TAG = "SystemUtils";

    /**
     * The action that clearRunningApps resolves through createExplicitServiceIntent.
     */
    public static final String clearAppsAction = AppConstants.ACTION_CLEAR_RUNNING_APPS;

    /**
     * Cache for isSupportCustomizeLockDeadMessage. Null means not yet read. It is set only after a
     * lookup that does not throw, so a failed lookup is retried on the next call. Access is not
     * synchronized.
     */
    public static Boolean customizeLockDeadSupport = null;

    public static boolean isLockDeadStateEnabled(Context context) {
        // True only when getLockDeadState reads exactly 1. A null context reads 0 and gives false.
        return 1 == getLockDeadState(context);
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        // uiMode packs several fields, and the mask keeps only the night bits, so both
        // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED give false.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isScreenInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }

    /**
     * Reads a boolean from the system UI package's manifest metadata and caches it. Missing
     * metadata caches false, while an exception returns false without caching.
     */
    public static boolean isSupportCustomizeLockDeadMessage(Context context){
        if (customizeLockDeadSupport != null) {
            return customizeLockDeadSupport;
        }
        boolean isSupport = false;
        try {
            ApplicationInfo ai =
                    context.getPackageManager().getApplicationInfo("com.android.systemui", PackageManager.GET_META_DATA);
            Bundle data = ai.metaData;
            if (data != null) {
                isSupport = data.getBoolean("isSupportCustomizeLockDeadMessage", false);
                LogUtil2.logDebug(TAG, "isSupportCustomizeLockDeadMessage isSupport = " + isSupport);
            } else {
                LogUtil2.logDebug(TAG, "isSupportCustomizeLockDeadMessage fail: metaData is null");
            }
            customizeLockDeadSupport = isSupport;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isSupportCustomizeLockDeadMessage e:" + e.getMessage());
        }
        return isSupport;
    }

    /**
     * True only when the other package's metadata has plugin_support_service_data equal to 1.
     * Bundle.getInt returns 0 for a missing key, so an absent key means false, and a missing
     * package throws and is caught.
     */
    public static boolean isSupportFinder2(@NonNull Context context) {
        boolean isSupport = false;
        try {
            ApplicationInfo ai =
                context.getPackageManager().getApplicationInfo("com.heytap.accessory", PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle data = ai.metaData;
                if (data != null) {
                    isSupport = data.getInt("plugin_support_service_data") == 1;
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isSupportFinder() e: " + e);
        }
        return isSupport;
    }

    public static boolean isSystemUser2(Context context) {
        // Defaults to true, so a missing UserManager or an exception is treated as the system
        // user.
        boolean isSystem = true;
        try {
            UserManager manager = context.getSystemService(UserManager.class);
            if (null != manager) {
                isSystem = manager.isSystemUser();
            } else {
                LogUtil2.logInfo(TAG, "isSystemUser() userManager is null.");
            }
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "isSystemUser() e: " + e);
        }
        LogUtil2.logInfo(TAG, "isSystemUser() " + isSystem);
        return isSystem;
    }

    public static boolean isTablet() {
        // Uses a substring match, so any property value that contains "tablet" among other
        // characteristics also counts. The empty default gives false.
        String characteristics = SystemPropertiesUtil.getPropertyWithDefault("ro.build.characteristics", "");
        return characteristics != null && !characteristics.isEmpty() && characteristics.contains("tablet");
    }

    public static boolean isTabletLandscape(@NonNull Context context) {
        return isTablet() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A null context or missing UserManager reads as locked (false), the opposite default from
     * isSystemUser2.
     */
    public static boolean isUserUnlocked(Context context) {
        if (context == null) {
            LogUtil2.logInfo(TAG, "isUserUnlocked context == null.");
            return false;
        }
        boolean isUserUnlocked = false;
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager != null) {
            isUserUnlocked = userManager.isUserUnlocked();
        }
        LogUtil2.logInfo(TAG, "isUserUnlocked = " + isUserUnlocked);
        return isUserUnlocked;
    }

    public static void openLockDeadState(Context context) {
        if (context == null) {
            LogUtil2.logWarn(TAG, "openLockDeadState fail. context = null so return");
            return;
        }
        // Writing secure settings needs the platform's secure-settings write permission. Without
        // it the platform throws, and this method does not catch the exception.
        Settings.Secure.putInt(context.getContentResolver(), "lock_dead_state", 1);
    }

    /**
     * Reads the lockDeadUpgrade flag from the system UI package's metadata on every call,
     * uncached. Missing metadata, a missing key or a missing package all give false.
     */
    public static boolean supportNewLock2(Context context) {
        boolean upgrade = false;
        try {
            ApplicationInfo ai =
                context.getPackageManager().getApplicationInfo("com.android.systemui", PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle data = ai.metaData;
                if (data != null) {
                    upgrade = data.getBoolean("com.android.systemui.lockDeadUpgrade");
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "supportNewLock() e: " + e);
        }
        return upgrade;
    }

    /**
     * Builds an explicit service intent for clearAppsAction and starts it. The intent passes this
     * app's package plus three fixed package names as filterapplist, sets the boolean extras shown
     * and names this app as caller_package. Nothing is started when the action does not resolve to
     * exactly one service.
     */
    public static void clearRunningApps(Context context) {
        LogUtil2.logDebug(TAG, "clearRunningApps start clear running apps.");
        if (context == null) {
            LogUtil2.logError(TAG, "clearRunningApps. The context is null!");
            return;
        }
        Intent clearIntent = createExplicitServiceIntent(context, new Intent(clearAppsAction));
        if (clearIntent != null) {
            LogUtil2.logDebug(TAG, "clearRunningApps. The clearIntent is not null!");
            ArrayList<String> clearWhiteList = new ArrayList<>();
            clearWhiteList.add(context.getPackageName());
            clearWhiteList.add("com.coloros.galvetro");
            clearWhiteList.add("com.oplus.gesture");
            clearWhiteList.add("com.oppo.gestureservice");
            clearIntent.putStringArrayListExtra("filterapplist", clearWhiteList);
            clearIntent.putExtra("IsShowCleanFinishToast", false);
            clearIntent.putExtra("clean_trash", false);
            clearIntent.putExtra("clear_lock", true);
            clearIntent.putExtra("clear_front", true);
            clearIntent.putExtra("caller_package", context.getPackageName());

            context.startService(clearIntent);
        } else {
            LogUtil2.logError(TAG, "clearRunningApps. The clearIntent is null!");
        }
    }

    public static void closeLockDeadState(Context context) {
        if (context == null) {
            LogUtil2.logWarn(TAG, "closeLockDeadState fail. context = null so return");
            return;
        }
        Settings.Secure.putInt(context.getContentResolver(), "lock_dead_state", 0);
    }

    /**
     * Turns an implicit intent into an explicit one by resolving it with queryIntentServices. Zero
     * matches and more than one match both return null, so an ambiguous action is refused rather
     * than resolved to the first match. A null context, intent or package manager also returns
     * null, and so does a match lacking a package or class name.
     */
    public static Intent createExplicitServiceIntent(Context context, Intent implicitIntent) {
        if (context == null) {
            LogUtil2.logError(TAG, "createExplicitServiceIntent. The context is null!");
            return null;
        }
        if (implicitIntent == null) {
            LogUtil2.logError(TAG, "createExplicitServiceIntent. The intent is null!");
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            LogUtil2.logError(TAG, "createExplicitServiceIntent. The pm is null!");
            return null;
        }
        final List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            LogUtil2.logError(TAG, "createExplicitServiceIntent. resolveInfo = " + resolveInfo);
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = null;
        String className = null;
        if (serviceInfo != null && serviceInfo.serviceInfo != null) {
            packageName = serviceInfo.serviceInfo.packageName;
            className = serviceInfo.serviceInfo.name;
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            LogUtil2.logError(TAG, "createExplicitServiceIntent. packageName = " + packageName + ", className = " + className);
            return null;
        }
        ComponentName component = new ComponentName(packageName, className);
        // The copy constructor carries over the action, extras and flags, so the caller's implicit
        // intent stays unchanged.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Disables a component of this app. DONT_KILL_APP keeps the process running after the change,
     * and errors are only logged.
     */
    public static void disableComponentByClass(Context context, @NonNull Class<?> componentClass) {
        try {
            ComponentName componentName = new ComponentName(context, componentClass);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
    }

    /**
     * Works on any package by name. Changing another package's components needs a system
     * permission, and a refusal shows up only as a log line.
     */
    public static void disableComponent(Context context, String packageName, String className) {
        try {
            ComponentName componentName = new ComponentName(packageName, className);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
    }


    /**
     * Disables one fixed activity in a separate wallet package through disableComponent, with the
     * same logged-only error handling.
     */
    public static void disableNfcConsumeActivity(@NonNull Context context) {
        disableComponent(context, "com.finshell.wallet",
                "com.nearme.wallet.nfc.ui.NfcConsumeActivity");
    }

    public static void enableComponentByClass(Context context, @NonNull Class<?> componentClass) {
        try {
            ComponentName componentName = new ComponentName(context, componentClass);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
    }

    /**
     * 该方法只针对其他应用设置
     */
    public static void enableComponent(Context context,String packageName,String className){
        try {
            ComponentName componentName = new ComponentName(packageName, className);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
    }

    public static void enableNfcConsumeActivity(@NonNull Context context) {
        enableComponent(context,"com.finshell.wallet","com.nearme.wallet.nfc.ui.NfcConsumeActivity");
    }

    /**
     * Reads the global setting with a default of 0 when it is unset. isStealthModeOn treats only
     * the value 1 as on.
     */
    public static int getStealthMode(@NonNull Context context) {
        int stealthMode =
                Settings.Global.getInt(context.getContentResolver(),
                        "stealth_security_mode", 0);
        LogUtil2.logDebug(TAG, "stealthMode ==" + stealthMode);
        return stealthMode;
    }

    public static DeviceType getDeviceType() {
        return isTablet() ? DeviceType.PAD : DeviceType.PHONE;
    }

    /**
     * Checks tablet first, so a tablet that also has a folding-mode setting still reports "pad".
     * Any non-empty folding-mode value, even "0", reports "fold".
     */
    public static String getDeviceFormFactor(Context context) {
        if (isTablet()) {
            return "pad";
        } else if (!TextUtils.isEmpty(getFoldingMode(context))) {
            return "fold";
        } else {
            return "phone";
        }
    }

    /**
     * A null setting or an exception becomes "", so callers only test for emptiness or compare the
     * text.
     */
    public static String getFoldingMode(Context context) {
        String foldingMode = null;
        try {
            foldingMode =
                Settings.Global.getString(context.getContentResolver(), "oplus_system_folding_mode");
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }
        return foldingMode == null ? "" : foldingMode;
    }

    /**
     * Returns 0 for a null context or when the setting is unset.
     */
    public static int getLockDeadState(Context context) {
        if (context == null) {
            LogUtil2.logWarn(TAG, "getLockDeadState fail. context = null so return");
            return 0;
        }
        return Settings.Secure.getInt(context.getContentResolver(), "lock_dead_state", 0);
    }

    /**
     * Returns "1" when BuildVersionUtils.isAndroidR() is true. Otherwise, when isAndroidP() is
     * true, it returns "1" only if supportNewLock2 finds the metadata flag. All other cases give
     * "0". Because R is checked first, the metadata is not read on that branch.
     */
    public static String getHttpHeadValue(Context context) {
        String lv = "0";

        if (BuildVersionUtils.isAndroidR()) {
            LogUtil2.logDebug(TAG, "addHttpHead in isR add lv");
            lv = "1";
        } else if (BuildVersionUtils.isAndroidP()) {
            boolean supportNewLock = SystemUtils.supportNewLock2(context);
            LogUtil2.logDebug(TAG, "addHttpHead in at least isP add lv = " + supportNewLock);
            if (supportNewLock) {
                lv = "1";
            }
        }
        return lv;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            LogUtil2.logDebug(TAG, "getStatusBarHeight context is null");
            return 0;
        }
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the resource is absent, which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNightModeCode(Context context) {
        // Returns 2 for night mode and 1 otherwise, including for a null context.
        return isNightMode(context) ? 2 : 1;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only ABSENT and UNKNOWN count as no SIM. Every other state, such as PIN_REQUIRED or
        // NOT_READY, counts as present.
        int simState = telMgr.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
            default:
                break;
        }
        LogUtil2.logDebug(TAG, "hasSimCard:" + (result ? "有SIM卡" : "无SIM卡"));
        return result;
    }

    public static boolean hasSimCardAt(Context context, int index) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // index is passed to getSimState(int) as a slot index and is mapped the same way as in
        // hasSimCard.
        int simState = telMgr.getSimState(index);
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
            default:
                break;
        }
        LogUtil2.logDebug(TAG, "hasSimCard index " + index + ":" + (result ? "有SIM卡" : "无SIM卡"));
        return result;
    }

    /**
     * 检查系统是否初次启动完成
     *
     * @param context context
     */
    public static boolean isBootRegComplete2(Context context) {
        int value = 0;
        try {
            // getInt without a default throws SettingNotFoundException when the setting is
            // missing. The catch leaves value at 0, which gives false.
            value = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "isBootRegComplete() e: " + e);
        }
        LogUtil2.logDebug(TAG, "isBootRegComplete() value: " + value);
        return value == 1;
    }

    public static boolean hasOplusTestFeature(Context context) {
        // True when any one of the five listed system feature strings is declared.
        if (context.getPackageManager().hasSystemFeature("oplus.cmcc.test")
                || context.getPackageManager().hasSystemFeature("oplus.cu.test")
                || context.getPackageManager().hasSystemFeature("oplus.all.cttest")
                || context.getPackageManager().hasSystemFeature("oplus.mcs.disable")
                || context.getPackageManager().hasSystemFeature("oplus.cta.support")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStealthModeOn(@NonNull Context context) {
        return SystemUtils.getStealthMode(context) == 1;
    }

    public static boolean isDeviceSecure2(Context context) {
        KeyguardManager kgManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return kgManager.isDeviceSecure();
    }

    /**
     * When isAndroidR() is true, fold hardware counts unless the remap-disabled feature is also
     * present. Otherwise any non-empty folding-mode setting counts. Catching Error covers linkage
     * errors thrown when the feature config manager cannot be loaded at run time.
     */
    public static boolean isFoldDisplay(@NonNull Context context) {
        try {
            if (BuildVersionUtils.isAndroidR()) {
                if (OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold")) {
                    return !OplusFeatureConfigManager.getInstance()
                        .hasFeature("oplus.software.fold_remap_display_disabled");
                } else {
                    return false;
                }
            } else {
                return !TextUtils.isEmpty(getFoldingMode(context));
            }
        } catch (Error e) {
            LogUtil2.logError(TAG, "isFoldDisplay has Error" + e);
            return false;
        }

    }

    public static boolean isFoldDisplayOn(@NonNull Context context) {
        // Needs both isFoldDisplay and a folding-mode setting equal to exactly "1".
        return isFoldDisplay(context) && "1".equals(SystemUtils.getFoldingMode(context));
    }

    public static boolean isKeyguardLocked2(Context context) {
        KeyguardManager kgManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return kgManager.isKeyguardLocked();
    }
}
