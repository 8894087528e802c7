package home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.findmyphone.R;
import com.coloros.galvetro.basecommon.error.FindError;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.google.gson.JsonObject;
import com.oplus.StartedApp;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.util.CommonUtilities;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.galvetro2.MainProcessInitializer;
import standin.accessory.FindmyAccessoryService;
import standin.accessory.StandInGattTag;
import standin.cloud.ThingEndpoints;

/**
 * What the home-screen tests share: a new app process whose user allowed the home screen's permissions, the home screen
 * started from the launcher (consent agreed through its dialog), and its screen read and tapped by text.
 */
public abstract class LauncherApp extends StartedApp {
    protected static final String TOKEN = "home-token";
    protected ActivityController<FindMainActivity> controller;

    @Before
    public void newProcess() {
        wifi();
        // Animations end at once (as with the developer option), so idling the looper does not run their frames.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        // No tap taken yet (the debounce's time is static, the test clock restarts), and the work after consent
        // (config fetches) not done yet.
        CommonUtilities.lastCallTime = 0;
        ReflectionHelpers.<AtomicBoolean>getStaticField(MainProcessInitializer.class, "sInitedAfterCta").set(false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        synchronized (ThingEndpoints.THINGS) {
            ThingEndpoints.THINGS.clear();
        }
        signOut();
    }

    /** Signed in, on a Wi-Fi that reaches the internet; the account's cloud holds two more devices. */
    protected void signedInWithTwoDevices() {
        validatedWifi();
        signIn("user@example.com", "Test User", TOKEN, "1001");
        server.state.putDevice(TOKEN, "phone-2", device("Second phone", 2, "39.91,116.40"));
        server.state.putDevice(TOKEN, "watch-1", device("My watch", 4, "39.92,116.41"));
    }

    private static JsonObject device(String name, int type, String coordinate) {
        JsonObject d = new JsonObject();
        d.addProperty("deviceName", name);
        d.addProperty("deviceType", type);
        d.addProperty("deviceModel", "model-" + type);
        d.addProperty("onlineStatus", 1);
        d.addProperty("deviceStatus", 1);
        d.addProperty("coordinate", coordinate);
        d.addProperty("poi", "Test street");
        d.addProperty("formatOnlineTime", String.valueOf(System.currentTimeMillis()));
        return d;
    }

    protected static void idle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the launcher activity as the launcher does and agrees to the consent dialog like a user. */
    protected FindMainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, FindMainActivity.class))
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.launcher"));
        controller = Robolectric.buildActivity(FindMainActivity.class, intent).setup();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            Button agree = first(consent.getWindow().getDecorView(), Button.class);
            assertNotNull("the consent dialog has an agree button", agree);
            agree.performClick();
            idle();
        }
        return controller.get();
    }

    /** The view and the views under it that are visible, with their parents, in order. */
    protected static List<View> shown(View view, List<View> out) {
        if (view.getVisibility() == View.VISIBLE) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static <T> T first(View root, Class<T> type) {
        return shown(root, new ArrayList<>()).stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The visible texts under the view. */
    protected static String texts(View view) {
        return shown(view, new ArrayList<>()).stream().filter(v -> v instanceof TextView)
                .map(v -> ((TextView) v).getText().toString()).filter(t -> !t.isEmpty()).collect(Collectors.joining("|"));
    }

    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the nearest clickable view that holds the visible text, scrolling the lists down to it as a user does. */
    protected static void clickText(Activity activity, String text) {
        View target = null;
        for (int i = 0; target == null && i < 10; i++) {
            List<View> views = shown(activity.getWindow().getDecorView(), new ArrayList<>());
            target = views.stream().filter(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                    .findFirst().orElse(null);
            if (target == null) {
                views.stream().filter(v -> v instanceof RecyclerView).forEach(v -> v.scrollBy(0, v.getHeight() / 2));
                ShadowLooper.idleMainLooper();
            }
        }
        assertNotNull(text + " is on the screen: " + screen(activity), target);
        View v = target;
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        (v != null ? v : target).performClick();
        idle();
    }

    /**
     * A phone that joins accessories: the accessory service app (its PTC meta-data and version) and Bluetooth's
     * auto-accept pairing property.
     */
    void accessoryPhone() {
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

    /** A tag advertising at the address, bound through the Thing tab's view model (scan, then bind). */
    StandInGattTag bindTag(String address) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildContentProvider(FindmyAccessoryService.class).create(FindmyAccessoryService.AUTHORITY);
        StandInGattTag tag = ble.ThingAccessoryJobsTest.tagAt(address, "SN0011A");
        ThingViewModel vm = new ThingViewModel();
        ThingInfo filter = new ThingInfo();
        filter.setBluetoothId(address);
        AtomicReference<ThingInfo> found = new AtomicReference<>();
        vm.scanThing(app, filter).observeForever(t -> found.compareAndSet(null, t));
        waitFor(() -> found.get() != null);
        LiveData<FindError> bound = vm.bindThing(app, 60000, found.get(), "home-bind");
        waitFor(() -> bound.getValue() != null);
        assertTrue(String.valueOf(bound.getValue()), FindError.isSuccess(bound.getValue()));
        return tag;
    }


    static void selectTab(FindMainActivity activity, int itemId) {
        COUINavigationView nav = activity.findViewById(R.id.bottom_navigation);
        assertNotNull("the tab " + itemId + " is in the navigation: " + screen(activity), nav.getMenu().findItem(itemId));
        nav.setSelectedItemId(itemId);
        idle();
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
