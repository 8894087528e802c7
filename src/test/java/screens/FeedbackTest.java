/*
 * Builds the blank hand-over activity with no intent and runs it through create, start and resume.
 * The test then reads the application's started-activity queue for the feedback page and checks
 * that the hand-over page is already closing.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.oplus.common.feedback.FindFeedbackEmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Feedback opened from another process: the blank hand-over page opens the feedback SDK's page and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void theHandOverPageOpensTheFeedbackPageAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        FindFeedbackEmptyActivity page = Robolectric.buildActivity(FindFeedbackEmptyActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        // Finishing is checked right after setup, so the page must close itself during its first
        // lifecycle pass, not on a later event.
        assertTrue(page.isFinishing());
    }
}
