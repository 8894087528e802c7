/*
 * Manages the app's single pinned home-screen shortcut, id "add_logo", which opens MapActivity
 * through the MAIN_ENTRANCE action. The other methods first obtain the ShortcutManager through
 * getShortcutManager, which yields null instead of throwing. They then either query the pinned
 * shortcuts, ask the launcher to pin a new one, or rebuild the existing pinned entry and push the
 * whole list back with updateShortcuts. Failures are logged and turned into false or a no-op, so
 * callers see no exception. No state is kept between calls; the shortcut system service holds it.
 */
package com.oplus.common.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import androidx.annotation.NonNull;

import com.oplus.findmyphone.receiver.ShortcutReceiver;

import java.util.List;

import tracking.TrackIds;
import trace.report.TraceReporter;
import find.log.LogUtil2;

public class AppShortcutsUtils {
    private static final String TAG = "AppShortcutsUtils";

    /**
     * Returns null rather than propagating when the service lookup throws, so every caller has to
     * null-check the result.
     */
    public static ShortcutManager getShortcutManager(@NonNull Context context) {
        LogUtil2.logDebug(TAG, "getShortcutManager");
        ShortcutManager shortcutManager;
        try {
            shortcutManager = context.getSystemService(ShortcutManager.class);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getShortcutManager happen an e = " + e);
            shortcutManager = null;
        }
        return shortcutManager;
    }

    /**
     * True when at least one shortcut of any id is pinned. A null or empty list, a missing manager
     * or an exception all give false.
     */
    public static boolean hasAlreadyCreatePinnedShortcut(@NonNull Context context) {
        LogUtil2.logDebug(TAG, "hasAlreadyCreatePinnedShortcut");
        ShortcutManager shortcutManager = getShortcutManager(context);
        if (shortcutManager != null) {
            try {
                List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
                return shortcuts != null && !shortcuts.isEmpty();
            } catch (Exception e) {
                LogUtil2.logError(TAG, "hasAlreadyCreatePinnedShortcut happen an e = " + e);
                return false;
            }
        }
        return false;
    }

