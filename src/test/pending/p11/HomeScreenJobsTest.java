package com.oplus.findphone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.google.gson.JsonObject;
import com.oplus.findphone.client.map.FindMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;
import standin.cloud.InstructionEndpoints;
import standin.cloud.ThingEndpoints;

/**
 * Pending (not compiled) until FindMainActivity and its screens build; it belongs in
 * src/test/java/com/oplus/findphone/client/.
 *
 * The jobs of the home screen, run from the launcher as a user runs them: a signed-in account whose
 * stand-in server holds two devices and one thing; the consent is agreed through its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {
    private static final String TOKEN = "p11-token";
    private static final int LOCATION = 0x0c;
    private static final int RING = 0x0f;
    private static final int ERASE_DATA = 0x33;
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
        // The phone is on Wi-Fi, as a phone names its network.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // A Wi-Fi that reaches the internet, as the device list checks before it asks the server.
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
        signIn(true);
        server.state.putDevice(TOKEN, "phone-2", device("Second phone", 2, "39.91,116.40"));
        server.state.putDevice(TOKEN, "watch-1", device("My watch", 4, "39.92,116.41"));
        JsonObject thing = new JsonObject();
        thing.addProperty("deviceId", "item_v1_sn1");
        thing.addProperty("deviceName", "Key tag");
        thing.addProperty("owner", TOKEN);
        thing.addProperty("bound", true);
        thing.addProperty("coordinate", "39.90,116.39");
        synchronized (ThingEndpoints.THINGS) {
            ThingEndpoints.THINGS.put("item_v1_sn1", thing);
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        synchronized (ThingEndpoints.THINGS) {
            ThingEndpoints.THINGS.clear();
        }
    }

    private static void signIn(boolean signedIn) {
        if (signedIn) {
            System.setProperty("stub.account.name", "user@example.com");
            System.setProperty("stub.account.userName", "Test User");
            System.setProperty("stub.account.token", TOKEN);
            System.setProperty("stub.account.ssoid", "1001");
        } else {
            System.clearProperty("stub.account.token");
        }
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
        MenuItem item = nav.getMenu().findItem(itemId);
        assertNotNull(item);
        nav.setSelectedItemId(itemId);
        idle();
    }

    private static void clickDevice(FindMainActivity activity, String name) {
        RecyclerView list = activity.findViewById(com.coloros.findmyphone.R.id.pull_refresh_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (String.join("|", texts(child, new ArrayList<>())).contains(name)) {
                View target = child.findViewById(com.coloros.findmyphone.R.id.device_clickable_container);
                (target != null ? target : child).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not in the device list: " + screen(activity));
    }

    private static androidx.appcompat.widget.Toolbar toolbarWith(View view, int itemId) {
        if (view instanceof androidx.appcompat.widget.Toolbar
                && ((androidx.appcompat.widget.Toolbar) view).getMenu().findItem(itemId) != null) {
            return (androidx.appcompat.widget.Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                androidx.appcompat.widget.Toolbar t = toolbarWith(g.getChildAt(i), itemId);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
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
    public void thingTabListsTheThingAndRingsIt() {
        FindMainActivity activity = launch();
        selectTab(activity, com.coloros.findmyphone.R.id.action_thing);
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Key tag"));
        clickText(activity, "Key tag");
        View ring = activity.findViewById(com.coloros.findmyphone.R.id.cl_ring);
        assertNotNull("the thing detail shows its ring button: " + screen(activity), ring);
        ring.performClick();
        idle();
        View loading = activity.findViewById(com.coloros.findmyphone.R.id.ring_loading_view);
        assertNotNull(loading);
    }}
