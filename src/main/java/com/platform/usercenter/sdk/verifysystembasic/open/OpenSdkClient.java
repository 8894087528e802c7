package com.platform.usercenter.sdk.verifysystembasic.open;

/**
 * How the verify SDK runs in this host: as the open SDK (a third-party host) or not, with the brand
 * and the export flag the pages show. This host is not the open SDK.
 */
public final class OpenSdkClient {

    private static final OpenSdkClient INSTANCE = new OpenSdkClient();

    private boolean open;
    private String curBrand;
    private boolean exp;

    private OpenSdkClient() {
    }

    public static OpenSdkClient get() {
        return INSTANCE;
    }

    public boolean isOpen() {
        return open;
    }

    public String getCurBrand() {
        return curBrand;
    }

    public boolean isExp() {
        return exp;
    }
}
