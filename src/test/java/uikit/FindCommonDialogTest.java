/*
 * Each test hosts a dialog on a NetErrorActivity built by screen() and closes the controller with
 * try-with-resources. Dialogs come from the helper's shared factory. Button listeners record the
 * which argument they receive in a list, so a test can check both that a listener ran and which
 * button fired it. The tests cover the default builder, which dismisses on a button, a builder
 * with default buttons turned off, which leaves dismissal to the listener, and the loading
 * dialog's views.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.coloros.galvetro.baseui.utils.FindCommonDialogHelper;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.common.ui.NetErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Dialogs made by FindCommonDialogHelper, on a screen of the app, show and answer their buttons. */
@RunWith(RobolectricTestRunner.class)
public class FindCommonDialogTest {

    private static ActivityController<NetErrorActivity> screen() {
        // An explicit intent naming the screen's class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetErrorActivity.class);
        // setup() takes the activity to resumed, so it has a window a dialog can attach to.
        return Robolectric.buildActivity(NetErrorActivity.class, intent).setup();
    }

    @Test
    public void dialogShowsAndAnswersItsButton() {
        // The controller is closed when the block ends, even if an assertion fails.
        try (ActivityController<NetErrorActivity> controller = screen()) {
            Activity activity = controller.get();
            List<Integer> answers = new ArrayList<>();
            AlertDialog dialog = FindCommonDialogHelper.factory.createBuilder(activity)
                    .setTitle("Update the statement?")
                    .setMessage("The statement has changed.")
                    .setPositiveButton("Agree", (d, which) -> answers.add(which))
                    .setNegativeButton("Reject", (d, which) -> answers.add(which))
                    .show();
            assertTrue(dialog.isShowing());
            assertEquals("The statement has changed.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            Button agree = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Agree", agree.getText().toString());
            agree.performClick();
            // Runs the work the click posted to the main looper before the list and dialog are
            // checked.
            ShadowLooper.idleMainLooper();
            // Exactly one entry, the positive button's constant, proves the listener ran once for
            // the right button.
            assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), answers);
            // With default buttons the dialog dismisses itself after the listener.
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void withoutDefaultButtonsOnlyTheListenerDecides() {
        try (ActivityController<NetErrorActivity> controller = screen()) {
            List<Integer> answers = new ArrayList<>();
            FindCommonDialogHelper.CloudAlertDialogBuilder builder =
                    FindCommonDialogHelper.factory.createAlertDialogBuilder(controller.get(), 0);
            // Turned off before any button is set, so the button added below has no built-in
            // dismissal.
            builder.setDefaultButtons(false);
            builder.setTitle("Phone number");
            builder.setNegativeButton("Cancel", (d, which) -> answers.add(which));
            AlertDialog dialog = builder.show();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The listener still runs and records the negative button.
            assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), answers);
            // The listener did not dismiss it, so the dialog stays.
            assertTrue(dialog.isShowing());
        }
    }

    @Test
    public void loadingDialogShowsItsProgressViews() {
        try (ActivityController<NetErrorActivity> controller = screen()) {
            AlertDialog dialog = FindCommonDialogHelper.factory.createLoadingDialogBuilder(controller.get())
                    .setCancelable(false)
                    .show();
            TextView text = dialog.findViewById(com.coloros.galvetro.baseui.R.id.progressText);
            assertNotNull(text);
            assertEquals("Loading…", text.getText().toString());
            // The progress animation is looked up by the custom_panel_parent id.
            EffectiveAnimationView progress = dialog.findViewById(com.coloros.galvetro.baseui.R.id.custom_panel_parent);
            assertNotNull(progress);
            // Dismissed before the controller closes, so the dialog does not outlive its activity.
            dialog.dismiss();
        }
    }
}
