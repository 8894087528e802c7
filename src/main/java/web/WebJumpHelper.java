package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.common.ui.MoreSettingActivity;

import find.log.LogUtil2;
import app.ui2.FlexibleWindowHelper;

/**
 * Web jump helper class
 */
public final class WebJumpHelper {
    private static final String LOG_TAG = "CommonWebJumpHelper";

    /**
     * Get start activity options or empty bundle
     */
    public static Bundle getJumpBundle(Context context) {
        // Only MoreSettingActivity gets flexible-window start options; any other context gets an
        // empty Bundle.
        Bundle activityOptions = new Bundle();
        if (context instanceof MoreSettingActivity) {
            activityOptions = FlexibleWindowHelper.createDefaultStartOptions(context);
        }
        return activityOptions;
    }

    /**
     * Open the given url using browser
     *
     * @param context context
     * @param url     url to open
     */
    public static void jumpUrlByBrowser(Context context, String url) {
        // Any failure to start, including no app handling ACTION_VIEW for this url or a null url,
        // is logged and swallowed.
        try {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(web);
        } catch (Exception e) {
            LogUtil2.logError(LOG_TAG, "jumpUrlByBrowser e=" + e);
        }
    }

    /**
     * Jump to the given clz (like MoreSettingActivity) to display the given
     * valid url
     *
     * @param context         activity context
     * @param clz             class of the activity to start
     * @param url             String of the url to open
     * @param headTitle       String of the title of the web page
     *                        itself
     * @param couldUseNetwork boolean indicate whether open web
     */
    public static void jumpWebActivity(Context context, Class<?> clz,
                                       String url, String headTitle, boolean couldUseNetwork) {
        // The shorter overloads fill the missing options with defaults: no license, not for
        // result, no banner image, cache flag false and no extra bundle.
        jumpWebActivity(context, clz, url, headTitle, false, false, null, couldUseNetwork);
    }

    /**
     * Jump to the given clz (like MoreSettingActivity) to display the given
     * valid url
     *
     * @param context               activity context
     * @param clz                   class of the activity to start
     * @param url                   String of the url to open
     * @param headTitle             String of the title of the web page
     *                              itself
     * @param showGalveTroLicense boolean indicate whether to show the license
     * @param couldUseNetwork       boolean indicate whether open web
     */
    public static void jumpWebActivity(Context context, Class<?> clz,
                                       String url, String headTitle, boolean showGalveTroLicense,
                                       boolean couldUseNetwork) {
        jumpWebActivity(context, clz, url, headTitle, showGalveTroLicense, false, null, couldUseNetwork);
    }

    /**
     * Jump to the given clz (like MoreSettingActivity) to display the given
     * valid url
     *
     * @param context               activity context
     * @param clz                   class of the activity to start
     * @param url                   String of the url to open
     * @param headTitle             String of the title of the web page
     *                              itself
     * @param showGalveTroLicense boolean indicate whether to show the license
     * @param forResult             boolean Return the result or not
     * @param bannerImageUrl        the image url for collapsed toolbar of WebHeadExpandableLayout
     * @param couldUseNetwork       boolean indicate whether open web
     */
    public static void jumpWebActivity(Context context, Class<?> clz,
                                       String url, String headTitle, boolean showGalveTroLicense, boolean forResult,
                                       String bannerImageUrl, boolean couldUseNetwork) {
        jumpWebActivity(context, clz, url, headTitle, showGalveTroLicense, forResult, bannerImageUrl, false,
                couldUseNetwork);
    }

    /**
     * Jump to the given clz (like MoreSettingActivity) to display the given
     * valid url
     *
     * @param context               activity context
     * @param clz                   class of the activity to start
     * @param url                   String of the url to open
     * @param headTitle             String of the title of the web page
     *                              itself
     * @param showGalveTroLicense boolean indicate whether to show the license
     * @param forResult             boolean Return the result or not
     * @param bannerImageUrl        the image url for collapsed toolbar of WebHeadExpandableLayout
     * @param disableWebCache       not used when jumping
     * @param couldUseNetwork       boolean indicate whether open web
     */
    public static void jumpWebActivity(Context context, Class<?> clz,
                                       String url, String headTitle, boolean showGalveTroLicense, boolean forResult,
                                       String bannerImageUrl, boolean disableWebCache, boolean couldUseNetwork) {
        jumpWebActivity(context, clz, url, headTitle, showGalveTroLicense, forResult, bannerImageUrl,
                disableWebCache, couldUseNetwork, null);
    }

    /**
     * Jump to the given clz (like MoreSettingActivity) to display the given
     * valid url
     *
     * @param context         activity context
     * @param clz             class of the activity to start
     * @param url             String of the url to open
     * @param headTitle       String of the title of the web page itself
     * @param showGalveTroLicense  boolean indicate whether to show the license
     * @param forResult       boolean Return the result or not
     * @param bannerImageUrl  the image url for collapsed toolbar of WebHeadExpandableLayout
     * @param disableWebCache not used when jumping
     * @param couldUseNetwork boolean indicate whether open web
     * @param bundle extras added to the intent
     */
    public static void jumpWebActivity(Context context, Class<?> clz, String url, String headTitle,
                                       boolean showGalveTroLicense, boolean forResult, String bannerImageUrl,
                                       boolean disableWebCache,
                                       boolean couldUseNetwork, Bundle bundle) {
        // A null context or an empty url is only logged, and nothing is started. clz is not
        // checked here.
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtil2.logError(LOG_TAG, "jumpWebActivity url is empty or "
                    + "context is null. url = " + url);
            return;
        }

        // This fixed request code is what the calling activity receives in onActivityResult.
        int requestCode = 1000;

        Intent intent = new Intent();
        intent.setClass(context, clz);
        // Only EXTRA_URL carries the appended query params, and EXTRA_URL_BANNER gets the raw url.
        // If the application instance is missing, appendHeaders returns an empty string, so the
        // target gets an empty EXTRA_URL.
        intent.putExtra(WebConstant.EXTRA_URL, UrlHelper.appendHeaders(url));
        intent.putExtra(WebConstant.EXTRA_HEAD_VIEW_TITLE, headTitle);
        intent.putExtra(WebConstant.EXTRA_COULD_USE_NETWORK, couldUseNetwork);

        if (showGalveTroLicense) {
            intent.putExtra(WebConstant.EXTRA_FIND_ACTION_LICENSE, true);
        }

        intent.putExtra(WebConstant.EXTRA_URL_BANNER, url);
        intent.putExtra(WebConstant.EXTRA_URL_BANNER_IMAGE, bannerImageUrl);
        // Caller extras are added last, so any key they share with the extras above overwrites
        // those values.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        boolean fromActivity = context instanceof Activity;
        if (!fromActivity) {
            // Starting activity from a non-activity context requires activity task!
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A result needs an Activity context. With any other context, forResult falls back to a
        // plain start, and no result is delivered.
        if (forResult) {
            if (fromActivity) {
                ((Activity) context).startActivityForResult(intent, requestCode, getJumpBundle(context));
            } else {
                context.startActivity(intent, getJumpBundle(context));
            }
        } else {
            context.startActivity(intent, getJumpBundle(context));
        }
    }

}
