/*
 * Stand-in for the cloud-config SDK's retry policy (com.heytap.nearx.cloudconfig.retry.CustomRetryPolicy): how
 * many times a failed fetch is tried again and the pause (seconds) between tries. See CloudConfigCtrl.
 */
package com.heytap.nearx.cloudconfig.retry;

public class CustomRetryPolicy {
    public final int retryTimes;
    public final long intervalSeconds;

    public CustomRetryPolicy(int retryTimes, long intervalSeconds) {
        this.retryTimes = retryTimes;
        this.intervalSeconds = intervalSeconds;
    }
}
