/*
 * Each test seeds the server's account and devices, launches the home screen through the inherited
 * helpers, taps a device row by its visible name, then checks the detail, its dialogs or the
 * intents it started. Dialogs are read as ShadowDialog's latest dialog, so each check comes
 * straight after the tap that opened it.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.view.HomePageGuidePanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.crash.AppConfig;

/**
 * A device's detail on the home screen's Device tab, from the launcher (consent agreed through its dialog): the
 * erase panel, navigation, the ring button; and signing in from the signed-out home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailJobsTest extends LauncherApp {

    /**
     * Searches only the rows the RecyclerView has attached (getChildCount counts laid-out
     * children, not adapter items), so a device scrolled out of view ends in the AssertionError
     * below.
     */
    private static void clickDevice(FindMainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.pull_refresh_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Matches a substring of the row's '|'-joined visible texts, so the first row whose
            // texts merely contain the name is the one tapped.
            if (texts(child).contains(name)) {
                child.findViewById(R.id.device_clickable_container).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not in the device list: " + screen(activity));
    }

    @Test
    public void theErasePanelNamesTheAccountTheDeviceStaysLinkedTo() {
        signedInWithTwoDevices();
        FindMainActivity activity = launch();
        clickDevice(activity, "Second phone");
        // On the detail, the settings item opens the erase panel as a dialog, which is then taken
        // as the latest dialog.
        activity.findViewById(R.id.settings_item).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        String panel = texts(sheet.getWindow().getDecorView());
        // The account email from signedInWithTwoDevices is formatted into the string resource, so
        // only the account part is fixed by the test.
        assertTrue(panel, panel.contains(activity.getString(R.string.um_activation_lock, "user@example.com")));
    }

    /** The detail of the second phone, located in the cloud, with this phone's own fix and a map app installed. */
    private FindMainActivity detailWithFix(double latitude, double longitude) {
        signedInWithTwoDevices();
        // The cloud location is the same 39.91,116.40 the device was seeded with, so the
        // navigation target stays fixed whatever fix the caller passes.
        server.state.addLocation("phone-2", "39.91,116.40", "Far street", 1, System.currentTimeMillis());
        newLocationProcess();
        gpsFix(latitude, longitude, 10f);
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap"; // a map app the choice offers
        shadowOf(app.getPackageManager()).installPackage(amap);
        FindMainActivity activity = launch();
        clickDevice(activity, "Second phone");
        // Navigation is tapped here, so callers check what it produced: a map-app chooser, or none
        // next to the device.
        activity.findViewById(R.id.map_navigation_item).performClick();
        idle();
        return activity;
    }

    @Test
    public void navigateOpensTheMapAppAtAFarDevicesPlace() {
        // Against the device's 39.91,116.40 this fix is about 8.7 degrees of latitude and 5 of
        // longitude away.
        detailWithFix(31.23, 121.47); // this phone's own fix, a thousand km away
        Dialog chooser = ShadowDialog.getLatestDialog();
        // A null dialog short-circuits to false instead of throwing; the installed app's row must
        // also be visible.
        assertTrue("the map-app choice opened", chooser != null && chooser.isShowing()
                && chooser.findViewById(R.id.amap).isShown());
        chooser.findViewById(R.id.amap).performClick();
        // Takes the next queued started intent; if the tap started nothing it is null and the next
        // line throws.
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", map.getPackage());
        // The seeded 116.40 appears as 116.4, so the coordinate is printed as a number, not copied
        // as text; the surrounding & make lat and lon whole parameters.
        assertTrue(map.getDataString(), map.getDataString().contains("&lat=39.91&lon=116.4&"));
    }

    @Test
    public void navigateIsGreyNextToTheDevice() {
        // The fix is 0.00003 degrees off on each axis, about 3 m of latitude.
        FindMainActivity activity = detailWithFix(39.91003, 116.40003); // a few metres from the device
        assertEquals(activity.getColor(R.color.navigation_text_gray),
                ((TextView) activity.findViewById(R.id.map_navigation)).getCurrentTextColor());
        Dialog last = ShadowDialog.getLatestDialog();
        // The consent dialog from launch may still be the latest dialog, so any latest dialog
        // without the chooser's row also passes.
        assertTrue("no map-app choice", last == null || last.findViewById(R.id.amap) == null);
    }

    @Test
    public void signingInFromTheHomeScreenHidesTheSignedOutPanelAndOffersToTurnFindingOn() {
        signOut();
        AppConfig.getInstance().setActive(true); // a new process: the guide to turn finding on not shown yet
        FindMainActivity activity = launch();
        HomePageGuidePanelLayout panel = first(activity.getWindow().getDecorView(), HomePageGuidePanelLayout.class);
        assertNotNull("the signed-out panel is shown", panel);
        // The account is seeded after launch, so the app only learns of it through the sign-in
        // tap.
        signedInWithTwoDevices(); // the account the user signs in with on the sign-in page
        clickText(activity, activity.getString(R.string.btn_to_login));
        assertTrue(screen(activity), screen(activity).contains("Second phone"));
        // BottomSheetBehavior.from throws unless the panel's layout params carry a bottom-sheet
        // behavior.
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(panel);
        assertEquals("the signed-out panel is hidden", BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
        // Beyond the hidden state, the panel's top must lie at or below its parent's height.
        assertTrue("and moved below the screen", panel.getTop() >= ((View) panel.getParent()).getHeight());
        Dialog guide = ShadowDialog.getLatestDialog();
        // isShowing is called with no null check, so the test errors rather than fails if no
        // dialog was ever shown.
        assertTrue("finding is off: the guide to turn it on is shown", guide.isShowing()
                && texts(guide.getWindow().getDecorView()).contains(activity.getString(R.string.guide_open_title)));
    }

    @Test
    public void aPhonesDetailShowsItsRingButton() {
        signedInWithTwoDevices();
        FindMainActivity activity = launch();
        clickDevice(activity, "Second phone");
        // isShown needs the view and all its ancestors visible, so the button must be on screen,
        // not just inflated.
        assertTrue("the ring button is shown", activity.findViewById(R.id.ring_item).isShown());
    }
}
