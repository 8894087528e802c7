/* Stand-in for the verify SDK's statistics uploader (VerifySysAutoTrace): no statistics service here, it logs each event. */
package com.platform.usercenter.sdk.verifysystembasic.trace.rumtime;

import android.util.Log;

import java.util.Map;

public final class VerifySysAutoTrace {

    private static final VerifySysAutoTrace INSTANCE = new VerifySysAutoTrace();

    private VerifySysAutoTrace() {
    }

    public static VerifySysAutoTrace get() {
        return INSTANCE;
    }

    public void upload(Map<String, String> event) {
        Log.i("VerifySysAutoTrace", String.valueOf(event));
    }
}
