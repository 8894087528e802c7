/*
 * Stand-in for the cloud-config SDK (com.heytap.nearx.cloudconfig.Env): the server environment a config control
 * is built for. See CloudConfigCtrl.
 */
package com.heytap.nearx.cloudconfig;

public enum Env {
    RELEASE,
    TEST,
    DEV
}
