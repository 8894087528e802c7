/* Stand-in for the account SDK's AccountNameTask: only its callback type, which callers implement. */
package com.heytap.usercenter.accountsdk.http;

public class AccountNameTask {

    public interface onReqAccountCallback<T> {
        void onReqStart();

        void onReqLoading();

        void onReqFinish(T result);
    }
}
