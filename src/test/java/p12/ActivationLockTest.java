package p12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.oplus.findmyphone.activity.BootVerifyPasswordPage;
import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import kvstore.KvManager;
import obrivo.SwitchCloseProcess;
import obrivo.SwitchOpenProcess;
import standin.cloud.SwitchEndpoints;

/**
 * The setup wizard's activation-lock page on a reset phone whose finding is on: a wrong account password is
 * refused; the right one (checked by the account server) closes finding with its ticket and the wizard goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationLockTest extends StartedApp {

    private static final String NEXT_PAGE = "com.coloros.bootreg.wizard.NEXT";

    @After
    public void tearDown() {
        SwitchOpenProcess.step2Running.set(false);
        SwitchCloseProcess.step2Running.set(false);
        KvManager.instance = null;
        signOut();
        System.clearProperty("stub.account.password");
        FindProviders.getAccountProvider(app).refreshAccountState();
    }

    @Test
    public void thePageVerifiesTheAccountPasswordAndMovesOn() throws Exception {
        signIn("owner@example.com", "Owner", "p12-token", "1213");
        System.setProperty("stub.account.password", "p12-secret");
        validatedWifi();
        agreed(true);
        findingOn("p12-boot-on");
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        // The phone is reset: nobody is signed in; the account service (stand-in) still knows the account.
        System.clearProperty("stub.account.token");
        FindProviders.getAccountProvider(app).refreshAccountState();

        // The wizard starts the page by name (declared, exported) with the next page's action.
        Intent start = new Intent().setClassName(app, BootVerifyPasswordPage.class.getName())
                .putExtra("connect_successful", NEXT_PAGE);
        ResolveInfo declared = app.getPackageManager().resolveActivity(start, 0);
        assertNotNull(declared);
        assertTrue(declared.activityInfo.exported);
        BootVerifyPasswordPage page = Robolectric.buildActivity(BootVerifyPasswordPage.class, start).setup().get();
        waitFor(() -> page.fragmentContainer.getVisibility() == View.VISIBLE);
        View content = page.contentFragment.requireView();
        EditText password = content.findViewById(R.id.pwd_edit_view);

        // A wrong password: the account server refuses it, the page says so, finding stays on.
        password.setText("wrong-pass");
        assertTrue(page.nextButton.isEnabled());
        page.nextButton.performClick();
        waitFor(() -> content.findViewById(R.id.p12_boot_lock_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.findViewById(R.id.p12_boot_lock_failed).getVisibility());
        assertFalse(page.isFinishing());
        assertTrue(SwitchEndpoints.isOpen(deviceId));

        // The right one: its ticket closes finding on the cloud, and the wizard's next page starts.
        password.setText("p12-secret");
        page.nextButton.performClick();
        waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        assertTrue(server.calls().contains("/v4.0/bootstrap-verify-passwd"));
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
        assertEquals(NEXT_PAGE, shadowOf(app).getNextStartedActivity().getAction());
    }
}
