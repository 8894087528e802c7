/*
 * Finishes the FeedbackActivity when the privacy dialog is cancelled; no listener is notified.
 */
package feedback;

import com.customer.feedback.sdk.activity.FeedbackActivity;

import privacy.PrivacyDialog;

public class ExitActivityAction implements PrivacyDialog.OnCancelListener {

    public final FeedbackActivity activity;

    public ExitActivityAction(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
