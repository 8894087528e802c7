// Stand-in for the OS vendor's IPC SDK entry point (com.oplus.epona.Epona; init, getContext = the context,
// newCall = a new call): it keeps the app context; calls to system components have no system side
// here and come back unanswered (see Call).
package com.oplus.epona;

import android.content.Context;

public class Epona {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Call newCall(Request request) {
        return new Call(request);
    }
}
