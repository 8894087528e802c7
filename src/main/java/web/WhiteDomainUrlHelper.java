/*
 * Decides whether a URL's host is on an allow-list of domains. A built-in default list is picked
 * by feature switches, and the constructor passes each entry through XorUtil.xorString with key 2
 * before storing it. A second list comes from a JSON array in key-value storage and is loaded by
 * refreshWhiteDomains. checkUrlInWhiteDomains2 uses the stored list and falls back to the defaults
 * only while the stored list is null or empty; isUrlInDomains does the host comparison for both.
 */
package web;

import app.prefs.KvUtil;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import find.log.LogUtil2;
import app.util2.CollectionUtils;
import app.util2.FindFeatureSwitch;
import app.util2.XorUtil;

public class WhiteDomainUrlHelper {
    public static final String[] preDomains = {"jvvrq8--manmwf/jvrpgqvcvka/al,jg{vcrom`k,amo", "jvvrq8--dklf/rpg,jg{vcr,amo", "jvvrq8--owa,jg{vcr,amo", "jvvrq8--rpg/owa,jg{vcr,amo"};
    public static final String[] releaseDomains = {"jvvrq8--qvcvka/al23c,manmwf,jg{vcrom`k,amo", "jvvrq8--dklf,jg{vcr,amo", "jvvrq8--owa,jg{vcr,amo"};
    public static final String[] testDomains = {"jvvr8--manmwfj7/xz,ug`,manmwf/vgqv,ucl{mn,amo", "jvvrq8--dklf/crrgcn/al/vgqv,ucl{mn,amo", "jvvrq8--wa/jg{vcr/j7/vgqv,ucl{mn,amo"};
    /**
     * Filled once in the constructor and not changed afterward; it is empty when no switch selects
     * a default array.
     */
    public final Set<String> defaultWhiteDomains;
    /**
     * Null until refreshWhiteDomains runs; after that it holds either the parsed stored list or
     * the default set itself.
     */
    public Set<String> whiteDomains;

    public WhiteDomainUrlHelper() {
        this.defaultWhiteDomains = new HashSet();
        String[] defaultDomainArray = getDefaultDomainArray();
        if (defaultDomainArray.length != 0) {
            for (String encodedDomain : defaultDomainArray) {
                String xorString = XorUtil.xorString(encodedDomain, 2);
                LogUtil2.logDebug("WhiteDomainUrlHelper", "init default domains:" + xorString);
                this.defaultWhiteDomains.add(xorString);
            }
        }
    }

    public static WhiteDomainUrlHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean isUrlInDomains(String url, Set<String> set) {
        if (TextUtils.isEmpty(url) || CollectionUtils.isEmpty(set)) {
            return false;
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            LogUtil2.logError("WhiteDomainUrlHelper", e.getMessage());
            return false;
        }
        String host = uri.getHost();
        // The set may be parsed from untyped JSON, so each element is read through toString()
        for (Object item : set) {
            String whiteUrl = item.toString();
            if (whiteUrl.contains("//")) {
                String whiteDomain = whiteUrl.substring(whiteUrl.indexOf("//") + 2);
                LogUtil2.logDebug("WhiteDomainUrlHelper", "whiteUrl:" + whiteDomain + ",inputDomain:" + host);
                if (TextUtils.equals(host, whiteDomain)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean checkUrlInWhiteDomains2(String url, boolean shouldRequest) {
        // With the feature switched off, every URL passes without any list being checked.
        if (FindFeatureSwitch.isFindFeatureOff()) {
            return true;
        }
        // While no stored list is loaded, the defaults are tried first; shouldRequest only adds a
        // log line here.
        if (CollectionUtils.isEmpty(this.whiteDomains)) {
            if (!CollectionUtils.isEmpty(this.defaultWhiteDomains) && isUrlInDomains(url, this.defaultWhiteDomains)) {
                LogUtil2.logWarn("WhiteDomainUrlHelper", "checkUrlInWhiteDomains success in defaultWhiteDomains");
                return true;
            } else if (shouldRequest) {
                LogUtil2.logWarn("WhiteDomainUrlHelper", "checkUrlInWhiteDomains, requestWhiteDomains");
            }
        }
        Set<String> set = this.whiteDomains;
        LogUtil2.logDebug("WhiteDomainUrlHelper", "checkUrlInWhiteDomains() white list: " + set);
        // This is also reached after a failed default check; with no stored list the set is still
        // empty, so the URL is rejected. A non-empty stored list replaces the defaults rather than
        // adding to them.
        if (CollectionUtils.isEmpty(set) || !isUrlInDomains(url, set)) {
            LogUtil2.logError("WhiteDomainUrlHelper", "checkUrlInWhiteDomains() white check fail.");
            return false;
        }
        return true;
    }

    public boolean isWhiteUrl(String url) {
        // Passes false, so a miss skips the request log line.
        return checkUrlInWhiteDomains2(url, false);
    }

    /**
     * Switches are checked in a fixed order: main enabled picks the release array, else beta off
     * picks the pre array, else extra off picks the test array, else there are no defaults.
     * getWhiteDomainsJson uses the same order to pick its storage key.
     */
    public final String[] getDefaultDomainArray() {
        if (FindFeatureSwitch.isFindMainEnabled()) {
            return releaseDomains;
        }
        if (FindFeatureSwitch.isFindBetaOff()) {
            return preDomains;
        }
        return FindFeatureSwitch.isFindExtraOff() ? testDomains : new String[0];
    }

    public final Set<String> loadWhiteDomainsFromSp() {
        String whiteDomainsJson = getWhiteDomainsJson();
        if (TextUtils.isEmpty(whiteDomainsJson)) {
            return this.defaultWhiteDomains;
        }
        LogUtil2.logDebug("WhiteDomainUrlHelper", "getWhiteDomainsFromSp jsonStr:" + whiteDomainsJson);
        // The default set is the fallback for both missing and unparseable JSON; a successful
        // parse returns a new set holding only the parsed entries, which may be non-strings
        // because the list is untyped.
        Set<String> set = this.defaultWhiteDomains;
        try {
            set = new HashSet<>(new Gson().fromJson(whiteDomainsJson, List.class));
            LogUtil2.logDebug("WhiteDomainUrlHelper", "getWhiteDomainsFromSp whiteDomains:" + set);
        } catch (Exception e) {
            LogUtil2.logError("WhiteDomainUrlHelper", "getWhiteDomainsFromSp error:" + e.getMessage());
        }
        return set;
    }

    public final String getWhiteDomainsJson() {
        if (FindFeatureSwitch.isFindMainEnabled()) {
            return KvUtil.getString("web_white_domain_list_key", "");
        }
        if (FindFeatureSwitch.isFindBetaOff()) {
            return KvUtil.getString("web_white_domain_list_key_pre", "");
        }
        return FindFeatureSwitch.isFindExtraOff() ? KvUtil.getString("web_white_domain_list_key_test", "") : "";
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first initialized; the JVM does that once, so all
         * callers share one instance.
         */
        public static WhiteDomainUrlHelper instance = new WhiteDomainUrlHelper();

        public static WhiteDomainUrlHelper getInstance() {
            return instance;
        }
    }

    public void refreshWhiteDomains() {
        // Until this runs, checks see no stored list and use only the defaults.
        this.whiteDomains = loadWhiteDomainsFromSp();
    }
}
