// Stand-in for the OS vendor's IPC call (com.oplus.epona): execute() runs the call synchronously; with no
// system component to reach, the request is only logged.
package com.oplus.epona;

import android.util.Log;

public class Call {
    private final Request request;

    Call(Request request) {
        this.request = request;
    }

    public void execute() {
        Log.w("Epona", "no system component for " + request);
    }
}
