/*
 * Stand-in for the account SDK's UCDispatcherManager: posts a JSON body to the URL on a background thread
 * (OkHttp) and reports to the callback: onReqStart and onReqFinish on the main thread, onReqLoading with the
 * reply bytes in the background; a failed call finishes with null.
 */
package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UCDispatcherManager {

    private static final UCDispatcherManager INSTANCE = new UCDispatcherManager();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    private UCDispatcherManager() {
    }

    public static UCDispatcherManager getInstance() {
        return INSTANCE;
    }

    public <T> void post(Context context, String url, String body, UCRequestCallBack<T> callBack) {
        main.post(callBack::onReqStart);
        executor.execute(() -> {
            T result = null;
            try {
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(body == null ? "" : body, MediaType.get("application/json; charset=utf-8")))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        result = callBack.onReqLoading(response.body().bytes());
                    }
                }
            } catch (Exception e) {
                result = null;
            }
            T finalResult = result;
            main.post(() -> callBack.onReqFinish(finalResult));
        });
    }
}
