package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.garberex.appcompat.edittext.COUIInputView;
import com.google.gson.JsonObject;
import com.oplus.carlink.controlsdk.CarControlCallback;
import com.oplus.carlink.controlsdk.CarControlCenter;
import com.oplus.carlink.controlsdk.data.CarInfo;
import com.oplus.findphone.client.map.FindMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import findswitch.api.FindSwitchApi;
import pretoken.PreTokenUtil;
import standin.accessory.StandInGattTag;
import standin.cloud.SwitchEndpoints;
import standin.cloud.ThingEndpoints;
import syberix.SybeRixManager;

/**
 * The home screen's Thing and Mine tabs from the launcher (consent agreed through its dialog), signed in, with
 * the stand-in server holding two devices and one thing; on a car that the cloud holds, its ring goes over the car
 * control service, and renaming it, the cloud refuses a blank name and keeps a good one; a tag is renamed and
 * removed from its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingMineTabJobsTest extends LauncherApp {

    @Before
    public void setUp() {
        signedInWithTwoDevices();
        System.setProperty("stub.account.password", "home-secret");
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
        String findSwitch = activity.getString(R.string.pref_find_switch);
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
        verifyWithPassword(toVerify, "home-secret");
        waitFor(() -> !SwitchEndpoints.isOpen(deviceId) && PreTokenUtil.getCloseRetryBean() == null);
        idle();
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
    }

    /**
     * The user's car, bound to this phone in the car control service and held by the cloud with its maker's
     * company id; the Thing tab open on its detail.
     */
    private FindMainActivity carDetail() {
        CarControlCenter.getInstance(app).startCarBinding("brand-21:VIN0021", 0, true, "", new CarControlCallback<CarInfo>() {
            @Override
            public void onResult(CarInfo result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg, String additionalInfo) {
            }
        });
        JsonObject car = new JsonObject();
        car.addProperty("deviceId", "item_car_VIN0021");
        car.addProperty("deviceName", "My car");
        car.addProperty("deviceType", 6);
        car.addProperty("serialNumber", "VIN0021");
        car.addProperty("carlinkCompanyId", "brand-21");
        car.addProperty("owner", TOKEN);
        car.addProperty("bound", true);
        synchronized (ThingEndpoints.THINGS) {
            ThingEndpoints.THINGS.put("item_car_VIN0021", car);
        }
        // The app has run before: the cloud's common config, fetched after consent, shows the Thing tab.
        launch();
        waitFor(() -> SybeRixManager.getInstance().isSupportAddThings(app));
        controller.pause().stop().destroy();
        FindMainActivity activity = launch();
        selectTab(activity, R.id.action_thing);
        clickText(activity, "My car");
        return activity;
    }

    @Test
    public void aCarRingsOverTheCarControlService() {
        FindMainActivity activity = carDetail();
        View ring = activity.findViewById(R.id.cl_ring);
        assertNotNull("the car's detail shows its ring button: " + screen(activity), ring);
        ring.performClick();
        waitFor(() -> CarControlCenter.getInstance(app).commandsFor("brand-21", "VIN0021").contains("CAR-CALL/OPEN"));
    }

    @Test
    public void theCloudRefusesABlankNameAndKeepsAGoodOne() {
        FindMainActivity activity = carDetail();
        rename(activity, "  ");
        waitFor(() -> activity.getString(R.string.name_not_allowed).equals(ShadowToast.getTextOfLatestToast()));
        rename(activity, "Family car");
        waitFor(() -> screen(activity).contains("Family car"));
        synchronized (ThingEndpoints.THINGS) {
            assertEquals("Family car", ThingEndpoints.THINGS.get("item_car_VIN0021").get("deviceName").getAsString());
        }
    }

    private StandInGattTag tag;

    /** A tag the user bound, which the cloud holds; the Thing tab open on its detail. */
    private FindMainActivity tagDetail() {
        launch();
        waitFor(() -> SybeRixManager.getInstance().isSupportAddThings(app));
        tag = bindTag("C0:FF:EE:00:11:0B");
        controller.pause().stop().destroy();
        FindMainActivity activity = launch();
        selectTab(activity, R.id.action_thing);
        clickText(activity, "Tag 0021");
        return activity;
    }

    @Test
    public void aTagIsRenamedFromItsDetail() {
        FindMainActivity activity = tagDetail();
        rename(activity, "My keys");
        waitFor(() -> screen(activity).contains("My keys"));
        synchronized (ThingEndpoints.THINGS) {
            assertTrue(ThingEndpoints.THINGS.values().stream()
                    .anyMatch(t -> "My keys".equals(t.get("deviceName").getAsString())));
        }
    }

    @Test
    public void aTagIsRemovedFromItsDetail() {
        FindMainActivity activity = tagDetail();
        clickText(activity, activity.getString(R.string.dialog_remove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.thing_removed).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (ThingEndpoints.THINGS) {
            assertTrue(ThingEndpoints.THINGS.isEmpty());
        }
        assertNull("the tag dropped its owner", tag.ownerHash);
    }

    private static void rename(FindMainActivity activity, String name) {
        clickText(activity, activity.getString(R.string.rename_title));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        COUIInputView input = dialog.findViewById(R.id.thing_input_edit_text);
        input.getEditText().setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
