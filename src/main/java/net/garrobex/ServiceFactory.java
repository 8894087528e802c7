/*
 * Checks that the base URL is configured and creates Retrofit service proxies from the shared
 * RetrofitManager.
 */
package net.garrobex;

import android.text.TextUtils;

import app.findphone2.FindPhoneSdk;

public class ServiceFactory {

    public static String getBaseUrl() {
        // A null or empty base URL throws here, before any Retrofit is built.
        if (TextUtils.isEmpty(FindPhoneSdk.getNetConfig().getBaseUrl())) {
            throw new IllegalArgumentException("base url must be init!!");
        }
        return FindPhoneSdk.getNetConfig().getBaseUrl();
    }

    public static <T> T createService(Class<T> service) {
        // Each call asks the shared Retrofit for a new proxy of the given interface.
        return RetrofitManager.getInstance().getRetrofit().create(service);
    }

}
