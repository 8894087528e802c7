// Stand-in for the self-upgrade SDK's storage helper (com.heytap.upgrade.util.StorageUtil):
// getStorageDir(context) is the folder the SDK downloads packages into.
package com.heytap.upgrade.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    public static File getStorageDir(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "upgrade");
        dir.mkdirs();
        return dir;
    }
}
