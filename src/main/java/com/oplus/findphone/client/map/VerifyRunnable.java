/*
 * Carries the fragment, context, scene and trace id into a task posted on the fragment's handler.
 * When run, it starts account binding through the account provider and passes itself to
 * OpenVerifyCallback, which reads these public fields back.
 */
package com.oplus.findphone.client.map;

import android.content.Context;

import com.coloros.findmyphone.api.interfaces.IAccountProvider;

import find.provider.FindProviders;

public class VerifyRunnable implements Runnable {
    public final GuideOpenPanelFragment fragment;
    public final Context context;
    public final String scene;
    public final String traceId;

    public VerifyRunnable(GuideOpenPanelFragment guideOpenPanelFragment, Context context, String scene, String traceId) {
        this.fragment = guideOpenPanelFragment;
        this.context = context;
        this.scene = scene;
        this.traceId = traceId;
    }

    @Override
    public void run() {
        final Context context1 = this.context;
        IAccountProvider accountProvider = FindProviders.getAccountProvider(context1);
        accountProvider.bindAccount(context1, true, false, "5200", new OpenVerifyCallback(this));
    }
}
