/*
 * Takes an incoming MMS broadcast and, only while find-phone is enabled, tags it with down channel
 * 2 and passes it to HandleCommandService. A null intent or a disabled feature ends the broadcast
 * with no further work, after the base class has seen it.
 */
package com.oplus.findmyphone.receiver;

import android.content.Context;
import android.content.Intent;

import find.log.LogUtil2;
import com.oplus.findmyphone.provider.FindPhoneStatus;
import com.oplus.findmyphone.service.HandleCommandService;

public final class MmsReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }
        boolean isFindPhoneEnabled = FindPhoneStatus.isFindPhoneEnabled();
        if (!isFindPhoneEnabled) {
            LogUtil2.d("MmsReceiver", "onReceive FindStateProvider.isFindPhoneEnabled() = " + isFindPhoneEnabled);
            return;
        }
        // Channel 2 is what downChannelName logs as the MMS channel, and HandleCommandService only
        // marks the MMS as received when it sees this value.
        intent.putExtra("instruction_down_channel", 2);
        LogUtil2.d("MmsReceiver", "receive command  by MMS");
        HandleCommandService.sendMmsCommandIntent(context, intent);
    }
}
