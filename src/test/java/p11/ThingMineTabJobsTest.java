package p11;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.oplus.findphone.client.map.FindMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import findswitch.api.FindSwitchApi;
import pretoken.PreTokenUtil;
import standin.accessory.StandInGattTag;
import standin.cloud.SwitchEndpoints;
import syberix.SybeRixManager;

/**
 * The home screen's Thing and Mine tabs from the launcher (consent agreed through its dialog), signed in, with
 * the stand-in server holding two devices and one thing.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingMineTabJobsTest extends LauncherApp {

    @Before
    public void setUp() {
        signedInWithTwoDevices();
        System.setProperty("stub.account.password", "p11-secret");
        accessoryPhone();
    }

    @After
    @Override
    public void tearDown() {
        super.tearDown();
        endProcess();
    }

    @Test
    public void thingTabListsTheThingAndRingsIt() throws Exception {
        // The app has run before: the cloud's common config, fetched after consent, shows the Thing tab, and the
        // user bound a tag, which the cloud holds.
        launch();
        waitFor(() -> SybeRixManager.getInstance().isSupportAddThings(app));
        StandInGattTag tag = bindTag("C0:FF:EE:00:11:0A");
        controller.pause().stop().destroy();
        FindMainActivity activity = launch();
        String name = "Tag 0021"; // the cloud named it from its product, by the product id the tag advertises
        selectTab(activity, R.id.action_thing);
        String screen = screen(activity);
        assertTrue(screen, screen.contains(name));
        clickText(activity, name);
        View ring = activity.findViewById(R.id.cl_ring);
        assertNotNull("the thing detail shows its ring button: " + screen(activity), ring);
        ring.performClick();
        waitFor(() -> tag.ringing);
    }

    @Test
    public void mineTabShowsTheAccountAndTurnsFindingOff() throws Exception {
        FindMainActivity activity = launch();
        selectTab(activity, R.id.action_mine);
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Test User") && screen.contains("user@example.com"));
        // Finding is turned on from the same switch first (the account has a password: no verification).
        String findSwitch = activity.getString(R.string.p11_pref_find_switch);
        clickText(activity, findSwitch);
        waitFor(() -> FindSwitchApi.isOn(FindSwitchApi.queryState(app)));
        String deviceId = FindRpmbApi.getDeviceId(app).getData();
        waitFor(() -> SwitchEndpoints.isOpen(deviceId) && PreTokenUtil.getOpenRetryBean() == null);
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }
        // Off: the account's verify page opens; the right password closes finding at the cloud.
        clickText(activity, findSwitch);
        Intent toVerify = shadowOf(app).getNextStartedActivity();
        assertNotNull("turning finding off asks the account to verify first", toVerify);
        verifyWithPassword(toVerify, "p11-secret");
        waitFor(() -> !SwitchEndpoints.isOpen(deviceId) && PreTokenUtil.getCloseRetryBean() == null);
        idle();
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
    }
}
