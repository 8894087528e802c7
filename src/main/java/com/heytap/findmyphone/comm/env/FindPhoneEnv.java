package com.heytap.findmyphone.comm.env;

/**
 * The server environment of the net config (missing from the tree; only ApiConfig names it).
 */
public enum FindPhoneEnv {
    RELEASE,
    TEST
}
