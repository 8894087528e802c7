// Stand-in for the older vendor IPC SDK's entry point (com.heytap.epona, c_2.i = init): it hands the context
// to the current one.
package com.heytap.epona;

import android.content.Context;

public class c_2 {
    public static void i(Context context) {
        com.oplus.epona.d_2.n(context);
    }
}
