/*
 * Shows short or long toasts from any thread. On the main thread the toast is shown directly; from
 * any other thread the same call is posted to the main thread through Scheduler2.postMain. A null
 * context or an empty message is dropped with a debug log instead of showing anything.
 */
package app.util2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import find.log.LogUtil2;
import app.thread.Scheduler2;

/**
 * 在子线程弹
 */
public class ToastUtil {
    private static final String TAG = "ToastUtil";

    public static void showLongToast(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            LogUtil2.logDebug(TAG, "context is null when show toast");
            return;
        }
        // Tests for the main looper specifically, so a call from a background thread that has its
        // own Looper is still posted to main.
        if (Looper.getMainLooper().isCurrentThread()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            // The runnable captures context and message, so the context stays referenced until the
            // posted call runs.
            Scheduler2.postMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Only a null context is rejected here; the resource ID is passed on unchecked.
     */
    public static void showShortToastResId(final Context context, final int resId) {
        if (context == null) {
            LogUtil2.logDebug(TAG, "context is null when show toast");
            return;
        }
        if (Looper.getMainLooper().isCurrentThread()) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        } else {
            Scheduler2.postMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showShortToast(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            LogUtil2.logDebug(TAG, "context is null when show toast");
            return;
        }
        if (Looper.getMainLooper().isCurrentThread()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Scheduler2.postMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
