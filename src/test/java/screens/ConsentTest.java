/*
 * Starts the main activity with no consent given and checks the order it keeps. First a statement
 * dialog is shown with no main fragment. After the user agrees and the permission request is
 * answered, the main fragment is added. `idle` drives the main looper between steps, and `buttons`
 * finds the dialog's buttons by walking its view tree.
 */
package screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.oplus.StartedApp;
import com.oplus.findphone.client.map.FindMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import find.helper.CommonUtils;

/** The launcher (home screen) asks for consent first; only once the user agrees does the home screen go on. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends StartedApp {

    @Test
    public void agreeingShowsTheHomeScreen() {
        wifi();
        FindMainActivity activity = Robolectric.buildActivity(FindMainActivity.class).setup().get();
        // Runs posted work so the activity can show its dialog before it is looked up.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof COUIUserStatementDialog && dialog.isShowing());
        // The main fragment is not created while consent is pending.
        assertNull(activity.mainFragment);

        // `buttons` walks the tree depth-first, so index 0 is the first `Button` met in the decor
        // view.
        buttons(dialog.getWindow().getDecorView()).get(0).performClick(); // "Agree and continue"
        idle();
        // The permissions asked for after consent: the user allows them.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new `int` array is all zeros, and 0 is `PackageManager.PERMISSION_GRANTED`, so every
        // requested permission is reported as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();

        assertTrue(CommonUtils.isTermsAccepted());
        assertNotNull(activity.mainFragment);
        assertTrue(activity.mainFragment.isAdded());
    }

    /**
     * Twenty rounds of 100 ms advance the main looper by two seconds in total, letting delayed
     * posts run too.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Collects `Button` views recursively; a `Button` is taken as-is without looking inside it,
     * and any other non-group view is skipped.
     */
    private static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
