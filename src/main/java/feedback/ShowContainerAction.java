/*
 * On privacy agreement, passes 0 to the activity's feedbacki, gives feedbacki to the activity's
 * feedbacka, and posts message 112 to feedbackp after a one-second delay.
 */
package feedback;

import com.customer.feedback.sdk.activity.FeedbackActivity;

import privacy.PrivacyDialog;

public class ShowContainerAction implements PrivacyDialog.OnAgreeListener {

    public final FeedbackActivity activity;

    public ShowContainerAction(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree() {
        activity.feedbacki.feedbacka(0);
        activity.feedbacka(activity.feedbacki);
        activity.feedbackp.sendEmptyMessageDelayed(112, 1000L);
    }
}
