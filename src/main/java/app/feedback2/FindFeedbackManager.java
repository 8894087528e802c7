/*
 * Connects the app to the customer-feedback SDK. initFeedback configures the SDK once per process
 * behind the static initialized flag. openFeedback is the entry point: in the main process it
 * opens the feedback page directly, and in any other process it starts FindFeedbackEmptyActivity
 * instead. openFeedbackPage calls initFeedback itself, so callers need not initialize first. It
 * then applies the current light or dark mode, the theme color and a storage context before asking
 * the SDK instance to show its page.
 */
package app.feedback2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.customer.feedback.sdk.FeedbackHelper;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.feedback.FindFeedbackEmptyActivity;
import com.oplus.common.utils.ClientIdUtils;

import find.log.LogUtil2;
import app.thread.Scheduler2;
import app.util2.BuildVersionUtils;
import app.util2.ProcessUtil2;
import app.util2.SystemUtils;
import theme.AttrColorUtil;
import contextutil.ContextUtils;

/**
 * 客户反馈 入口
 */
public class FindFeedbackManager {
    /**
     * Set by the first initFeedback call and never reset, so every later call returns at once
     * without configuring the SDK again.
     */
    public static boolean initialized = false;

    @MainThread
    public static void initFeedback() {
        if (initialized) {
            return;
        }
        initialized = true;

        //反馈数据保存地区
        FeedbackHelper.setDataSavedCountry(0);
        FeedbackHelper.setNetworkUserAgree(true);
        FeedbackHelper.setLogDebugging(false);
        // The device ID is fetched on a background thread, and only when the SDK holds no ID yet.
        if (TextUtils.isEmpty(FeedbackHelper.getId())) {
            Scheduler2.postBackground(() -> setFeedbackId());
        }
    }

    /**
     * 设置反馈ID
     */
    public static void setFeedbackId() {
        String duid = ClientIdUtils.getDUID2(FindMyPhoneApplication.getAppContext());
        // A null or empty device ID is skipped, which leaves the SDK's ID unset.
        if (!TextUtils.isEmpty(duid)) {
            FeedbackHelper.setId(duid);
        }
    }

    @MainThread
    public static void openFeedback(Activity activity) {
        // Only the main process opens the SDK page in place. Other processes start
        // FindFeedbackEmptyActivity from the given activity.
        if (ProcessUtil2.isMainProcess(FindMyPhoneApplication.getAppContext())) {
            LogUtil2.logDebug("FindFeedbackManager", "openFeedback from main process");
            openFeedbackPage(activity);
        } else {
            LogUtil2.logDebug("FindFeedbackManager", "openFeedback from child process");
            Intent intent = new Intent(activity, FindFeedbackEmptyActivity.class);
            activity.startActivity(intent);
        }
    }

    @MainThread
    public static void openFeedbackPage(Activity context) {
        // A null activity is logged and ignored before any SDK setup runs.
        if (context == null) {
            LogUtil2.logError("FindFeedbackManager", "openFeedback fail: activity is null");
            return;
        }
        initFeedback();
        // In the next call, day mode maps to 1 and night mode to 0, so the SDK page follows the
        // system theme each time it opens.
        LogUtil2.logDebug("FindFeedbackManager", "openFeedback.");
        //适配深浅色
        FeedbackHelper.setUiMode(!SystemUtils.isNightMode(context) ? 1 : 0);
        //设置theme color
        FeedbackHelper.setThemeColor(AttrColorUtil.getAttrColor(context, 2130969131));
        FeedbackHelper.setUserPrivacyBehaviorAgree(true, true);

        FeedbackHelper feedback = FeedbackHelper.getInstance(context);
        if (feedback != null) {
            // Any exception thrown while setting orientation, building the storage context or
            // opening the page is only logged, so the caller never sees a failure.
            try {
                feedback.setCommonOrientationType(3);
                // When the wrapper API is available, the credential-protected storage context
                // comes from the wrapper Context; otherwise ContextUtils builds it from the same
                // activity.
                android.content.Context sdkContext = BuildVersionUtils.isWrapperApiAvailable() ? new com.oplus.wrapper.content.Context(context).createCredentialProtectedStorageContext() : ContextUtils.createStorageContext(context);
                FeedbackHelper.setCredentialProtectedStorageContext(sdkContext);
                feedback.openFeedback(context);
            } catch (Exception e) {
                LogUtil2.logError("FindFeedbackManager", "openFeedback e:" + e);
            }
        } else {
            LogUtil2.logError("FindFeedbackManager", "openFeedback fail: feedbackHelper is null");
        }
    }

}
