/*
 * Handles agreement in the privacy dialog shown by FeedbackActivity. It saves the agreement in
 * shared preferences, tells the activity's feedbackq and feedbackr listeners that consent was
 * given, calls feedbackc, then clears both listeners.
 */
package feedback;

import android.content.SharedPreferences;

import com.customer.feedback.sdk.activity.FeedbackActivity;

import prefs.SharedPrefsUtil;
import privacy.PrivacyDialog;

public class AgreeAction implements PrivacyDialog.OnAgreeListener {

    public final FeedbackActivity activity;

    public AgreeAction(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree() {
        //首先要保存一下状态
        SharedPreferences sharedPreferences = SharedPrefsUtil.getPreferences(activity);
        // If preferences or an editor is unavailable, the save is skipped silently but the
        // listeners are still notified.
        if(sharedPreferences != null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if(editor != null){
                SharedPreferences.Editor editor1 = editor.putBoolean("key_privacy_behavior_agree", true);
                if(editor1 != null){
                    editor1.apply();
                }
            }
        }
        if(activity.feedbackq != null){
            activity.feedbackq.returnNetworkStatus(true);
        }

        if(activity.feedbackr != null){
            activity.feedbackr.feedbacka(true);
        }
        activity.feedbackc();
        // Cleared after notifying, so a repeated onAgree does not notify the same listeners twice.
        activity.feedbackq = null;
        activity.feedbackr = null;
    }
}
