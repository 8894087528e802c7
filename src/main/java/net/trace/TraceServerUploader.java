package net.trace;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import api.Uploader;
import find.log.LogUtil2;
import net.garrobex.HttpClientFactory;
import net.garrobex.ServiceFactory;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The uploader that FindTraceManager hands its trace events to (missing from the tree: FindTraceManager names only
 * its interface): each event goes as a JSON object to the cloud server's trace path, through the app's HTTP client
 * (its header interceptors) and base URL. FindTraceManager calls it on its own single worker thread.
 */
public class TraceServerUploader implements Uploader {
    private static final String TAG = "TraceServerUploader";
    private static final String PATH = "find/trace/v1/upload";
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Context context;
    private OkHttpClient client;

    public TraceServerUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void upload(Map<String, String> trackMap) {
        try {
            if (client == null) {
                client = HttpClientFactory.createDefaultClient(context);
            }
            Request request = new Request.Builder().url(ServiceFactory.getBaseUrl() + PATH)
                    .post(RequestBody.create(JSON, new Gson().toJson(trackMap))).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    LogUtil2.logWarn(TAG, "upload answered " + response.code());
                }
            }
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "upload failed: " + e);
        }
    }
}
