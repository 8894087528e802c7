/*
 * Starts activities in two ways. launchApp opens a package's launch activity and returns whether
 * that worked. sendIntent builds an intent from an action, an optional target package and the
 * fields of a JSON object.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLogger;

public class IntentHelper {

    public static boolean launchApp(Context context, String pkgName) {
        boolean reuslt = false;
        try {
            // Any failure, including a package with no launch activity, is logged and makes the
            // method return false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            context.startActivity(intent);
            reuslt = true;
        } catch (Exception e) {
            AppLogger.logThrowable("JumpHelper", e);
        }
        return reuslt;
    }

    public static void sendIntent(Context context, String action, String pkg, JSONObject jsonObject) throws JSONException {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }

        Intent intent = new Intent(action);

        // 如果包名不为空就需指定包名
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }

        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optString converts each value to text, so numbers and booleans arrive as string
                // extras.
                intent.putExtra(key, jsonObject.optString(key));
            }
        }

        // A non-activity context can start an activity only in a new task, so the flag is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Exceptions from startActivity are not caught here and reach the caller.
        context.startActivity(intent);
    }

}
