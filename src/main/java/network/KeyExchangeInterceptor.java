/*
 * Handles a 222 response to an ApiVersion-annotated request. It treats the body as a
 * Base64-encoded RSA key, stores it in hex through RsaUtils.saveRsaKey, and sends the request once
 * more. Other status codes, unannotated requests, and null responses or bodies are returned
 * untouched. The resend goes through chain.proceed again, so the interceptors after this one in
 * the chain run a second time.
 */
package network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

import net.fenlavo.ApiVersion;

import app.network.check.HexUtil;
import app.network.check.RequestAnnotations;
import app.network.check.RsaUtils;
import find.log.LogUtil2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles server code 222: stores the returned RSA key and resends the request.
 */
public class KeyExchangeInterceptor implements Interceptor {

    public Context context;

    public KeyExchangeInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response rawResponse = chain.proceed(originalRequest);
        ApiVersion encryptAnno = RequestAnnotations.findAnnotation(originalRequest, ApiVersion.class);
        if (encryptAnno == null) {
            LogUtil2.logInfo("FdIntercept.Code222", "not intercept: annotation is null return");
            return rawResponse;
        }

        if (rawResponse == null) {
            LogUtil2.logInfo("FdIntercept.Code222", "response is null return");
            return rawResponse;
        }

        if (rawResponse.body() == null) {
            LogUtil2.logInfo("FdIntercept.Code222", "Server Code 222 but body null return");
            return rawResponse;
        }

        // server 222
        if (222 != rawResponse.code()) {
            LogUtil2.logInfo("FdIntercept.Code222", "not intercept: serverCode: " + rawResponse.code());
            return rawResponse;
        }

        if (rawResponse.body() == null) {
            LogUtil2.logInfo("FdIntercept.Code222", "Server Code 222 but body null return");
            return rawResponse;
        }

        //服务器返回Base64编码的密钥
        byte[] decodeByte = Base64.decode(rawResponse.body().bytes(), Base64.NO_WRAP);
        String keyStr = HexUtil.bytesToHex(decodeByte);  //服务器返回密钥hex字符串

        if (TextUtils.isEmpty(keyStr)) {
            LogUtil2.logInfo("FdIntercept.Code222", "decode key failed then return");
            return rawResponse;
        }
        // 保存新获取的 RSA 密钥，后续网络请求都会用到
        RsaUtils.saveRsaKey(context, keyStr);

        // 构造一个新的 originalRequest，并重新发送请求
        Request newRequest = originalRequest.newBuilder() // 使用 originalRequest 的 newBuilder
            .build();

        LogUtil2.logInfo("FdIntercept.Code222", "Server Code 222 create newRequest proceed request.");

        return chain.proceed(newRequest);
    }
}
