/* Stand-in for the account SDK's UCBaseRequest: a request whose body is its fields as JSON, sent to getUrl(). */
package com.heytap.usercenter.accountsdk.http;

import com.google.gson.Gson;

public abstract class UCBaseRequest {

    public abstract String getUrl();

    public String getRequestBody() {
        return new Gson().toJson(this);
    }
}
