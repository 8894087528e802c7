/*
 * Each test opens NetErrorActivity through open() with a title extra and closes its controller
 * when done. The tests check the theme, toolbar and texts, the network button, back handling and
 * how the bottom inset view answers navigation-bar insets. findButton and visibleTexts with
 * collect walk the view tree depth-first, a parent before its children.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.coloros.findmyphone.R;
import com.coloros.galvetro.baseui.BaseActivity;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.common.ui.NetErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The simplest screen built on BaseActivity opens from its intent with the base theme, its toolbar and its texts. */
@RunWith(RobolectricTestRunner.class)
public class NetErrorScreenTest {

    private static ActivityController<NetErrorActivity> open(String title) {
        // The no_net_title extra becomes the toolbar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetErrorActivity.class)
                .putExtra("no_net_title", title);
        return Robolectric.buildActivity(NetErrorActivity.class, intent).setup();
    }

    @Test
    public void opensWithThemeToolbarAndTexts() {
        try (ActivityController<NetErrorActivity> controller = open("Find devices")) {
            NetErrorActivity activity = controller.get();
            // BaseActivity's theme: Material, no window action bar (the screen lays out its own toolbar).
            TypedValue value = new TypedValue();
            // resolveAttribute with resolveRefs true follows attribute references down to the
            // final value.
            assertTrue(activity.getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, value, true));
            // The resolved color is compared as an ARGB int.
            assertEquals(0xFF2B6DE5, value.data);
            // A null support action bar means the theme supplies none.
            assertNull(activity.getSupportActionBar());
            // The screen's layout sits in BaseActivity's content container.
            ViewGroup container = activity.findViewById(BaseActivity.getContainerId());
            // Exactly one child: the screen's own layout.
            assertEquals(1, container.getChildCount());
            COUIToolbar toolbar = activity.findViewById(R.id.toolbar);
            assertEquals("Find devices", toolbar.getTitle().toString());
            // The toolbar has a navigation icon, the entry point for going back.
            assertNotNull(toolbar.getNavigationIcon());
            List<String> texts = visibleTexts(activity.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("No network connection"));
            assertTrue(texts.toString(), texts.contains("Set up network"));
        }
    }

    @Test
    public void actionButtonOpensWifiSettingsAndCloses() {
        try (ActivityController<NetErrorActivity> controller = open("Find devices")) {
            NetErrorActivity activity = controller.get();
            // The search is limited to the no_net_right_now subtree.
            Button action = findButton(activity.findViewById(R.id.no_net_right_now), "Set up network");
            action.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
            assertEquals("com.android.settings", started.getPackage());
            // The screen finishes after starting the system settings page.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backGoesThroughBaseActivitysBackDispatch() {
        try (ActivityController<NetErrorActivity> controller = open("Find devices")) {
            NetErrorActivity activity = controller.get();
            // The back callback is already set after setup, before any back event.
            assertNotNull(activity.backPressedInvoked);
            assertFalse(activity.isFinishing());
            // The registered callback hands the back event to the dispatcher, which finishes the screen.
            activity.onBackInvoked();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void navigationBarInsetOnlyKeptAboveThirtyDp() {
        try (ActivityController<NetErrorActivity> controller = open("Find devices")) {
            NetErrorActivity activity = controller.get();
            View bottom = activity.bottomInsetView;
            float density = activity.getResources().getDisplayMetrics().density;
            // 48 dp is converted to pixels and truncated by the cast; at density 2.0, for example,
            // that is 96 px.
            bottom.dispatchApplyWindowInsets(navigationBarInsets((int) (48 * density)));
            // An inset this large is kept: the view's height equals the inset.
            assertEquals((int) (48 * density), bottom.getLayoutParams().height);
            bottom.dispatchApplyWindowInsets(navigationBarInsets((int) (24 * density)));
            // A 24 dp inset (48 px at density 2.0) is dropped, and the height becomes 0.
            assertEquals(0, bottom.getLayoutParams().height);
        }
    }

    private static android.view.WindowInsets navigationBarInsets(int bottom) {
        // Only the navigation-bar type is set, with a bottom edge alone; every other inset type
        // stays empty.
        return new android.view.WindowInsets.Builder()
                .setInsets(android.view.WindowInsets.Type.navigationBars(), android.graphics.Insets.of(0, 0, 0, bottom))
                .build();
    }

    private static Button findButton(View root, String text) {
        // contentEquals compares the button's CharSequence text directly; the first match in
        // depth-first order wins.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no button in the subtree has that text.
        return null;
    }

    private static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE stops the walk, so none of its children are collected either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; only non-empty TextView texts are collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
