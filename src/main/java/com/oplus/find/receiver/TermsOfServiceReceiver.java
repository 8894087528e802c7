/*
 * Accepts its broadcasts and takes no action on any of them.
 */
package com.oplus.find.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TermsOfServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
