// Stand-in for the customer feedback SDK (com.customer.feedback.sdk.FeedbackHelper), which no registry serves and
// which sends feedback to its maker's servers: it keeps the settings the app gives it and opens its feedback page
// (FeedbackActivity), which shows the feedback id and sends nothing.
package com.customer.feedback.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.customer.feedback.sdk.activity.FeedbackActivity;

public class FeedbackHelper {
    private static volatile String id;
    private static int dataSavedCountry;
    private static boolean networkUserAgree;
    private static boolean logDebugging;
    private static int uiMode;
    private static int themeColor;
    private static boolean userPrivacyAgree;
    private static Context credentialProtectedContext;
    private final Context context;
    private int orientationType;

    private FeedbackHelper(Context context) {
        this.context = context;
    }

    public static FeedbackHelper getInstance(Context context) {
        return context == null ? null : new FeedbackHelper(context);
    }

    public static String getId() {
        return id;
    }

    public static void setId(String feedbackId) {
        id = feedbackId;
    }

    public static void setDataSavedCountry(int country) {
        dataSavedCountry = country;
    }

    public static void setNetworkUserAgree(boolean agree) {
        networkUserAgree = agree;
    }

    public static void setLogDebugging(boolean debugging) {
        logDebugging = debugging;
    }

    public static void setUiMode(int mode) {
        uiMode = mode;
    }

    public static void setThemeColor(int color) {
        themeColor = color;
    }

    public static void setUserPrivacyBehaviorAgree(boolean agree, boolean behaviorAgree) {
        userPrivacyAgree = agree && behaviorAgree;
    }

    public static void setCredentialProtectedStorageContext(Context storageContext) {
        credentialProtectedContext = storageContext;
    }

    public void setCommonOrientationType(int type) {
        orientationType = type;
    }

    /** Opens the SDK's feedback page for the user's id. */
    public void openFeedback(Context from) {
        Intent intent = new Intent(from, FeedbackActivity.class).putExtra(FeedbackActivity.EXTRA_ID, id)
                .putExtra(FeedbackActivity.EXTRA_UI_MODE, uiMode);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
