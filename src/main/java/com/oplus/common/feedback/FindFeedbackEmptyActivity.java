/*
 * Acts as a pass-through entry point: on creation it opens the feedback page through
 * FindFeedbackManager and finishes immediately, setting no layout of its own.
 */
package com.oplus.common.feedback;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.feedback2.FindFeedbackManager;

public class FindFeedbackEmptyActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FindFeedbackManager.openFeedbackPage(this);
        finish();
    }
}
