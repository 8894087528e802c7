/*
 * Stand-in for the cloud-config SDK's area host (com.heytap.nearx.cloudconfig.DynamicAreaHost), which picks the
 * config server of the device's region. Here the config server is the app's cloud server as the setting
 * find.server.url names it (the stand-in server on loopback in runs and tests).
 */
package com.heytap.nearx.cloudconfig;

public class DynamicAreaHost {

    public String getHost(Env env) {
        String url = System.getProperty("find.server.url", "");
        return url.endsWith("/") ? url : url + "/";
    }
}
