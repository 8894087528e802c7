/*
 * Adds a trace-id header from NetRequestManager's current request tag, then every header the
 * optional INetCustom supplies, and proceeds with the rebuilt request.
 */
package network;

import com.coloros.findmyphone.net.bean.INetCustom;

import java.io.IOException;

import app.net.NetRequestManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.util2.StringCodec;

public class CustomHeaderInterceptor extends BaseHeaderInterceptor {
    public final INetCustom netCustom;

    public CustomHeaderInterceptor(INetCustom netCustom) {
        this.netCustom = netCustom;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        addHeader(builder, "X-App-TraceId", StringCodec.nullToEmpty(NetRequestManager.getInstance().getCurrentRequestTag()));
        if (netCustom != null) {
            // The custom pairs are added after the trace id and go through addHeader, so they are
            // URL-encoded and an entry named X-App-TraceId replaces the trace id. A null value
            // becomes an empty header.
            netCustom.getHeader().forEach((key, value) -> addCustomHeader(builder, key, value));
        }
        return chain.proceed(builder.build());
    }

    private void addCustomHeader(Request.Builder builder, String key, String value) {
        addHeader(builder, key, StringCodec.nullToEmpty(value));
    }

}
