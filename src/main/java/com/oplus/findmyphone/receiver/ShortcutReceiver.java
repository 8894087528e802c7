/*
 * Shows a short desktop-hint toast on each broadcast and reports an add-to-desktop success trace.
 * The "client" boolean extra picks between the client and non-client trace ids.
 */
package com.oplus.findmyphone.receiver;

import com.oplus.galvetro.receiver.BaseBroadcastReceiver;

import android.content.Context;
import android.content.Intent;

import com.oplus.findmyphone.R;
import find.log.LogUtil2;
import trace.report.TraceReporter;
import tracking.TrackIds;
import app.util2.ToastUtil;

public class ShortcutReceiver extends BaseBroadcastReceiver {

    private static final String TAG = "ShortcutReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A missing extra defaults to false, which selects the non-client trace.
        boolean clientType = intent.getBooleanExtra("client", false);
        LogUtil2.logDebug(TAG, "onReceive client = " + clientType);
        ToastUtil.showShortToastResId(context, R.string.find_my_phone_desktop_hint);
        if (clientType) {
            TraceReporter.reportTrace(TrackIds.buildAddDesktopStatusClientView("success"));
        } else {
            TraceReporter.reportTrace(TrackIds.buildAddDesktopStatusView("success"));
        }

    }
}
