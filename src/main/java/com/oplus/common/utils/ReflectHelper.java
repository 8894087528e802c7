/*
 * Reaches vendor telephony and hidden input-method APIs, choosing direct calls or reflection by OS
 * version. getOsTelephonyManager creates the vendor telephony manager on first use and caches it
 * in the shared static telephonyManager. getSimState and hasIccCard both go through that cache:
 * they call the typed class directly when isR holds, and invoke the same-named method reflectively
 * when only isAtLeastP holds. Failures are caught and logged, so callers get the cached value,
 * SIM_STATE_UNKNOWN or false instead of an exception. dispatchKeyFromIme separately delivers a key
 * event to a view's root as if it came from the input method.
 */
package com.oplus.common.utils;

import android.content.Context;
import android.telephony.OplusOSTelephonyManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util2.BuildVersionUtils;
import app.util2.ReflectUtils;

import com.oplus.FindMyPhoneApplication;

import find.log.LogUtil2;

import java.lang.reflect.Method;

public final class ReflectHelper {

    private static final String CLASS_TELEPHONY_MANAGER = "android.telephony.ColorOSTelephonyManager";

    private static final String TAG = "ReflectHelper";

    /**
     * Public, unsynchronized cache shared by all three telephony methods. Once it holds a manager,
     * later calls reuse it without another lookup.
     */
    public static Object telephonyManager;

    /**
     * Where isImeDispatchSupported holds, uses the platform InputMethodManager call. Otherwise it
     * fetches the view's ViewRootImpl through the hidden getViewRootImpl method and invokes its
     * dispatchKeyFromIme reflectively. Any failure, including a missing method, is only printed.
     */
    public static void dispatchKeyFromIme(View view, KeyEvent event) {
        try {
            if (BuildVersionUtils.isImeDispatchSupported()) {
                InputMethodManager mInputMethodManager = (InputMethodManager) FindMyPhoneApplication.getInstance().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.dispatchKeyEventFromInputMethod(view, event);
                return;
            }
            Method mGetViewRootImpl = View.class.getDeclaredMethod("getViewRootImpl");
            Class<?> viewClass = Class.forName("android.view.ViewRootImpl");
            Method method = viewClass.getMethod("dispatchKeyFromIme", KeyEvent.class);
            method.invoke(mGetViewRootImpl.invoke(view), event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取osTelephonyManager
     */
    public static Object getOsTelephonyManager(Context context) {
        // Returns the cached manager when present and otherwise tries to create it in the branch
        // for the running version. Below P neither branch runs, and whatever is cached, normally
        // null, is returned.
        if (BuildVersionUtils.isR()) {
            LogUtil2.logDebug(TAG, "getOSTelephonyManager isR");
            if (telephonyManager == null) {
                LogUtil2.logDebug(TAG, "sColorTelephonyManager in isR is null");
                try {
                    telephonyManager = OplusOSTelephonyManager.getDefault(context);
                } catch (Throwable e) {
                    LogUtil2.logError(TAG, "getOSTelephonyManager e = " + e);
                }
            }
        } else if (BuildVersionUtils.isAtLeastP()) {
            LogUtil2.logDebug(TAG, "getOSTelephonyManager at least isP");
            try {
                if (telephonyManager == null) {
                    LogUtil2.logDebug(TAG, "sColorTelephonyManager in at least isP is null");
                    Class<?> telephonyClass = Class.forName(CLASS_TELEPHONY_MANAGER);
                    // getDefault is static, so it is invoked with a null receiver and only the
                    // context as argument.
                    Method getDefault = telephonyClass.getMethod("getDefault", Context.class);
                    telephonyManager = getDefault.invoke(null, context);
                }
            } catch (Throwable e) {
                LogUtil2.logError(TAG, "getOSTelephonyManager e = " + e);
            }
        }
        return telephonyManager;
    }

    /**
     * 获取SIM卡状态
     */
    public static int getSimState(Context context, int slotId) {
        // Starts at SIM_STATE_UNKNOWN, so a version below P, a null manager or any exception all
        // report unknown for slotId.
        int state = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            if (BuildVersionUtils.isR()) {
                LogUtil2.logDebug(TAG, "getSimState isR");
                OplusOSTelephonyManager oplusOSTelephonyManager = (OplusOSTelephonyManager) getOsTelephonyManager(
                        context);
                if (oplusOSTelephonyManager != null) {
                    state = oplusOSTelephonyManager.getSimStateGemini(slotId);
                }
            } else if(BuildVersionUtils.isAtLeastP()) {
                LogUtil2.logDebug(TAG, "getSimState at least isP");
                if (telephonyManager == null) {
                    LogUtil2.logDebug(TAG, "getSimState in at least isP sColorTelephonyManager is null");
                    // getOsTelephonyManager writes the same field itself, so this assignment
                    // stores the value it already cached.
                    telephonyManager = getOsTelephonyManager(context);
                }
                if (telephonyManager != null) {
                    // The reflective result is unboxed from Integer. A null return would throw
                    // here and be caught, leaving the state unknown.
                    state = (Integer) ReflectUtils.invokeMethod(
                            telephonyManager, "getSimStateGemini",
                            new Class[] {int.class}, new Object[] {slotId}
                    );
                }
            }
        } catch (Throwable e) {
            LogUtil2.logDebug(TAG, "getSimState happen an e = " + e);
        }
        LogUtil2.logDebug(TAG, "getSimState state = " + state);
        return state;
    }

    /**
     * Uses the same two-branch lookup as getSimState, but reports whether slotId holds a card,
     * defaulting to false on any failure or below P.
     */
    public static boolean hasIccCard(Context context, int slotId) {
        boolean state = false;
        try {
            if (BuildVersionUtils.isR()) {
                LogUtil2.logDebug(TAG, "hasIccCardGemini isR");
                OplusOSTelephonyManager osTelephonyManager =
                        (OplusOSTelephonyManager) getOsTelephonyManager(context);
                if (osTelephonyManager != null) {
                    state = osTelephonyManager.hasIccCardGemini(slotId);
                }
            }
            else if (BuildVersionUtils.isAtLeastP()) {
                LogUtil2.logDebug(TAG, "hasIccCardGemini at least isP");
                if (telephonyManager == null) {
                    LogUtil2.logDebug(TAG, "hasIccCardGemini in at least isP sColorTelephonyManager is null");
                    telephonyManager = getOsTelephonyManager(context);
                }
                if (telephonyManager != null) {
                    state = (boolean) ReflectUtils.invokeMethod(
                            telephonyManager, "hasIccCardGemini",
                            new Class[] {int.class}, new Object[] {slotId}
                    );
                }
            }
        } catch (Throwable e) {
            LogUtil2.logError(TAG, "hasIccCardGemini happen an e = " + e);
        }
        LogUtil2.logDebug(TAG, "hasIccCardGemini state = " + state);
        return state;
    }
}
