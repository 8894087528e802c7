/*
 * Bound service that gives the keyguard a binder. Through that binder the keyguard requests a
 * RemoteViews built from the custom lock message, registers one callback and reports screen state.
 * createRemoteViews stores the version of the message it renders in currentMsgVersion.
 * startUpdateService starts the service with a message version. onStartCommand notifies the
 * registered callback only when that version is higher than the last rendered one. The callback is
 * a single field, replaced on register and cleared on unregister or unbind.
 */
package com.oplus.findmyphone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.oplus.findmyphone.R;
import com.oplus.galvetro.model.bean.GetCustomLockMessageRespBean;
import com.oplus.keyguard.IKeyguardLockDeadMsgService;
import com.oplus.keyguard.IKeyguardLockDeadMsgServiceCallback;

import find.helper.FindLockdeadMsgHelper;
import find.log.LogUtil2;

public class FindLockdeadMsgRemoteViewService extends Service {

    private static final String TAG = "FindLockdeadMsgRemoteViewService";

    /**
     * Starts at -2, the same value onStartCommand uses for a missing extra. A start without a
     * version therefore never triggers an update, while any version of -1 or higher does until the
     * first render.
     */
    public int currentMsgVersion = -2;

    /**
     * Holds only one callback; registering another replaces the earlier one.
     */
    public IKeyguardLockDeadMsgServiceCallback callback;

    public IKeyguardLockDeadMsgService.Stub binder = new IKeyguardLockDeadMsgService.Stub() {
        @Override
        public RemoteViews applyRemoteView(String category, Bundle extras) throws RemoteException {
            LogUtil2.logDebug(TAG, "applyRemoteView category = " + category + ", extras = "
                    + extras);
            return createRemoteViews();
        }

        @Override
        public void onScreenStateChanged(int viewState) throws RemoteException {
            LogUtil2.logDebug(TAG, "onScreenStateChanged:" + viewState);
            // 在显示时预加载消息
            if (2 == viewState) {
                // Only view state 2 triggers this call, and its return value is discarded.
                FindLockdeadMsgHelper.getLockdeadMsg(getApplicationContext());
            }
        }

        @Override
        public void registerKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback
                                                                       callback) throws RemoteException {
            LogUtil2.logDebug(TAG, "registerKeyguardLockDeadMsgServiceCallback:" + callback);
            FindLockdeadMsgRemoteViewService.this.callback = callback;
        }

        @Override
        public void unregisterKeyguardLockDeadMsgServiceCallback(
                IKeyguardLockDeadMsgServiceCallback callback) throws RemoteException {
            LogUtil2.logDebug(TAG, "unregisterKeyguardLockDeadMsgServiceCallback");
            // Clears the stored callback regardless of which callback is passed in.
            FindLockdeadMsgRemoteViewService.this.callback = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.logDebug(TAG, "onCreate.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil2.logDebug(TAG, "onStartCommand.");
        if (intent != null) {
            boolean updateLockDeadMsg = intent.getBooleanExtra("update_lock_dead_msg", false);
            int msgVersion = intent.getIntExtra("msg_version", -2);
            LogUtil2.logDebug(TAG, "onStartCommand msgVersion = "
                    + msgVersion + ", currentMsgVersion = " + currentMsgVersion);
            // Example: after a render, currentMsgVersion is 3. startUpdateService with 4 gives 4 >
            // 3 and notifies the callback; with 3 nothing happens.
            if (updateLockDeadMsg && msgVersion > currentMsgVersion) {
                notifyUpdateLockDeadRemoteView();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.logDebug(TAG, "onDestroy.");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.logDebug(TAG, "onBind.");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil2.logDebug(TAG, "onUnbind.");
        // After unbind the callback is gone, so a later update only logs an error and is dropped.
        callback = null;
        return super.onUnbind(intent);
    }

    public final RemoteViews createRemoteViews() {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.simple);
        GetCustomLockMessageRespBean lockdeadMsg = FindLockdeadMsgHelper.getLockdeadMsg(getApplicationContext());
        // The rendered version is stored before the views are filled. This is the value
        // onStartCommand compares against.
        currentMsgVersion = lockdeadMsg.messageVersion;
        LogUtil2.logDebug(TAG, "createRemoteViews lockdeadMsg = " + lockdeadMsg);
        FindLockdeadMsgHelper.traceUpdateCustomLockMessageDone(
                lockdeadMsg.messageVersion, lockdeadMsg.customMessage);
        rv.setTextViewText(R.id.lock_dead_msg_header, lockdeadMsg.messageTitle);
        rv.setTextViewText(R.id.lockscreen_message, lockdeadMsg.customMessage);
        // An empty phone number hides the contact area. Otherwise only the number text is set, and
        // visibility stays as the layout defines it.
        if (TextUtils.isEmpty(lockdeadMsg.phoneNumber)) {
            rv.setViewVisibility(R.id.contact_content, View.GONE);
        } else {
            rv.setTextViewText(R.id.phone_number, lockdeadMsg.phoneNumber);
        }
        return rv;
    }

    /**
     * 通过回调通知更新死机提示界面
     */
    public final void notifyUpdateLockDeadRemoteView() {
        if (callback == null) {
            LogUtil2.logError(TAG, "notifyUpdateLockDeadRemoteView fail: mCallback is null");
            return;
        }
        try {
            LogUtil2.logDebug(TAG, "notifyUpdateLockDeadRemoteView.");
            // No RemoteViews are sent with the notification. An exception, such as a
            // RemoteException from a dead binder, is logged and the callback is kept.
            callback.updateLockDeadRemoteView(null);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "notifyUpdateLockDeadRemoteView e:" + e.getMessage());
        }
    }

    /**
     * Static entry point for other code: it marks the start as an update and carries the new
     * message version.
     */
    public static void startUpdateService(Context context, int msgVersion) {
        LogUtil2.logDebug(TAG, "startServiceAndUpdateLockDeadMsg.");
        Intent service = new Intent(context, FindLockdeadMsgRemoteViewService.class);
        service.putExtra("update_lock_dead_msg", true);
        service.putExtra("msg_version", msgVersion);
        context.startService(service);
    }

}
