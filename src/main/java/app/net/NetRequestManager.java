package app.net;

import android.content.Context;

import com.coloros.findmyphone.net.bean.FindNetResponse;

import app.findphone2.FindPhoneSdk;
import find.log.LogUtil2;
import net.garrobex.HttpClientFactory;
import net.garrobex.RetrofitManager;
import network.CustomHeaderInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Creates the cloud API services and runs their calls (missing from the tree; written from its callers).
 * Services share the app's Retrofit (ServiceFactory's base URL, converters and interceptors); their client also
 * carries CustomHeaderInterceptor, which sends the tag of the call being executed as X-App-TraceId.
 * execute runs a call on the caller's thread and gives the server's envelope, or, when the exchange fails, an
 * envelope with the HTTP status (or -1) and the failure's message.
 */
public class NetRequestManager {
    private static final String TAG = "NetRequestManager";
    /** The code of an exchange that failed before the server answered. */
    public static final int CODE_NET_ERROR = -1;
    private static volatile NetRequestManager instance;

    private final ThreadLocal<String> currentTag = new ThreadLocal<>();
    private Retrofit retrofit;

    public static NetRequestManager getInstance() {
        if (instance == null) {
            synchronized (NetRequestManager.class) {
                if (instance == null) {
                    instance = new NetRequestManager();
                }
            }
        }
        return instance;
    }

    private synchronized Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = HttpClientFactory.createDefaultClient(FindPhoneSdk.getContext()).newBuilder()
                    .addInterceptor(new CustomHeaderInterceptor(null)).build();
            retrofit = RetrofitManager.getInstance().getRetrofit().newBuilder().client(client).build();
        }
        return retrofit;
    }

    public <T> T createService(Class<T> service) {
        return retrofit().create(service);
    }

    public String getCurrentRequestTag() {
        return currentTag.get();
    }

    public <T, E> FindNetResponse<T, E> execute(Context context, Call<FindNetResponse<T, E>> call, String tag) {
        currentTag.set(tag);
        try {
            Response<FindNetResponse<T, E>> response = call.execute();
            FindNetResponse<T, E> body = response.body();
            if (response.isSuccessful() && body != null) {
                return body;
            }
            LogUtil2.logWarn(TAG, "[" + tag + "] http " + response.code() + " " + response.message());
            return new FindNetResponse<>(response.code(), "http " + response.code() + " " + response.message(), null);
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "[" + tag + "] request failed: " + e);
            return new FindNetResponse<>(CODE_NET_ERROR, String.valueOf(e.getMessage()), null);
        } finally {
            currentTag.remove();
        }
    }
}
