/*
 * Future that resolves to an Integer, plus errorNo() to read the error number directly.
 */
package com.heytap.finding.connectivity.concurrent;

import java.util.concurrent.Future;

public interface MyChannelFuture extends Future<Integer> {

    int errorNo();
}
