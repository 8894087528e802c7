// Stand-in for the older vendor IPC SDK's entry point (com.heytap.epona.Epona): it hands the context
// to the current one.
package com.heytap.epona;

import android.content.Context;

public class Epona {
    public static void init(Context context) {
        com.oplus.epona.Epona.init(context);
    }
}
