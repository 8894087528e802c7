/*
 * Serves find-phone state to other apps through the ContentProvider call() entry point; query,
 * insert, update and delete throw, and getType returns null. call() logs and reports each request,
 * schedules an idle check, then picks a handler by method name. The handlers read account and
 * device data through FindRpmbApi and switch state through FindSwitchBizManager. Several handlers
 * merge the caller's extras into the reply, stamp fd_start_time and fd_cost_time from the
 * startTime taken in call(), and report the result with the same caller, method, arg and
 * serialized extras. Trace ids come from the caller's trace_id extra or a fresh FindTraceManager
 * id.
 */
package com.oplus.galvetro.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.account.AccountPackages;
import app.result.Result2;
import app.startup.StartupTraceHelper;

import bluetooth.find.BluetoothFindUtils;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.trace.FindTraceManager;

import find.helper.CommonUtils;
import find.helper.FindSwitchBizManager;

import find.log.LogUtil2;

import findswitch.api.FindSwitchApi;

import syberix.SybeRixManager;

import process.ProcessManager;

import trace.report.TraceReporter;

public class SharedProvider extends ContentProvider {

    /**
     * Uses the caller's trace_id extra when it is present and non-empty; a null bundle, a missing
     * key and an empty value all fall through to FindTraceManager.switchTraceId().
     */
    @NonNull
    public static String getTraceId(Bundle param) {
        String traceId = "";
        if (param != null) {
            traceId = param.getString("trace_id", "");
        }
        if (TextUtils.isEmpty(traceId)) {
            FindTraceManager findTraceManager = FindTraceManager.Companion.getInstance();
            traceId = findTraceManager.switchTraceId();
        }
        return traceId;
    }

