/*
 * Finishes the FeedbackActivity when the user disagrees, without telling any of its listeners,
 * unlike DeclineAction.
 */
package feedback;

import com.customer.feedback.sdk.activity.FeedbackActivity;

import privacy.PrivacyDialog;

public class DismissActivityAction implements PrivacyDialog.OnDisagreeListener {

    public final FeedbackActivity activity;

    public DismissActivityAction(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDisagree() {
        activity.finish();
    }
}
