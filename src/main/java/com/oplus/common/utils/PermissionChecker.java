/*
 * Checks the runtime permissions that an AppCompatActivity needs, asks for the missing ones
 * through an ActivityResult launcher, and leads the user to settings for any that were denied.
 * checkAndRequest is the entry point: it collects the missing permissions and either launches the
 * system prompt or notifies the Refreshable callback at once. While the prompt is up, an overlay
 * of tip texts can sit on the activity's window. onPermissionResult removes that overlay, turns
 * each denial into a PermissionInfo and then either shows a dialog or notifies the callback. The
 * activity, tipsView and isRequesting fields hold the state shared across these steps, and release
 * clears it.
 */
package com.oplus.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.DialogLayoutUtil;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.findphone.client.map.FindMainActivity;
import com.coloros.findmyphone.R;

import find.log.LogUtil2;
import app.prefs.KvUtil;
import app.tracking2.FindDeviceEvents;
import trace.report.TraceReporter;
import task.refresh.Refreshable;
import app.util2.BuildVersionUtils;
import activity.ActivityStackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PermissionChecker {
    private static final String TAG = "PermissionCheckUtils";
    /**
     * Cleared by release(); nearly every method returns early while this is null, so calls made
     * after release do nothing.
     */
    public AppCompatActivity activity;
    public Refreshable callback;
    /**
     * Set by requestOnce before launching; while it is true, later requestOnce calls return
     * without starting a new request.
     */
    public boolean isRequesting = false;
    /**
     * Stays null if registration threw in the constructor; launch then throws a
     * NullPointerException, which requestPermissions catches and logs.
     */
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Non-null only while the overlay is attached to the activity's WindowManager;
     * hidePermissionTipsView uses it to know what to remove.
     */
    public LinearLayout tipsView;

    /**
     * The flag is captured by the result lambda and later decides in finalCheckPermission whether
     * denied permissions open a settings dialog or go straight to the callback.
     */
    public PermissionChecker(@NonNull AppCompatActivity activity, boolean
            checkAlwaysPermissionRejected) {
        this.activity = activity;
        try {
            // AndroidX requires registerForActivityResult to be called before the activity reaches
            // STARTED, so this object must be built early in the activity's lifecycle; a failure
            // is only logged.
            permissionLauncher = activity.registerForActivityResult(new
                    ActivityResultContracts.RequestMultiplePermissions(), (result) -> {
                onPermissionResult(checkAlwaysPermissionRejected, result);
            });
        } catch (Exception e) {
            LogUtil2.logError(TAG, "PermissionCheckUtils registerForActivityResult happen an e = "
                    + e);
        }
    }

    /**
     * Returns true only when both fine and coarse location are granted; a null context also
     * returns true, after a warning is logged.
     */
    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            LogUtil2.logWarn(TAG,
                    "isAgreeLocationPermission context is null");
            return true;
        }

        int fineLocationPermission = context.checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = context.checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                coarseLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Adds a denied permission only if buildPermissionInfo knows it and its title is not already
     * listed. Fine and coarse location share one title, so denying both yields a single location
     * entry. Permissions with no mapping, such as BLUETOOTH_CONNECT, are dropped.
     */
    private void collectPermissionInfo(ArrayList<String> permissionTitles,
                                       ArrayList<PermissionInfo> permissionInfoArrayList,
                                       String permission, Boolean granted) {
        if (!granted) {
            PermissionInfo info = buildPermissionInfo(permission);
            String title = info == null ? null : info.title;
            if (title != null && !permissionTitles.contains(title)) {
                permissionTitles.add(title);
                permissionInfoArrayList.add(info);
            }
        }
    }

    /**
     * Runs when the system prompt returns. Example: {FINE=false, COARSE=false,
     * READ_PHONE_STATE=true} gives one location entry, which becomes a single-permission dialog if
     * the constructor flag was true.
     */
    private void onPermissionResult(boolean checkAlwaysPermissionRejected,
                                    Map<String, Boolean> result) {
        // The overlay goes first, because the prompt it accompanied has already closed.
        hidePermissionTipsView();
        checkBackgroundLocation();
        ArrayList<String> permissionTitles = new ArrayList<>();
        ArrayList<PermissionInfo> permissionInfoArrayList = new ArrayList<>();
        LogUtil2.logDebug(TAG, "PermissionCheckUtils registerForActivityResult = " +
                result.toString());
        result.forEach((permission, granted) -> collectPermissionInfo(permissionTitles,
                permissionInfoArrayList, permission, granted));
        finalCheckPermission(permissionInfoArrayList, checkAlwaysPermissionRejected);
    }

    /**
     * The callback fires before the dialog is dismissed, so the refresh sees the dialog still
     * showing.
     */
    private void onMultiDialogNegative(DialogInterface dialog, int which) {
        notifyCallback();
        dialog.dismiss();
    }

    /**
     * Settings are launched before dismissing and notifying, so the refresh runs after the
     * settings activity has been started.
     */
    private void onMultiDialogPositive(ArrayList<PermissionInfo> permissionInfoArrayList, DialogInterface
            dialog, int which) {
        openPermissionSetting(permissionInfoArrayList);
        dialog.dismiss();
        notifyCallback();
    }

    private void onSingleDialogNegative(DialogInterface dialog, int which) {
        notifyCallback();
        dialog.dismiss();
    }

    private void onSingleDialogPositive(ArrayList<PermissionInfo> permissionInfoArrayList, DialogInterface
            dialog, int which) {
        openPermissionSetting(permissionInfoArrayList);
        dialog.dismiss();
        notifyCallback();
    }

    /**
     * The overlay has to be removed while activity is still set, because hidePermissionTipsView
     * reaches the WindowManager through it; after activity is nulled the overlay could no longer
     * be removed here.
     */
    public void release(boolean recycle) {
        hidePermissionTipsView();
        activity = null;
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * The overlay is shown only when the permission controller does not supply its own detail
     * messages. Any exception from the launch or from building the overlay is logged and not
     * rethrown.
     */
    public final void requestPermissions(List<String> lackingPermissions) {
        try {
            LogUtil2.logDebug(TAG, "requestPermission:" + lackingPermissions);
            permissionLauncher.launch(lackingPermissions.toArray(new
                    String[lackingPermissions.size()]));
            if (!isCustomDetailMsgEnabled()) {
                showPermissionTipsView(lackingPermissions);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "requestPermission happen an e = " + Log.getStackTraceString(e));
        }
    }

    public void setCallback(Refreshable callback) {
        this.callback = callback;
    }

    /**
     * Opens the system app-details page for this package in a new task; it does nothing if there
     * is no activity or no package name.
     */
    public final void openAppDetailSettings() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String packageName = activity.getPackageName();
        if (packageName != null) {
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * Inflates one item row per entry into ll_container, showing its title and description. The
     * dialog cannot be cancelled, so the user must press Exit or Set now, and both buttons end by
     * notifying the callback.
     */
    public final void showMultiPermissionDialog(ArrayList<PermissionInfo> permissionInfoArrayList) {
        if (activity == null) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_permission, null);
        COUITextView tvTitle = view.findViewById(R.id.info_title);
        LinearLayout linearLayout = view.findViewById(R.id.ll_container);
        tvTitle.setText(activity.getString(R.string.reapply_other_permissions_msg));
        for (int i = 0; i < permissionInfoArrayList.size(); i++) {
            PermissionInfo item = permissionInfoArrayList.get(i);
            View view1 =
                    activity.getLayoutInflater().inflate(R.layout.dialog_permission_item, null);
            COUITextView tvItemTitle = view1.findViewById(R.id.item_title);
            COUITextView tvItemInfo = view1.findViewById(R.id.item_info);
            tvItemTitle.setText(item.title);
            tvItemInfo.setText(item.description);
            linearLayout.addView(view1);
        }
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity);
        builder.setView(view);
        builder.setTitle(activity.getString(R.string.reapply_title));
        builder.setNegativeButton(R.string.exit, (dialog, which) -> onMultiDialogNegative(dialog,
                        which))
                .setPositiveButton(R.string.set_now, (dialog,
                                                      which) -> onMultiDialogPositive(permissionInfoArrayList,
                        dialog, which)).setCancelable(false);
        builder.show();
    }

    /**
     * finalCheckPermission only calls this with at least one entry; exactly one entry goes to the
     * single dialog.
     */
    public final void showPermissionDialog(ArrayList<PermissionInfo> permissionInfoArrayList) {
        if (permissionInfoArrayList.size() > 1) {
            showMultiPermissionDialog(permissionInfoArrayList);
        } else {
            showSinglePermissionDialog(permissionInfoArrayList);
        }
    }

    /**
     * Builds a vertical list with one TextView per distinct, non-empty tip text and adds it
     * straight to the activity's WindowManager as a separate window.
     */
    public final void showPermissionTipsView(List<String> permissionString) {
        if (activity == null) {
            LogUtil2.logDebug("PermissionCheckUtils", "mActivity ==null");
            return;
        }
        if (permissionString.isEmpty()) {
            LogUtil2.logDebug("PermissionCheckUtils", "permissionString.isEmpty");
            return;
        }
        LogUtil2.logDebug("PermissionCheckUtils", "showPermissionTipsView");

        tipsView = new LinearLayout(activity);
        tipsView.setOrientation(LinearLayout.VERTICAL);
        tipsView.setBackgroundResource(R.drawable.permission_tips_view_bg);
        int hPadding = DialogLayoutUtil.dpToPx(activity, 12f);
        int vPadding = DialogLayoutUtil.dpToPx(activity, 13f);
        tipsView.setPadding(hPadding, vPadding, hPadding, vPadding);
        LinearLayout.LayoutParams tipsViewParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipsView.setLayoutParams(tipsViewParams);
        List<String> textList = new ArrayList<>();
        for (String permission : permissionString) {
            if (!TextUtils.isEmpty(getPermissionTipText(permission))) {
                textList.add(getPermissionTipText(permission));
            }
        }
        // distinct() keeps the first occurrence in order, so fine and coarse location, which share
        // a map message, produce one line.
        List<String> uniqueList = textList.stream().distinct().collect(Collectors.toList());
        for (String text : uniqueList) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextAppearance(R.style.permission_tips_view_text);
            textView.setTextColor(activity.getColor(R.color.permission_tips_view_text));
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textViewParams);
            tipsView.addView(textView);
        }
        WindowManager wm = activity.getWindowManager();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input stays with the activity underneath while the overlay is
        // shown.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.format = PixelFormat.TRANSPARENT;
        // Offset 58dp down from the top, horizontally centred by the gravity above.
        lp.y = DialogLayoutUtil.dpToPx(activity, 58f);
        wm.addView(tipsView, lp);
    }

    /**
     * Uses only the first entry: its message becomes the body and its title is formatted into the
     * reapply_permission_title string.
     */
    public final void showSinglePermissionDialog(ArrayList<PermissionInfo> permissionInfoArrayList) {
        if (activity == null) {
            return;
        }
        PermissionInfo info = permissionInfoArrayList.get(0);
        if (info == null) {
            return;
        }
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(activity);
        builder.setMessage(info.message);
        builder.setTitle(String.format(activity.getString(R.string.reapply_permission_title),
                info.title));
        builder.setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) ->
                        onSingleDialogNegative(dialog, which))
                .setPositiveButton(R.string.set_now, (dialog, which) ->
                        onSingleDialogPositive(permissionInfoArrayList, dialog, which)).setCancelable(false);
        builder.show();
    }

    /**
     * Every finishing path reaches this: all permissions already granted, denials when the flag is
     * false, and each dialog button.
     */
    public final void notifyCallback() {
        LogUtil2.logDebug(TAG, "callPermissionDlgCallback");
        if (callback != null) {
            callback.refresh();
        }
    }

    /**
     * Entry point. When permissions are missing, the flow continues asynchronously in
     * onPermissionResult. Otherwise the background-location status is logged and the callback
     * fires immediately.
     */
    public void checkAndRequest() {
        if (activity == null) {
            return;
        }
        LogUtil2.logDebug(TAG, "checkAndRequestPermission");
        // The cast holds because collectMissingPermissions always builds an ArrayList.
        ArrayList<String> lackingPermissions = (ArrayList<String>) collectMissingPermissions();
        boolean hasAllPermissions = lackingPermissions.isEmpty();
        if (!hasAllPermissions) {
            requestOnce(lackingPermissions);
        } else {
            checkBackgroundLocation();
            notifyCallback();
        }
    }

    /**
     * Only logs and, when background location is not granted, reports a trace event; it never
     * requests the permission. The values 1 and 2 are local and only affect the log line.
     */
    public final void checkBackgroundLocation() {
        LogUtil2.logDebug(TAG, "check BackgroundLocationPermission");
        int checkBackgroundLocation;
        if (hasBackgroundLocationPermission()) {
            checkBackgroundLocation = 1;
        } else {
            checkBackgroundLocation = 2;
            TraceReporter.reportTrace(FindDeviceEvents.trackLocateFail("backgroundLocationPermission was rejected"));
        }
        LogUtil2.logDebug(TAG, "check BackgroundLocationPermission allow= "
                + (checkBackgroundLocation == 1));
    }

    public final boolean hasBackgroundLocationPermission() {
        if (activity == null) {
            return false;
        }
        return activity.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates the pinned shortcut at most once. The stored flag is set only after a shortcut is
     * created, so if a pinned shortcut already exists the flag stays false and the check repeats
     * on later calls. The second argument tells the helper whether the activity is
     * FindMainActivity.
     */
    public void showAddLaunchTipIfNeeded() {
        if (activity == null) {
            return;
        }
        boolean firstShowAddLaunch = KvUtil.getBoolean("", "first_show_add_launch_key", false);
        boolean hasAlreadyCreatePinnedShortcut = AppShortcutsUtils.hasAlreadyCreatePinnedShortcut(activity);
        LogUtil2.logDebug(TAG, "checkNeedShowFirstAddLaunch firstShowAddLaunch = " +
                firstShowAddLaunch + ",alreadyCreatePinnedShortcut = " +
                hasAlreadyCreatePinnedShortcut);
        if (!firstShowAddLaunch && !hasAlreadyCreatePinnedShortcut) {
            AppShortcutsUtils.createPinnedShortcuts(activity, activity instanceof FindMainActivity);
            KvUtil.putBoolean("", "first_show_add_launch_key", true, true);
        }
    }

    /**
     * Checks storage write, phone state, fine and coarse location and storage read, then
     * notifications and the two Bluetooth permissions, but the last three only when
     * BuildVersionUtils reports support. The list keeps that order and is empty when there is no
     * activity.
     */
    public final List<String> collectMissingPermissions() {
        List<String> lackingPermissions = new ArrayList<>();
        if (activity == null) {
            return lackingPermissions;
        }
        int storagePermissionWrite = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phoneStatePermission = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int fineLocationPermissionLocal = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermissionLocal = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int storagePermissionRead = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int notificationPermission = activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);

        if (storagePermissionWrite != PackageManager.PERMISSION_GRANTED) {
            lackingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            lackingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (fineLocationPermissionLocal != PackageManager.PERMISSION_GRANTED) {
            lackingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationPermissionLocal != PackageManager.PERMISSION_GRANTED) {
            lackingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (storagePermissionRead != PackageManager.PERMISSION_GRANTED) {
            lackingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (notificationPermission != PackageManager.PERMISSION_GRANTED) {
            if (BuildVersionUtils.isNotificationPermissionSupported())
                lackingPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (BuildVersionUtils.isBluetoothPermissionSupported()){
            if (activity == null){
                activity =(AppCompatActivity)ActivityStackManager.getInstance().getTopActivity();
            }
            int permission_advertise =  activity.checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE);
            int permission_connect = activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
            if (permission_advertise != PackageManager.PERMISSION_GRANTED) {
                lackingPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            }
            LogUtil2.logDebug(TAG, "checkPermission hasBluetoothConnectPermission = " + permission_connect
                    + ",hasBluetoothAdvertisePermission = " + permission_advertise);
            if (permission_connect != PackageManager.PERMISSION_GRANTED) {
                lackingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        }
        return lackingPermissions;
    }

    /**
     * Reads the boolean meta-data flag from the platform permission controller package; it returns
     * false when there is no activity, no meta-data, or when the lookup throws.
     */
    public final boolean isCustomDetailMsgEnabled() {
        if (activity == null) return false;
        boolean enable = false;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.android.permissioncontroller",
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                enable = metaData.getBoolean("custom_detail_msg_enabled");
            }
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "customDetailMsgEnabled e:" + e.getMessage());
        }
        LogUtil2.logDebug(TAG, "customDetailMsgEnabled enable:" + enable);
        return enable;
    }

    /**
     * Guards against launching a second system prompt while isRequesting is set.
     */
    public final void requestOnce(ArrayList<String> lackingPermissions) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        requestPermissions(lackingPermissions);
    }

    /**
     * Three outcomes: no denials notify the callback; denials with the flag set show a dialog
     * whose buttons notify later; denials without the flag notify at once.
     */
    public final void finalCheckPermission(ArrayList<PermissionInfo> permissionInfoArrayList,
                                      boolean checkAlwaysPermissionRejected) {
        LogUtil2.logDebug(TAG, "finalCheckPermission rejectForShowSetting= " +
                checkAlwaysPermissionRejected);
        if (permissionInfoArrayList.size() == 0) {
            LogUtil2.logDebug(TAG, "finalCheckPermission has all permission");
            notifyCallback();
        } else if (checkAlwaysPermissionRejected) {
            showPermissionDialog(permissionInfoArrayList);
        } else {
            notifyCallback();
        }
    }

    /**
     * Fine and coarse location share the map message. Any other unlisted permission, including
     * storage read and BLUETOOTH_CONNECT, gets an empty string, which showPermissionTipsView
     * skips. It returns null only when there is no activity.
     */
    public final String getPermissionTipText(String permission) {
        if (activity == null) {
            return null;
        }
        String result = "";
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
            result = activity.getString(R.string.permission_storage_msg);
        } else if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission)) {
            result = activity.getString(R.string.permission_phone_msg);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permission) ||
                Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
            result = activity.getString(R.string.permission_map_msg);
        } else if (Manifest.permission.POST_NOTIFICATIONS.equalsIgnoreCase(permission)) {
            result = activity.getString(R.string.permission_notification_msg);
        } else if (Manifest.permission.BLUETOOTH_ADVERTISE.equalsIgnoreCase(permission)) {
            result = activity.getString(R.string.permission_bluetooth_msg);
        }
        else {
            return result;
        }
        return result;
    }

    /**
     * Supported permissions get all four fields filled; any other returns null, so
     * collectPermissionInfo drops a denial of, for example, READ_EXTERNAL_STORAGE or
     * BLUETOOTH_CONNECT, and no dialog row is shown for it.
     */
    public final PermissionInfo buildPermissionInfo(String permission) {
        if (activity == null) {
            return null;
        }
        PermissionInfo result = new PermissionInfo();
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
            result.title = activity.getString(R.string.permission_storage);
            result.permission = permission;
            result.message = activity.getString(R.string.permission_storage_msg);
            result.description = activity.getString(R.string.permission_storage_description);
        } else if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission)) {
            result.title = activity.getString(R.string.permission_phone);
            result.permission = permission;
            result.message = activity.getString(R.string.permission_phone_msg);
            result.description = activity.getString(R.string.permission_phone_description);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permission) ||
                Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
            result.title = activity.getString(R.string.permission_map);
            result.permission = permission;
            result.message = activity.getString(R.string.permission_map_msg);
            result.description = activity.getString(R.string.permission_map_description);
        } else if (Manifest.permission.POST_NOTIFICATIONS.equalsIgnoreCase(permission)) {
            result.title = activity.getString(R.string.permission_notification);
            result.permission = permission;
            result.message = activity.getString(R.string.permission_notification_msg);
            result.description = activity.getString(R.string.permission_notification_description);
        } else if (Manifest.permission.BLUETOOTH_ADVERTISE.equalsIgnoreCase(permission)) {
            result.title = activity.getString(R.string.permission_bluetooth);
            result.permission = permission;
            result.message = activity.getString(R.string.permission_bluetooth_msg);
            result.description = activity.getString(R.string.permission_bluetooth_description);
        } else {
            return null;
        }
        return result;
    }

    public final void hidePermissionTipsView() {
        LogUtil2.logDebug("PermissionCheckUtils", "hidePermissionTipsView");
        if (activity != null && tipsView != null) {
            activity.getWindowManager().removeView(tipsView);
            tipsView = null;
        }
    }

    /**
     * Looks for the navigateToAppPermissions meta-data flag on the com.oplus.securitypermission
     * package; a missing package or flag leaves canNavigate1 false.
     */
    public final void openPermissionSetting(ArrayList<PermissionInfo> permissionInfoArrayList) {
        if (activity == null) {
            return;
        }
        ApplicationInfo securityPermissionInfo = null;
        try {
            PackageManager packageManager = activity.getPackageManager();
            securityPermissionInfo = packageManager.getApplicationInfo("com.oplus" +
                            ".securitypermission",
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logError(TAG, "openPermissionInSetting securitypermission " +
                    "not found");
        }
        // canNavigate1 means the permission page is offered; canNavigate2 means startActivity for
        // it actually returned.
        boolean canNavigate1 = false;
        boolean canNavigate2 = false;
        if (securityPermissionInfo != null && securityPermissionInfo.metaData != null) {
            canNavigate1 = securityPermissionInfo.metaData.getBoolean("navigateToAppPermissions"
                    , false);
        }
        LogUtil2.logWarn(TAG, "openPermissionInSetting cannavigateToAppPermissions=" +
                canNavigate1);
        // The custom page receives the raw permission names of the denied entries and this
        // package's name as extras.
        if (canNavigate1) {
            Intent intent = new Intent("oplus.intent.action.PERMISSION_APP_DETAIL");
            Bundle bundle = new Bundle();
            ArrayList<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permissionInfoArrayList.size(); i++) {
                permissionList.add(permissionInfoArrayList.get(i).permission);
            }
            bundle.putStringArrayList("permissionList", permissionList);
            bundle.putString("packageName", activity.getPackageName());
            intent.putExtras(bundle);
            try {
                activity.startActivity(intent);
                canNavigate2 = true;
            } catch (SecurityException e) {
                LogUtil2.logError(TAG, "openPermissionInSetting oplus.intent.action.PERMISSION_APP_DETAIL" +
                        " permission error");
            }
        }
        // Fall back to the system app details page when the permission page could not be opened
        if (!canNavigate2) {
            openAppDetailSettings();
        }
    }

    /**
     * Holds what the dialogs show for one permission. title is the dedup key and heading, message
     * fills the single dialog, description fills the multi-dialog rows, and permission is sent to
     * the settings page.
     */
    public static class PermissionInfo {
        public String title;
        public String permission;
        public String message;
        public String description;

    }
}
