// Stand-in for the log SDK's helper (com.heytap.log.util.AppUtil): a log folder per process under a base folder.
package com.heytap.log.util;

import android.app.Application;
import android.content.Context;

import java.io.File;

public final class AppUtil {
    private AppUtil() {
    }

    public static String createPathWithProcessName(Context context, String base) {
        String process = Application.getProcessName();
        if (process == null || process.isEmpty()) {
            process = context.getPackageName();
        }
        File dir = new File(base, "hlog" + File.separator + process.replace(':', '_'));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
