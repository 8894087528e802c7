/*
 * On a broadcast, asks AppShortcutsUtils whether app shortcuts need updating and logs the answer;
 * that call gets the context even when it is null.
 */
package com.oplus.galvetro.receiver;

import android.content.Context;
import android.content.Intent;

import com.oplus.common.utils.AppShortcutsUtils;

import find.log.LogUtil2;

public class LocaleChangeReceiver extends BaseBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        boolean needUpdateShortcuts = AppShortcutsUtils.checkNeedUpdateShortcuts(context);
        LogUtil2.logDebug("LocaleChangeReceiver", "onReceive needUpdateShortcuts = " + needUpdateShortcuts);
    }
}
