// Stand-in for the OS vendor's IPC SDK entry point (com.oplus.epona; its callers name it d_2, with n = init,
// g = the context, o = a new call): it keeps the app context; calls to system components have no system side
// here and come back unanswered (see Call).
package com.oplus.epona;

import android.content.Context;

public class d_2 {
    private static Context sContext;

    public static void n(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context g() {
        return sContext;
    }

    public static Call o(Request request) {
        return new Call(request);
    }
}
