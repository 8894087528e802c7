package home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.oplus.findphone.client.view.HomePageGuidePanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen from the launcher as a user starts it (consent agreed through its dialog). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest extends LauncherApp {

    @Test
    public void signedOutTheHomeShowsTheLoginPanel() {
        signOut(); // no token: not signed in
        View panel = first(launch().getWindow().getDecorView(), HomePageGuidePanelLayout.class);
        assertNotNull("the login panel is shown", panel);
        assertTrue(panel.isShown());
    }
}
