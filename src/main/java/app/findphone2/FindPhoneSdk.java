/*
 * Holds the SDK's process-wide state in static fields: an application context, a network
 * configuration and a host agent, all set by init. The agent and configuration getters throw
 * IllegalArgumentException while their field is null, so init must run before either is used,
 * whereas getContext simply returns null.
 */
package app.findphone2;

import android.content.Context;

import find.log.LogUtil2;
import net.garrobex.ApiConfig;

public class FindPhoneSdk {
    public static Context context;
    public static ApiConfig netConfig;
    public static FindPhoneContextAgent agent;

    public static Context getContext() {
        return context;
    }

    public static FindPhoneContextAgent getAgent() {
        FindPhoneContextAgent agent = FindPhoneSdk.agent;
        if (agent == null) {
            throw new IllegalArgumentException("FindPhoneContextAgent Must be initialized before calling");
        } else {
            return agent;
        }
    }

    public static ApiConfig getNetConfig() {
        ApiConfig netConfig = FindPhoneSdk.netConfig;
        if (netConfig == null) {
            throw new IllegalArgumentException("NetConfig Must be initialized before calling");
        } else {
            return netConfig;
        }
    }

    public static void init(Context context, ApiConfig netConfig, FindPhoneContextAgent agent, String logTag) {
        // A null context leaves the previous one in place; otherwise only its application context
        // is stored.
        if (context != null && FindPhoneSdk.context != context.getApplicationContext()) {
            FindPhoneSdk.context = context.getApplicationContext();
        }
        FindPhoneSdk.netConfig = netConfig;
        FindPhoneSdk.agent = agent;
        LogUtil2.init(context, logTag);
    }
}
