/*
 * Checks the home screen right after launch: signed out it shows the guide panel, and recreating
 * the activity keeps its view model without leaving the old screen's route observers in it.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.view.HomePageGuidePanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The home screen from the launcher as a user starts it (consent agreed through its dialog). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest extends LauncherApp {

    @Test
    public void signedOutTheHomeShowsTheLoginPanel() {
        signOut(); // no token: not signed in
        // first walks only views whose own visibility and every ancestor's are VISIBLE, so finding
        // the panel already implies it is visible.
        View panel = first(launch().getWindow().getDecorView(), HomePageGuidePanelLayout.class);
        assertNotNull("the login panel is shown", panel);
        assertTrue(panel.isShown());
    }

    @Test
    public void aRecreatedHomeScreenLeavesNoRouteObserverOfTheOldScreenInItsViewModel() {
        signOut();
        FindMainActivity home = launch();
        FindMainViewModel model = new ViewModelProvider(home).get(FindMainViewModel.class);
        // The private wrappers map is read by reflection and the same instance is kept, so its
        // size after recreation shows what the old screen left behind.
        Map<?, ?> routeObservers = ReflectionHelpers.getField(model.getIntentExtras(), "wrappers");
        int observers = routeObservers.size();

        controller.recreate();
        idle();

        // The same model after recreate shows it outlived the old activity, so equal sizes mean
        // that activity's observers were removed.
        assertSame(model, new ViewModelProvider(controller.get()).get(FindMainViewModel.class));
        assertEquals(observers, routeObservers.size());
    }
}
