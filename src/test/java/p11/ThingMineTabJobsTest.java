package p11;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.basecommon.error.FindError;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.map.FindMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import findswitch.api.FindSwitchApi;
import pretoken.PreTokenUtil;
import standin.accessory.FindmyAccessoryService;
import standin.accessory.StandInGattTag;
import standin.cloud.SwitchEndpoints;
import standin.cloud.ThingEndpoints;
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
        // A phone that joins accessories: the accessory service app (its PTC meta-data and version) and
        // Bluetooth's auto-accept pairing property.
        PackageInfo accessory = new PackageInfo();
        accessory.packageName = "com.heytap.accessory";
        accessory.setLongVersionCode(15007005L);
        accessory.applicationInfo = new ApplicationInfo();
        accessory.applicationInfo.packageName = accessory.packageName;
        accessory.applicationInfo.metaData = new Bundle();
        accessory.applicationInfo.metaData.putInt("com.oplus.pantaconnect.support", 1);
        shadowOf(app.getPackageManager()).installPackage(accessory);
        ShadowSystemProperties.override("persist.sys.bluetooth.support_fmp_pair", "1");
    }

    @After
    @Override
    public void tearDown() {
        super.tearDown();
        endProcess();
    }

    private static void selectTab(FindMainActivity activity, int itemId) {
        COUINavigationView nav = activity.findViewById(R.id.bottom_navigation);
        assertNotNull("the tab " + itemId + " is in the navigation: " + screen(activity), nav.getMenu().findItem(itemId));
        nav.setSelectedItemId(itemId);
        idle();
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
        String name;
        synchronized (ThingEndpoints.THINGS) {
            name = ThingEndpoints.THINGS.values().iterator().next().get("deviceName").getAsString();
        }
        selectTab(activity, R.id.action_thing);
        String screen = screen(activity);
        assertTrue(screen, screen.contains(name));
        clickText(activity, name);
        View ring = activity.findViewById(R.id.cl_ring);
        assertNotNull("the thing detail shows its ring button: " + screen(activity), ring);
        ring.performClick();
        waitFor(() -> tag.ringing);
    }

    /** A tag advertising at the address, bound through the Thing tab's view model (scan, then bind). */
    private StandInGattTag bindTag(String address) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildContentProvider(FindmyAccessoryService.class).create(FindmyAccessoryService.AUTHORITY);
        StandInGattTag tag = p9.ThingAccessoryJobsTest.tagAt(address, "SN0011A");
        ThingViewModel vm = new ThingViewModel();
        ThingInfo filter = new ThingInfo();
        filter.setBluetoothId(address);
        AtomicReference<ThingInfo> found = new AtomicReference<>();
        vm.scanThing(app, filter).observeForever(t -> found.compareAndSet(null, t));
        waitFor(() -> found.get() != null);
        LiveData<FindError> bound = vm.bindThing(app, 60000, found.get(), "p11-bind");
        waitFor(() -> bound.getValue() != null);
        assertTrue(String.valueOf(bound.getValue()), FindError.isSuccess(bound.getValue()));
        return tag;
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

    /** Waits (up to 15 s, the looper's clock going on) until the app is done. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("waited for the app", done.getAsBoolean());
    }
}
