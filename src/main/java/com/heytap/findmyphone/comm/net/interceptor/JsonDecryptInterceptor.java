package com.heytap.findmyphone.comm.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Missing from the tree; HttpClientFactory puts it between the request encryption and the response decryption
 * (network/DecryptInterceptor), which already turns the whole encrypted body back into JSON. Nothing in the tree
 * says what else it decrypts, so it passes the decrypted exchange on unchanged.
 */
public class JsonDecryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
