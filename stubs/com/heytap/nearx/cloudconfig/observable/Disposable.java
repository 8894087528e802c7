/*
 * Stand-in for the cloud-config SDK's subscription handle (com.heytap.nearx.cloudconfig.observable.Disposable).
 */
package com.heytap.nearx.cloudconfig.observable;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
