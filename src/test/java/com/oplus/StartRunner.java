/*
 * Runs the app under Robolectric as a launcher, not a check. start resolves the target through
 * intentFor, builds the activity through setup, and idles the main looper. It then answers up to
 * five prompts, granting a pending permission request or tapping the first button of a showing
 * dialog. Last it prints the visible texts and draws the decor view into a PNG. The app field and
 * wifi come from StartedApp.
 */
package com.oplus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app with Robolectric as its host: the Application, then the launcher activity, or the activity
 * (class name) or intent action given in -Dstart; prints the screen's visible texts and writes it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends StartedApp {

    @Test
    public void start() throws Exception {
        // The phone is on Wi-Fi, as a phone that reaches the cloud is.
        wifi();
        // start.target defaults to empty, which intentFor turns into the launcher activity.
        Intent intent = intentFor(System.getProperty("start.target", "").trim());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds of 100 ms let the main looper run about 2 s of posted work before the
        // screen is read.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // What asks the user (the consent statement first, then the permissions): a dialog's texts, then its first button, as
        // a user taps; a permission request is allowed.
        Object answered = null;
        // Five rounds at most. The loop ends early when no dialog is showing or the dialog has no
        // visible button.
        for (int i = 0; i < 5; i++) {
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                    org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            // A request is answered only while no dialog shows, so a dialog on top is handled
            // first and the request on a later round.
            if (request != null && request != answered && !(dialog != null && dialog.isShowing())) {
                System.out.println("== allow " + java.util.Arrays.toString(request.requestedPermissions));
                org.robolectric.Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
                // The array is all zeros, and PERMISSION_GRANTED is 0, so every requested
                // permission is reported as granted.
                int[] granted = new int[request.requestedPermissions.length];
                answered = request;
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                for (int j = 0; j < 20; j++) {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                }
                continue;
            }
            if (dialog == null || !dialog.isShowing()) {
                break;
            }
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("== dialog " + dialog.getClass().getName());
            printTexts(dialogRoot);
            View button = firstButton(dialogRoot);
            if (button == null) {
                break;
            }
            // firstButton returns only Button instances, and Button extends TextView, so this cast
            // holds.
            System.out.println("== tap " + ((TextView) button).getText());
            button.performClick();
            for (int j = 0; j < 20; j++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // createBitmap rejects a zero width or height, so a view that has not been laid out still
        // gives a 1 by 1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // start.out defaults to screen.png, relative to the working directory.
        String out = System.getProperty("start.out", "screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen written to " + out);
    }

    /**
     * An empty target, or the literal ${start}, gives the launcher activity. If the manifest has
     * none, it throws.
     */
    private static Intent intentFor(String target) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        if (target.isEmpty() || "${start}".equals(target)) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no launcher activity in the manifest");
            }
            return launcher.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        }
        // A target with a dot whose last segment starts in upper case is taken as a class name, so
        // com.example.Main becomes a component. Any other target is taken as an intent action in
        // the app's package.
        Intent intent = target.contains(".") && Character.isUpperCase(target.charAt(target.lastIndexOf('.') + 1))
                ? new Intent().setComponent(new ComponentName(context, target))
                : new Intent(target).setPackage(context.getPackageName());
        if (intent.getComponent() == null) {
            // An action can match several activities, and the first one the package manager lists
            // is chosen.
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no activity for " + target);
            }
            intent.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        }
        return intent;
    }

    /**
     * Depth-first in child order. Any view that is not VISIBLE, whether INVISIBLE or GONE, is
     * skipped along with its whole subtree.
     */
    private static View firstButton(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.Button) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same walk as firstButton, printing each non-empty text. Buttons are TextViews, so their
     * labels are printed too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