    /**
     * Does nothing when the launcher reports pin requests unsupported. requestPinShortcut only
     * says whether the request was accepted for display. The broadcast to ShortcutReceiver fires
     * through the PendingIntent only once the shortcut is actually pinned. The trace event is
     * reported whatever the returned result.
     */
    public static void createPinnedShortcuts(@NonNull Context context, boolean isClientDeviceEntrance) {
        LogUtil2.logDebug(TAG, "createPinnedShortcuts");
        try {
            ShortcutManager shortcutManager = getShortcutManager(context);
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), "com.oplus.findphone.client.map.MapActivity"));
                intent.setAction("findphoneclient.intent.action.MAIN_ENTRANCE");
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, "add_logo").setIcon(Icon.createWithResource(context, R.drawable.ic_findphone_square)).setShortLabel(context.getString(R.string.main_page_title)).setLongLabel(context.getString(R.string.main_page_title)).setActivity(new ComponentName(context.getPackageName(), "com.oplus.findphone.client.map.MapActivity")).setIntent(intent).build();
                Intent intentSuccess = new Intent(context, ShortcutReceiver.class);
                intentSuccess.putExtra("client", isClientDeviceEntrance);
                // The "client" extra tells ShortcutReceiver which entrance made the request.
                PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, intentSuccess, PendingIntent.FLAG_IMMUTABLE);
                boolean result = shortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
                LogUtil2.logDebug(TAG, "createPinnedShortcuts result = " + result + " , isClient = " + isClientDeviceEntrance);
                if (isClientDeviceEntrance) {
                    TraceReporter.reportTrace(TrackIds.buildAddDesktopIconClientView());
                } else {
                    TraceReporter.reportTrace(TrackIds.buildAddDesktopIconView());
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "createPinnedShortcuts happen an e = " + e);
        }
    }

    /**
     * Rebuilds the first pinned shortcut whose id is "add_logo" with the current icon, localized
     * title and MapActivity, then sends the entire pinned list to updateShortcuts. It returns
     * false without updating when no such shortcut is pinned, when the manager is null, or on any
     * exception; otherwise it returns what updateShortcuts reports.
     */
    public static boolean checkNeedUpdateShortcuts(@NonNull Context context) {
        LogUtil2.logDebug(TAG, "checkNeedUpdateShortcuts");
        ShortcutManager shortcutManager = getShortcutManager(context);
        try {
            if (shortcutManager == null) {
                LogUtil2.logDebug(TAG, "checkNeedUpdateShortcuts shortcutManager is null");
                return false;
            }
            List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
            boolean needUpdate = false;
            // Linear scan: non-matching entries only advance i, while the first match is replaced
            // in place and ends the loop, so any later entry with the same id is left as it was.
            int i = 0;
            while (true) {
                if (i < shortcuts.size()) {
                    ShortcutInfo shortcut = shortcuts.get(i);
                    if (!"add_logo".equals(shortcut.getId())) {
                        i++;
                    } else {
                        String iconTitle = context.getString(R.string.main_page_title);
                        // This replacement sets no intent, unlike the shortcut built in
                        // createPinnedShortcuts.
                        shortcuts.set(i, new ShortcutInfo.Builder(context, "add_logo").setIcon(Icon.createWithResource(context, R.drawable.ic_findphone_square)).setShortLabel(iconTitle).setLongLabel(iconTitle).setActivity(new ComponentName(context.getPackageName(), "com.oplus.findphone.client.map.MapActivity")).build());
                        needUpdate = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            // updateShortcuts runs only when a match was replaced; otherwise needUpdate, still
            // false, is returned directly.
            return needUpdate ? shortcutManager.updateShortcuts(shortcuts) : needUpdate;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "checkNeedUpdateShortcuts happen an e = " + e);
            return false;
        }
    }

    /**
     * Same scan and update as checkNeedUpdateShortcuts. Here the rebuilt shortcut keeps the pinned
     * shortcut's launch intent minus FLAG_ACTIVITY_REORDER_TO_FRONT, or gets a fresh MAIN_ENTRANCE
     * intent to MapActivity when it had none.
     */
    public static boolean checkNeedUpdateShortcutsLaunchFlag(@NonNull Context context) {
        LogUtil2.logDebug(TAG, "checkNeedUpdateShortcutsLaunchFlag");
        ShortcutManager shortcutManager = getShortcutManager(context);
        try {
            if (shortcutManager == null) {
                LogUtil2.logDebug(TAG, "checkNeedUpdateShortcutsLaunchFlag shortcutManager is null");
                return false;
            }
            List<ShortcutInfo> shortcuts = shortcutManager.getPinnedShortcuts();
            boolean needUpdate = false;
            int i = 0;
            while (true) {
                if (i < shortcuts.size()) {
                    ShortcutInfo shortcut = shortcuts.get(i);
                    if (!"add_logo".equals(shortcut.getId())) {
                        i++;
                    } else {
                        String iconTitle = context.getString(R.string.main_page_title);
                        Intent shortcutIntent = shortcut.getIntent();
                        if (shortcutIntent != null) {
                            // drop FLAG_ACTIVITY_REORDER_TO_FRONT from the existing shortcut intent
                            boolean hasReorderToFront = (shortcutIntent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
                            if (hasReorderToFront) {
                                // Only that one bit is cleared; for example 0x10020000 becomes
                                // 0x10000000.
                                shortcutIntent.setFlags(shortcutIntent.getFlags() & ~Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            }
                            LogUtil2.logDebug(TAG, "checkNeedUpdateShortcutsLaunchFlag hasReorderFlag:" + hasReorderToFront);
                        } else {
                            LogUtil2.logDebug(TAG, "checkNeedUpdateShortcutsLaunchFlag intent is null add new");
                            // Rebuilds the same intent createPinnedShortcuts uses, so the updated
                            // shortcut still launches MapActivity.
                            shortcutIntent = new Intent();
                            shortcutIntent.setComponent(new ComponentName(context.getPackageName(), "com.oplus.findphone.client.map.MapActivity"));
                            shortcutIntent.setAction("findphoneclient.intent.action.MAIN_ENTRANCE");
                        }
                        // Unlike checkNeedUpdateShortcuts, this builder calls setIntent, so the
                        // cleaned or rebuilt intent is the one the launcher fires.
                        shortcuts.set(i, new ShortcutInfo.Builder(context, "add_logo").setIcon(Icon.createWithResource(context, R.drawable.ic_findphone_square)).setShortLabel(iconTitle).setLongLabel(iconTitle).setIntent(shortcutIntent).setActivity(new ComponentName(context.getPackageName(), "com.oplus.findphone.client.map.MapActivity")).build());
                        needUpdate = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            return needUpdate ? shortcutManager.updateShortcuts(shortcuts) : needUpdate;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "checkNeedUpdateShortcutsLaunchFlag happen an e = " + e);
            return false;
        }
    }
}
