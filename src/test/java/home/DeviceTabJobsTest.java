/*
 * Runs the Device tab against the server seeded in setUp with the two devices and one thing owned
 * by the signed-in token, checking what the user sees and which commands reach the server. Each
 * test launches the home screen, opens a device row through clickDevice, then acts on its detail.
 * Sent commands are read back through sentTypes, a snapshot taken under the store's lock. The two
 * history tests share historyWithAnEarlierPlace, which puts an older place behind the newest one
 * so only the history page can show it.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.coloros.findmyphone.R;
import com.google.gson.JsonObject;
import com.oplus.findphone.client.map.FindMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.InstructionEndpoints;
import standin.cloud.ThingEndpoints;

/**
 * The home screen's Device tab from the launcher as a user runs it (consent agreed through its dialog): a signed-in
 * account whose stand-in server holds two devices and one thing.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabJobsTest extends LauncherApp {
    /**
     * Instruction type codes as stored in each sent entry's instructionType, compared against
     * sentTypes().
     */
    private static final int LOCATION = 0x0c;
    private static final int RING = 0x0f;
    private static final int ERASE_DATA = 0x33;

    @Before
    public void setUp() {
        signedInWithTwoDevices();
        JsonObject thing = new JsonObject();
        thing.addProperty("deviceId", "item_v1_sn1");
        thing.addProperty("deviceName", "Key tag");
        thing.addProperty("owner", TOKEN);
        thing.addProperty("bound", true);
        thing.addProperty("coordinate", "39.90,116.39");
        // THINGS is a static map shared by all tests, so it is written under its own lock and
        // cleared in the inherited tearDown.
        synchronized (ThingEndpoints.THINGS) {
            ThingEndpoints.THINGS.put("item_v1_sn1", thing);
        }
    }

    /**
     * Unlike a plain row click, this falls back to the row itself when it has no clickable
     * container; only attached rows are searched.
     */
    private static void clickDevice(FindMainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.pull_refresh_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(name)) {
                View target = child.findViewById(R.id.device_clickable_container);
                (target != null ? target : child).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not in the device list: " + screen(activity));
    }

    /**
     * Copies the codes under the store's lock, so later sends do not change the returned list; a
     * sent entry without instructionType would throw here.
     */
    private List<Integer> sentTypes() {
        List<Integer> types = new ArrayList<>();
        InstructionEndpoints.Store store = InstructionEndpoints.store(server);
        synchronized (store) {
            for (JsonObject sent : store.sent) {
                types.add(sent.get("instructionType").getAsInt());
            }
        }
        return types;
    }

    @Test
    public void homeShowsTheMapAndTheDeviceTabListsBothDevices() {
        FindMainActivity activity = launch();
        TextureMapView map = activity.findViewById(R.id.mapView);
        assertNotNull(map);
        // isShown needs every ancestor visible, so the map must be on screen, not only inflated.
        assertTrue(map.isShown());
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Second phone"));
        assertTrue(screen, screen.contains("My watch"));
    }

    @Test
    public void ringingADeviceSendsTheRingCommandToTheServer() {
        FindMainActivity activity = launch();
        clickDevice(activity, "Second phone");
        activity.findViewById(R.id.ring_item).performClick();
        idle();
        assertTrue("the ring command reached the server: " + sentTypes(), sentTypes().contains(RING));
    }

    @Test
    public void locatingADeviceSendsTheLocationCommand() {
        FindMainActivity activity = launch();
        clickDevice(activity, "Second phone");
        // Several toolbars may be visible; the detail's one is picked as the first whose menu
        // holds the refresh item.
        Toolbar toolbar = (Toolbar) shown(activity.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof Toolbar && ((Toolbar) v).getMenu().findItem(R.id.refresh) != null)
                .findFirst().orElse(null);
        assertNotNull("the detail toolbar has the refresh (locate) item", toolbar);
        // Counts location commands sent before the tap, so one sent earlier cannot make the test
        // pass; the count must grow.
        long before = sentTypes().stream().filter(t -> t == LOCATION).count();
        // Runs the refresh item's action as a menu tap would, with no flags.
        toolbar.getMenu().performIdentifierAction(R.id.refresh, 0);
        idle();
        assertTrue("the location command reached the server: " + sentTypes(),
                sentTypes().stream().filter(t -> t == LOCATION).count() > before);
    }

    @Test
    public void historyOpensWithTheDeviceLocations() {
        FindMainActivity activity = historyWithAnEarlierPlace("39.91,116.40", "History street");
        String screen = screen(activity);
        assertTrue(screen, screen.contains("History street"));
    }

    @Test
    public void aHistoryPlaceWithoutItsLongitudeStillOpensOnTheMap() {
        // '39.91,' leaves the longitude empty after the comma; the test passes if tapping the
        // place leaves the history page for the map.
        FindMainActivity activity = historyWithAnEarlierPlace("39.91,", "Half street");
        clickText(activity, "Half street");
        assertFalse("the history page gave way to the map: " + screen(activity), screen(activity).contains("Half street"));
    }

    /** The second phone has an earlier place and a last one; its history page is opened from its detail. */
    private FindMainActivity historyWithAnEarlierPlace(String coordinate, String street) {
        long now = System.currentTimeMillis();
        // The earlier place is 3,600,000 ms (one hour) older than the last one, so the last place
        // is the newest and the detail shows only it.
        server.state.addLocation("phone-2", coordinate, street, 1, now - 3_600_000L);
        server.state.addLocation("phone-2", "39.91,116.41", "Last street", 1, now);
        FindMainActivity activity = launch();
        clickDevice(activity, "Second phone");
        // Checked before history opens, so the street seen later can only come from the history
        // page.
        assertFalse("the list shows only the last place", screen(activity).contains(street));
        clickText(activity, activity.getString(R.string.find_my_device_history));
        return activity;
    }

    @Test
    public void eraseAsksForVerificationBeforeAnyEraseCommand() {
        FindMainActivity activity = launch();
        clickDevice(activity, "Second phone");
        activity.findViewById(R.id.settings_item).performClick();
        idle();
        // The erase panel opens in a bottom sheet; its next button starts the account's verification.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the erase panel is shown", sheet);
        View next = sheet.findViewById(R.id.nbt_erase_datak_mode_next);
        assertNotNull("the erase panel has its next button", next);
        next.performClick();
        idle();
        // Read from the activity's shadow, so only activities this activity started count.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a verification screen was opened", started);
        assertEquals("the account's verification page",
                com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity.class.getName(),
                started.getComponent().getClassName());
        // 0x33 is the erase code; no sent entry may carry it while verification is still open.
        assertFalse("no erase command before verification", sentTypes().contains(ERASE_DATA));
    }
}
