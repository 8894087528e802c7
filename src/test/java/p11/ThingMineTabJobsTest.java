package p11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.basecommon.error.FindError;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.google.gson.JsonObject;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.util.CommonUtilities;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;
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

import app.galvetro2.MainProcessInitializer;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import kvstore.KvManager;
import obrivo.SwitchCloseProcess;
import obrivo.SwitchOpenProcess;
import pretoken.PreTokenUtil;
import standin.accessory.FindmyAccessoryService;
import standin.accessory.StandInGattTag;
import standin.accessory.StandInTags;
import standin.account.AccountVerifyPage;

import standin.cloud.CloudServer;
import standin.cloud.SwitchEndpoints;
import standin.cloud.ThingEndpoints;
import syberix.SybeRixManager;

/**
 * The home screen's Thing and Mine tabs from the launcher (consent agreed through its dialog), signed in, with
 * the stand-in server holding two devices and one thing.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingMineTabJobsTest {
    private static final String TOKEN = "p11-token";
    private CloudServer server;
    private ActivityController<FindMainActivity> controller;

    /** The stand-in server runs before the app starts, so the app's base URL points at it. */
    @BeforeClass
    public static void startServer() {
        CloudServer.startDefault();
    }

    @Before
    public void setUp() {
        server = CloudServer.startDefault();
        // Animations end at once (as with the developer option), so idling the looper does not run their frames.
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.animation.ValueAnimator.class, "setDurationScale",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(float.class, 0f));
        Application app = RuntimeEnvironment.getApplication();
        // The phone is on a Wi-Fi that reaches the internet, as a phone names its network.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The permissions the home screen asks for, as a user who allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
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
        // A new app process: no tap taken yet (the debounce's time is static, the test clock restarts), and the
        // work after consent (config fetches) not done yet.
        CommonUtilities.lastCallTime = 0;
        ReflectionHelpers.<AtomicBoolean>getStaticField(MainProcessInitializer.class, "sInitedAfterCta").set(false);
        System.setProperty("stub.account.name", "user@example.com");
        System.setProperty("stub.account.userName", "Test User");
        System.setProperty("stub.account.token", TOKEN);
        System.setProperty("stub.account.ssoid", "1001");
        System.setProperty("stub.account.password", "p11-secret");
        server.state.putDevice(TOKEN, "phone-2", device("Second phone", 2, "39.91,116.40"));
        server.state.putDevice(TOKEN, "watch-1", device("My watch", 4, "39.92,116.41"));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        synchronized (ThingEndpoints.THINGS) {
            ThingEndpoints.THINGS.clear();
        }
        SwitchOpenProcess.step2Running.set(false);
        SwitchCloseProcess.step2Running.set(false);
        KvManager.instance = null;
        for (String key : new String[] {"name", "userName", "token", "ssoid", "password"}) {
            System.clearProperty("stub.account." + key);
        }
        FindProviders.getAccountProvider(RuntimeEnvironment.getApplication()).refreshAccountState();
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

    private static void idle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the launcher activity and agrees to the consent dialog like a user. */
    private FindMainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), FindMainActivity.class))
                // Started by the launcher, as its referrer names it.
                .putExtra(Intent.EXTRA_REFERRER, android.net.Uri.parse("android-app://com.android.launcher"));
        controller = Robolectric.buildActivity(FindMainActivity.class, intent).setup();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            Button agree = findButton(consent.getWindow().getDecorView());
            assertNotNull("the consent dialog has an agree button", agree);
            agree.performClick();
            idle();
        }
        return controller.get();
    }

    private static Button findButton(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = findButton(group.getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
        return out;
    }

    private static String screen(FindMainActivity activity) {
        return String.join("|", texts(activity.getWindow().getDecorView(), new ArrayList<>()));
    }

    private static void selectTab(FindMainActivity activity, int itemId) {
        COUINavigationView nav = activity.findViewById(com.coloros.findmyphone.R.id.bottom_navigation);
        assertNotNull("the tab " + itemId + " is in the navigation: " + screen(activity), nav.getMenu().findItem(itemId));
        nav.setSelectedItemId(itemId);
        idle();
    }

    /** Clicks the nearest clickable view that holds the visible text. */
    private static void clickText(FindMainActivity activity, String text) {
        View target = viewWithText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is on the screen: " + screen(activity), target);
        View v = target;
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        (v != null ? v : target).performClick();
        idle();
    }

    private static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = viewWithText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void thingTabListsTheThingAndRingsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app has run before: the cloud's common config, fetched after consent, shows the Thing tab, and the
        // user bound a tag, which the cloud holds.
        launch();
        waitFor(() -> SybeRixManager.getInstance().isSupportAddThings(app));
        StandInGattTag tag = bindTag(app, "C0:FF:EE:00:11:0A");
        controller.pause().stop().destroy();
        FindMainActivity activity = launch();
        String name;
        synchronized (ThingEndpoints.THINGS) {
            name = ThingEndpoints.THINGS.values().iterator().next().get("deviceName").getAsString();
        }
        selectTab(activity, com.coloros.findmyphone.R.id.action_thing);
        String screen = screen(activity);
        assertTrue(screen, screen.contains(name));
        clickText(activity, name);
        View ring = activity.findViewById(com.coloros.findmyphone.R.id.cl_ring);
        assertNotNull("the thing detail shows its ring button: " + screen(activity), ring);
        ring.performClick();
        waitFor(() -> tag.ringing);
    }

    /** A tag advertising at the address, bound through the Thing tab's view model (scan, then bind). */
    private static StandInGattTag bindTag(Application app, String address) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildContentProvider(FindmyAccessoryService.class).create(FindmyAccessoryService.AUTHORITY);
        StandInGattTag tag = new StandInGattTag("SN0011A", new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, 0x0A},
                new byte[16], 0x3412, "0021");
        StandInTags.advertise(new StandInTags.Tag("Key tag", address, new byte[] {0x12, 0x34},
                new byte[] {0x01, 0x00, 0x21}, (byte) 3));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
                .getRemoteLeDevice(address, BluetoothDevice.ADDRESS_TYPE_RANDOM);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt host = shadowOf(gatt);
            host.addDiscoverableService(tag.service());
            host.setGattCallback(tag.link(host.getGattCallback()));
            host.notifyConnection(address);
        });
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
        Application app = RuntimeEnvironment.getApplication();
        FindMainActivity activity = launch();
        selectTab(activity, com.coloros.findmyphone.R.id.action_mine);
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Test User") && screen.contains("user@example.com"));
        // Finding is turned on from the same switch first (the account has a password: no verification).
        String findSwitch = activity.getString(com.coloros.findmyphone.R.string.p11_pref_find_switch);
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
        assertEquals(VerifySystemBasicMainActivity.class.getName(), toVerify.getComponent().getClassName());
        VerifySystemBasicMainActivity main = Robolectric.buildActivity(VerifySystemBasicMainActivity.class, toVerify)
                .setup().get();
        ShadowActivity.IntentForResult pageRequest = shadowOf(main).getNextStartedActivityForResult();
        VerifySysWebExtActivity page = Robolectric.buildActivity(VerifySysWebExtActivity.class, pageRequest.intent)
                .setup().get();
        idle();
        WebView web = findWebView(page.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("VerifySys");
        bridge.getClass().getMethod("onFinish", String.class).invoke(bridge,
                AccountVerifyPage.submit(shadowOf(web).getLastLoadedUrl(), "p11-secret"));
        idle();
        shadowOf(main).receiveResult(pageRequest.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(() -> !SwitchEndpoints.isOpen(deviceId) && PreTokenUtil.getCloseRetryBean() == null);
        idle();
        assertFalse(SwitchEndpoints.isOpen(deviceId));
        assertTrue(FindSwitchApi.isOff(FindSwitchApi.queryState(app)));
    }

    private static void waitFor(BooleanSupplier done) {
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

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