    /**
     * Notifies observers of this provider's URI that the find switch changed; passing a null
     * observer means no observer is left out of the notification.
     */
    public static void notifyFindSwitchChange(Context context) {
        if (context == null) {
            LogUtil2.logError("SharedProvider", "notifyFindSwitchChange error: context is null");
            return;
        }
        LogUtil2.logWarn("SharedProvider", "notifyFindSwitchChange...");
        Uri uri = Uri.parse("content://com.coloros.findmyphone.provider.SharedProvider");
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Builds the find_phone_to_account reply. arg chooses the keys: all_info fills bound_ssoid,
     * bound_account_name and find_phone_switch, each of those three names fills only itself, and
     * any other arg gets only the timing keys.
     */
    public final Bundle findPhoneToAccount(Context context, String method, String arg, Bundle extras,
            String paramStr, String callPackage, long startTime) {
        LogUtil2.logInfo("SharedProvider",
                "SharedProvider METHOD_FIND_PHONE_TO_ACCOUNT arg:" + arg + ",callPackage:"
                        + callPackage);
        // Callers outside AccountPackages.packageNames get an empty bundle, with no timing keys
        // and no result report.
        if (!AccountPackages.packageNames.contains(callPackage)) {
            return new Bundle();
        }
        Bundle result = new Bundle();

        boolean isAllInfo = TextUtils.equals("all_info", arg);

        // Account identifiers are read only when the SSOID is not flagged invalid; otherwise those
        // keys are left out rather than set to empty strings.
        if (!isUserIdDamaged(context)) {
            if (isAllInfo || TextUtils.equals("bound_ssoid", arg)) {
                Result2<String> ssoIDResult = FindRpmbApi.getSSOID(context);
                if (Result2.isFailure(ssoIDResult)) {
                    LogUtil2.logError("SharedProvider",
                            "findPhoneToAccount: getSSOID failed: " + ssoIDResult.getMessage());
                } else {
                    String ssoID = ssoIDResult.getData();
                    // A null or empty value is not put, so the caller sees the key missing.
                    if (!TextUtils.isEmpty(ssoID)) {
                        result.putString("bound_ssoid", ssoID);
                    }
                }
            }
            if (isAllInfo || TextUtils.equals("bound_account_name", arg)) {
                Result2<String> accountNameResult = FindRpmbApi.getAccountName(context);
                if (Result2.isFailure(accountNameResult)) {
                    LogUtil2.logError("SharedProvider",
                            "findPhoneToAccount: getAccountName failed: "
                                    + accountNameResult.getMessage());
                } else {
                    String accountName = accountNameResult.getData();
                    if (!TextUtils.isEmpty(accountName)) {
                        result.putString("bound_account_name", accountName);
                    }
                }

            }
        } else {
            LogUtil2.logDebug("SharedProvider", "call userId is Damaged");
        }
        if (isAllInfo || TextUtils.equals("find_phone_switch", arg)) {
            String traceId = getTraceId(extras);
            // True only when the queried state is on and the user id is not damaged; this calls
            // isUserIdDamaged a second time, separately from the check above.
            result.putBoolean("find_phone_switch",
                    FindSwitchApi.isOn(
                            FindSwitchApi.queryStateFor(context, traceId)) && !isUserIdDamaged(context));

            Bundle switchResult = FindSwitchBizManager.getInstance(context).getFindSwitch(traceId);
            // Caller extras are copied over the switch bundle, so a caller key with the same name
            // wins. The merged bundle then overwrites any key it shares with result.
            if (extras != null) {
                switchResult.putAll(extras);
            }
            result.putAll(switchResult);
            // Any code other than 200, including a missing code that getInt reads as 0, blanks
            // both bound values even if they were filled above. Example: arg all_info and code 500
            // give bound_ssoid "" and bound_account_name "".
            if (200 != switchResult.getInt("code")) {
                result.putString("bound_ssoid", "");
                result.putString("bound_account_name", "");
            }
        }
        result.putLong("fd_start_time", startTime);
        // Elapsed time since call() was entered, so it includes the logging and reporting done
        // there. Example: startTime 1000 and now 1042 give 42.
        result.putLong("fd_cost_time", System.currentTimeMillis() - startTime);
        String resultStr = CommonUtils.bundleToString(result);
        LogUtil2.logInfo("SharedProvider",
                "SharedProvider METHOD_FIND_PHONE_TO_ACCOUNT return:" + resultStr);
        TraceReporter.reportQuintEvent(callPackage, method, arg, paramStr, resultStr);
        return result;
    }

    /**
     * Returns the FindSwitchBizManager switch bundle with the caller's extras merged on top,
     * caller keys winning, plus the two timing keys.
     */
    public final Bundle getFindSwitch(Context context, String callPackage, String method, String arg,
            String paramStr, Bundle extras, long startTime) {
        Bundle result = FindSwitchBizManager.getInstance(context).getFindSwitch(getTraceId(extras));
        if (extras != null) {
            result.putAll(extras);
        }
        result.putLong("fd_start_time", startTime);
        result.putLong("fd_cost_time", System.currentTimeMillis() - startTime);
        String resultStr = CommonUtils.bundleToString(result);
        LogUtil2.logInfo("SharedProvider", "SharedProvider getFindSwitch return:" + resultStr);
        TraceReporter.reportQuintEvent(callPackage, method, arg, paramStr, resultStr);
        return result;
    }

    /**
     * Reports whether FindRpmbApi flags the SSOID as invalid. A failed read is only logged, and
     * the method returns the result's data in both cases.
     */
    public final boolean isUserIdDamaged(Context context) {
        Result2<Boolean> isSsoidInvalidResult = FindRpmbApi.isSsoidInvalid(context);
        if (Result2.isFailure(isSsoidInvalidResult)) {
            LogUtil2.logError("SharedProvider",
                    "isUserIdDamaged: isSsoidInvalid failed: "
                            + isSsoidInvalidResult.getMessage());
        }
        return isSsoidInvalidResult.getData();
    }

    /**
     * Does no setup; each handler gets its context and managers when it is called.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * callPackage, the serialized extras and startTime are captured before any branch, so every
     * handler reports and times against the same values.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String callPackage = getCallingPackage();
        String paramStr = CommonUtils.bundleToString(extras);
        long startTime = System.currentTimeMillis();
        LogUtil2.logInfo("SharedProvider",
                "SharedProvider callPackage:" + callPackage + ",method:" + method + ",paramStr:"
                        + paramStr);
        StartupTraceHelper.getInstance().reportStartup(callPackage, method, paramStr);
        TraceReporter.reportQuadEvent(callPackage, method, arg, paramStr);

        Context context = getContext();
        // With no context, the request is reported with a fixed error text and passed to the base
        // ContentProvider.call, which returns null.
        if (context == null) {
            LogUtil2.logDebug("SharedProvider", "call, context is null");
            TraceReporter.reportQuintEvent(callPackage, method, arg, paramStr, "context is null");
            return super.call(method, arg, extras);
        }
        // Each request that has a context schedules a process idle check on the application
        // context.
        ProcessManager.scheduleIdleCheck(context.getApplicationContext());
        Bundle ret;
        if ("getLockDeadState".equals(method)) {
            ret = new Bundle();
            Result2<Integer> result = FindRpmbApi.getLockDeadState(getContext());
            // Only the state integer is returned, under result; the result code is just logged.
            int state = result.getData();
            LogUtil2.logDebug("SharedProvider",
                    "SharedProvider call getLockDeadState code = " + result.getCode() + ",result = "
                            + state);
            ret.putInt("result", state);
            ret.putLong("fd_start_time", startTime);
            ret.putLong("fd_cost_time", System.currentTimeMillis() - startTime);
            String resultStr = CommonUtils.bundleToString(ret);
            LogUtil2.logInfo("SharedProvider",
                    "SharedProvider getLockDeadState return:" + resultStr);
            TraceReporter.reportQuintEvent(callPackage, method, arg, paramStr, resultStr);
            return ret;
        } else if ("shouldVerifyAccount".equals(method)) {
            return shouldVerifyAccount(context, callPackage, method, arg, paramStr, extras,
                    startTime);
        } else if ("isTheSamePhone".equals(method)) {
            ret = new Bundle();
            LogUtil2.logInfo("SharedProvider", "SharedProvider  isTheSamePhone call arg = " + arg);
            Result2<String> deviceIdRsult = FindRpmbApi.getDeviceId(context);
            if (Result2.isFailure(deviceIdRsult)) {
                LogUtil2.logError("SharedProvider",
                        "isTheSamePhone: getDeviceId failed: " + deviceIdRsult.getMessage());
            }
            // TextUtils.equals treats two nulls as equal, and null against a value as unequal.
            ret.putBoolean("result", TextUtils.equals(deviceIdRsult.getData(), arg));
            String resultStr = CommonUtils.bundleToString(ret);
            LogUtil2.logInfo("SharedProvider", "SharedProvider isTheSamePhone return:" + resultStr);
            TraceReporter.reportQuintEvent(callPackage, method, arg, paramStr, resultStr);
            return ret;
        } else if ("find_phone_to_account".equals(method)) {
            return findPhoneToAccount(context, method, arg, extras, paramStr, callPackage,
                    startTime);
        } else if ("getFindSwitch".equals(method)) {
            return getFindSwitch(context, callPackage, method, arg, paramStr, extras, startTime);
        } else if ("triggerFindWithPowerOff".equals(method)) {
            // The Bluetooth helper's bundle is returned as is; no timing keys or result report are
            // added here.
            return BluetoothFindUtils.triggerPowerOffFinding(context, extras);
        } else if ("ownerAccessoryConnectChanged".equals(method)) {
            // After forwarding the message, this branch falls through to the base call, so the
            // caller gets the base result.
            SybeRixManager.getInstance().processThingConnectChangedMessage(context, extras);
        }
        // Unknown methods and ownerAccessoryConnectChanged end here.
        return super.call(method, arg, extras);
    }

    /**
     * Same switch bundle as getFindSwitch, plus switchStatus copied into result. getInt gives 0
     * when switchStatus is absent. Because extras are merged before the copy, a switchStatus
     * supplied by the caller is the value that ends up in result.
     */
    public final Bundle shouldVerifyAccount(Context context, String callPackage, String method,
            String arg, String paramStr, Bundle extras, long startTime) {
        Bundle result = FindSwitchBizManager.getInstance(context).getFindSwitch(getTraceId(extras));
        if (extras != null) {
            result.putAll(extras);
        }
        result.putInt("result", result.getInt("switchStatus"));
        result.putLong("fd_start_time", startTime);
        result.putLong("fd_cost_time", System.currentTimeMillis() - startTime);
        String resultStr = CommonUtils.bundleToString(result);
        LogUtil2.logInfo("SharedProvider", "SharedProvider shouldVerifyAccount return:" + resultStr);
        TraceReporter.reportQuintEvent(callPackage, method, arg, paramStr, resultStr);
        return result;
    }

    /**
     * No cursor access is offered; every exchange goes through call().
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        throw new UnsupportedOperationException("unsupported query operation");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("unsupported insert operation");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("unsupported delete operation");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("unsupported update operation");
    }
}
