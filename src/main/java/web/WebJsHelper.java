/*
 * Keeps a process-wide registry of open web page activities so they can all be finished together.
 * It also builds the header map that web requests send, carrying language, device, app version,
 * brand, account token and device id values. One shared instance, reached through getInstance,
 * owns the activity list; callers register a page when it opens and unregister it when it closes.
 */
package web;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.oplus.FindMyPhoneApplication;
import com.oplus.common.utils.ClientIdUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brand.BrandConfig;
import app.network.check.DefaultNameProvider;
import find.helper.CommonUtils;
import find.log.LogUtil2;
import find.provider.FindProviders;
import app.util2.AppUtils;
import app.util2.ColorOsVersion;
import app.util2.LanguageUtils;

/**
 * Keeps the registered web pages and builds the request headers for web pages
 */
public class WebJsHelper {

    /**
     * The shared instance is built when this nested class is first initialized, which the JVM does
     * once and thread-safely.
     */
    public static class InstanceHolder {
        public static WebJsHelper instance = new WebJsHelper();

        public static WebJsHelper getInstance() {
            return instance;
        }
    }
    
    public static WebJsHelper getInstance() {
        return InstanceHolder.getInstance();
    }
    /**
     * Pages in registration order, with no nulls or duplicates; unlike getFindHeaders, it is read
     * and changed without locking.
     */
    public List<Activity> activityList = new ArrayList();

    public WebJsHelper() {
    }

    /**
     * finish all the registered pages
     */
    public void finishAllPages() {
        LogUtil2.logDebug("WebJsHelper", "finishAllPage mActivityList.size() = " + this.activityList.size());
        if (!this.activityList.isEmpty()) {
            // finish only asks each activity to close; entries stay in the list until
            // unregisterPage removes them.
            for (int i = 0; i < this.activityList.size(); i++) {
                Activity activity = this.activityList.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Synchronized, and every call builds and returns a new map, so callers never share one.
     */
    public synchronized Map<String, String> getFindHeaders() {
        Map<String, String> map;
        Application application;
        map = new HashMap<>();
        // Any exception stops filling the map, so the caller gets only the headers added before
        // the failure; e.g. a failing token lookup leaves out the token, device id and package
        // headers.
        try {
            application = FindMyPhoneApplication.getInstance();
            map.put("OCLOUD-LANG", LanguageUtils.getLanguageUnderscoreCountry());
            map.put("OCLOUD-LANGTAG", LanguageUtils.getSystemLanguageTag());
            // Model name and OTA version are URL-encoded as UTF-8, so a space becomes '+'.
            map.put("OCLOUD-MODEL", URLEncoder.encode(DefaultNameProvider.getModelName(application), "UTF-8"));
            map.put("OCLOUD-BUILD-MODEL", Build.MODEL);
            map.put("OCLOUD-VERSION", AppUtils.getAppVersionCodeString(application));
            map.put("OCLOUD-APP", AppUtils.getAppVersionCodeString(application));
            map.put("OCLOUD-COLOROS", CommonUtils.getOsVersion());
            String otaVersion = ColorOsVersion.getOtaVersion();
            // The OTA header is left out entirely when the version is empty.
            if (!TextUtils.isEmpty(otaVersion)) {
                map.put("OCLOUD-OTA-VERSION", URLEncoder.encode(otaVersion, "UTF-8"));
            }
            map.put("OCLOUD-BRAND", BrandConfig.instance.getBrand());
            map.put("OCLOUD-TOKEN", FindProviders.getAccountProvider(application).getToken(application));
            map.put("OCLOUD-IMEI", ClientIdUtils.getDeviceId2(application));
            map.put("OCLOUD-PACKAGENAME", "com.coloros.galvetro");
        } catch (Exception e) {
            LogUtil2.logError("WebJsHelper", "getFindHeaders error:" + e.getMessage());
        }


        return map;
    }

    public void registerPage(Activity activity) {
        // Null and already registered activities are ignored, so registering twice still needs
        // only one unregister.
        if (activity != null && !this.activityList.contains(activity)) {
            this.activityList.add(activity);
        }
        LogUtil2.logDebug("WebJsHelper", "registerPage mActivityList.size = " + this.activityList.size() + ", activity = " + activity);
    }

    public void unregisterPage(Activity activity) {
        if (activity != null && this.activityList.contains(activity)) {
            this.activityList.remove(activity);
            LogUtil2.logDebug("WebJsHelper", "unRegisterPage mActivityList.size() = " + this.activityList.size() + ", activity = " + activity);
        }
    }
}
