// Stand-in for the OS vendor's IPC component registry (com.oplus.epona.ComponentRegistry: register(context) registers the app's
// components): the app offers no components to other processes here, so there is nothing to register.
package com.oplus.epona;

import android.content.Context;

public class ComponentRegistry {
    public static void register(Context context) {
    }
}
