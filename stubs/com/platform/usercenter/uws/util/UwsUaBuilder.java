/*
 * Stand-in for the account SDK's UWS user-agent builder: appends "key/value" parts to the web view's user
 * agent.
 */
package com.platform.usercenter.uws.util;

import android.content.Context;

public class UwsUaBuilder {

    private final StringBuilder ua;

    private UwsUaBuilder(String base) {
        ua = new StringBuilder(base == null ? "" : base);
    }

    public static UwsUaBuilder with(Context context, String base) {
        return new UwsUaBuilder(base);
    }

    public UwsUaBuilder append(String key, String value) {
        ua.append(' ').append(key).append('/').append(value);
        return this;
    }

    public UwsUaBuilder appendCommon() {
        return append("Platform", "Android");
    }

    public UwsUaBuilder appendBrand(String brand) {
        return append("Brand", brand);
    }

    public UwsUaBuilder appendJsBridge(String version) {
        return append("JSBridge", version);
    }

    public UwsUaBuilder appendClientType(String type) {
        return append("ClientType", type);
    }

    public UwsUaBuilder appendVersionName(String versionName) {
        return append("VersionName", versionName);
    }

    public UwsUaBuilder appendWebFitVersion(String version) {
        return append("WebFit", version);
    }

    public UwsUaBuilder appendSwitchHost(String value) {
        return append("SwitchHost", value);
    }

    public UwsUaBuilder appendEncrypt(String value) {
        return append("Encrypt", value);
    }

    public UwsUaBuilder appendColor(String deep, String light) {
        return append("DeepColor", deep).append("LightColor", light);
    }

    public UwsUaBuilder appendBusiness(String business) {
        return append("Business", business);
    }

    public String buildString() {
        return ua.toString();
    }
}
