/* Stand-in for the account SDK's UCRequestCallBack: start (main thread), parse the reply bytes (background), finish (main thread, null on failure). */
package com.heytap.usercenter.accountsdk.http;

public interface UCRequestCallBack<T> {
    void onReqStart();

    T onReqLoading(byte[] data);

    void onReqFinish(T result);
}
