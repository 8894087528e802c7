/*
 * Each test sends a VIEW intent for a route link, checks that the package manager resolves it to
 * the router activity, then runs that activity and inspects what it started. open() is the shared
 * path: it builds the intent, asserts the resolution and creates the activity with that intent.
 * Each test then reads the next started activity from the router's shadow and checks whether the
 * router is finishing.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.oplus.findmyphone.activity.FindRouteActivity;
import com.oplus.findphone.client.ui.EmergencySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Deep links: the manifest routes a link to FindRouteActivity, which opens the page its pageId names, then closes. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static FindRouteActivity open(String link) {
        // setPackage limits resolution to the app's own package, so only its manifest entries can
        // match the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Only the first match is compared; an empty result makes get(0) throw, which fails the
        // test when no entry handles the link.
        assertEquals(FindRouteActivity.class.getName(), found.get(0).activityInfo.name);
        // setup() runs create, start and resume, so the router has routed and finished before the
        // test looks at it.
        return Robolectric.buildActivity(FindRouteActivity.class, intent).setup().get();
    }

    @Test
    public void pageThreeOpensEmergencySettings() {
        FindRouteActivity route = open("findmyphone://route?pageType=1&pageId=3");
        Intent started = shadowOf(route).getNextStartedActivity();
        assertEquals(EmergencySettingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(route.isFinishing());
    }

    @Test
    public void anEncodedPageExtraReachesThePageAsItsPairs() {
        // The sender encodes the pairs before adding them as the pageExtra parameter.
        FindRouteActivity route = open("findmyphone://route?pageType=1&pageId=3&pageExtra=from%253Dsms%2526tab%253D2");
        // The parameter is percent-encoded twice: URI decoding gives "from%3Dsms%26tab%3D2", and
        // the test expects the started page to get from=sms and tab=2 as separate string extras.
        Intent started = shadowOf(route).getNextStartedActivity();
        assertEquals("sms", started.getStringExtra("from"));
        assertEquals("2", started.getStringExtra("tab"));
    }

    @Test
    public void anUnknownPageOpensNothing() {
        FindRouteActivity route = open("findmyphone://route?pageType=1&pageId=9");
        // pageId 9 matches no page, so nothing is started, yet the router still finishes.
        assertNull(shadowOf(route).getNextStartedActivity());
        assertTrue(route.isFinishing());
    }
}
