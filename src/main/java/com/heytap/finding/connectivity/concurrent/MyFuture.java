/*
 * Future marker type that carries an Action enum naming start, stop and write operations.
 */
package com.heytap.finding.connectivity.concurrent;

import java.util.concurrent.Future;

public interface MyFuture<T> extends Future<T> {

    enum Action{
        START,
        STOP,
        WRITE
    }
}
