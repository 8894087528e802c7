/*
 * Handles refusal in the privacy dialog: passes 1 to feedbacki and false to feedbackq and
 * feedbackr, each only if present. It then finishes the activity and clears feedbackq and
 * feedbackr so they are not notified again.
 */
package feedback;

import com.customer.feedback.sdk.activity.FeedbackActivity;

import privacy.PrivacyDialog;

public class DeclineAction implements PrivacyDialog.OnDisagreeListener {

    public final FeedbackActivity activity;

    public DeclineAction(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDisagree() {
        if(activity.feedbacki != null){
            activity.feedbacki.feedbacka(1);
        }
        if(activity.feedbackq != null){
            activity.feedbackq.returnNetworkStatus(false);
        }
        if(activity.feedbackr != null){
            activity.feedbackr.feedbacka(false);
        }
        activity.finish();
        activity.feedbackq = null;
        activity.feedbackr = null;
    }
}
