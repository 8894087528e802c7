// Stand-in for the self-upgrade SDK's storage helper (com.heytap.upgrade.util.a_2, obfuscated in the app's
// calls): a(context) is the folder the SDK downloads packages into.
package com.heytap.upgrade.util;

import android.content.Context;

import java.io.File;

public class a_2 {
    public static File a(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "upgrade");
        dir.mkdirs();
        return dir;
    }
}
