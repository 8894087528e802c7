// Stand-in for the customer feedback SDK's feedback page (com.customer.feedback.sdk.activity.FeedbackActivity):
// shows the feedback id the page was opened for; the SDK's form and upload are its maker's service.
package com.customer.feedback.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    public static final String EXTRA_ID = "feedback_id";
    public static final String EXTRA_UI_MODE = "feedback_ui_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Feedback " + getIntent().getStringExtra(EXTRA_ID));
        setContentView(text);
    }
}
