/*
 * Request body for a start scan. Gson turns it into JSON, and the @SerializedName values fix the
 * keys "findmyClient", "serviceName", "args" and "scanAddress" whatever the fields are called.
 * With Gson's default settings a null field such as args is left out of the JSON. All fields are
 * final and set only in the constructor.
 */
package com.heytap.accessory.sdk.findmy.discovery;

import com.google.gson.annotations.SerializedName;
import com.heytap.accessory.sdk.findmy.FindmyClient;

public class FindmyDiscoveryParams {
    @SerializedName("findmyClient")
    private final FindmyClient findmyClient;

    @SerializedName("serviceName")
    private final String serviceName;

    @SerializedName("args")
    private final ExtensionArgs args;

    @SerializedName("scanAddress")
    private final String scanAddress;

    public FindmyDiscoveryParams(FindmyClient findmyClient, String serviceName, ExtensionArgs args,
        String scanAddress) {
        this.findmyClient = findmyClient;
        this.serviceName = serviceName;
        this.args = args;
        this.scanAddress = scanAddress;
    }

    public ExtensionArgs getArgs() {
        return args;
    }

    public FindmyClient getFindmyClient() {
        return findmyClient;
    }

    public String getScanAddress() {
        return scanAddress;
    }

    public String getServiceName() {
        return serviceName;
    }
}
