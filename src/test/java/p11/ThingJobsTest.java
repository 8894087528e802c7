package p11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.coloros.findmyphone.R;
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

import standin.cloud.ThingEndpoints;
import syberix.SybeRixManager;

/**
 * Thing tab jobs from the launcher, signed in, on a car that the cloud holds: its ring goes over the car control
 * service; renaming it, the cloud refuses a blank name and keeps a good one.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingJobsTest extends LauncherApp {

    @Before
    public void setUp() {
        signedInWithTwoDevices();
        accessoryPhone();
    }

    @After
    @Override
    public void tearDown() {
        super.tearDown();
        endProcess();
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
        waitFor(() -> activity.getString(R.string.p11_name_not_allowed).equals(ShadowToast.getTextOfLatestToast()));
        rename(activity, "Family car");
        waitFor(() -> screen(activity).contains("Family car"));
        synchronized (ThingEndpoints.THINGS) {
            assertEquals("Family car", ThingEndpoints.THINGS.get("item_car_VIN0021").get("deviceName").getAsString());
        }
    }

    private static void rename(FindMainActivity activity, String name) {
        clickText(activity, activity.getString(R.string.p11_rename_title));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        COUIInputView input = dialog.findViewById(R.id.thing_input_edit_text);
        input.getEditText().setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
