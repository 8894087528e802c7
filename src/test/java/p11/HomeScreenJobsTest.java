package p11;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.view.HomePageGuidePanelLayout;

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

import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

/**
 * The home screen from the launcher as a user starts it (consent agreed through its dialog): signed out, it shows
 * the login panel. The signed-in jobs (device list, ring, locate, history, erase, thing tab, mine tab) wait in
 * src/test/pending/p11.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {
    private ActivityController<FindMainActivity> controller;

    /** The stand-in server runs before the app starts, so the app's base URL points at it. */
    @BeforeClass
    public static void startServer() {
        CloudServer.startDefault();
    }

    @Before
    public void setUp() {
        // Animations end at once (as with the developer option), so idling the looper does not run their frames.
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.animation.ValueAnimator.class, "setDurationScale",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(float.class, 0f));
        Application app = RuntimeEnvironment.getApplication();
        // The phone is on Wi-Fi, as a phone names its network.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // The permissions the home screen asks for, as a user who allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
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

    @Test
    public void signedOutTheHomeShowsTheLoginPanel() {
        System.clearProperty("stub.account.token"); // no token: not signed in
        FindMainActivity activity = launch();
        View panel = findPanel(activity.getWindow().getDecorView());
        assertNotNull("the login panel is shown", panel);
        assertTrue(panel.isShown());
    }

    private static View findPanel(View view) {
        if (view instanceof HomePageGuidePanelLayout && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findPanel(g.getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
