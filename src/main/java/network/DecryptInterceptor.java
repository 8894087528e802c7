/*
 * Decrypts the response bodies of requests annotated with ApiVersion, turning a hex ciphertext
 * body into a JSON body. It proceeds first and decrypts only on the way back. Unannotated
 * requests, null responses and codes 222 and 233 pass through unchanged. It pairs with
 * EncryptInterceptor: the per-request key and IV that interceptor attaches as a byte[][] tag are
 * used here, and the static key and iv serve only when no tag is present.
 */
package network;

import android.text.TextUtils;

import java.io.IOException;

import net.fenlavo.ApiVersion;

import app.network.check.AesCipher;
import app.network.check.RequestAnnotations;
import find.log.LogUtil2;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * decrypt interceptor
 */
public class DecryptInterceptor implements Interceptor {

    /**
     * key
     */
    public static byte[] key = AesCipher.keyBytes;

    /**
     * iv
     */
    public static byte[] iv = AesCipher.ivBytes;

    /**
     * mediaType
     */
    public final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    /**
     * transformation
     */
    public final String transformation;

    /**
     * 构造函数
     */
    public DecryptInterceptor() {
        // CTR mode without padding, matching the transformation EncryptInterceptor uses for
        // request bodies.
        this.transformation = "AES/CTR/NoPadding";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response rawResponse = chain.proceed(originalRequest);
        ApiVersion encryptAnno = RequestAnnotations.findAnnotation(originalRequest, ApiVersion.class);
        if (encryptAnno == null) {
            LogUtil2.logInfo("FdInterceptor.decrpt", "not intercept!, encryptAnno is null");
            return rawResponse;
        }

        if (rawResponse == null) {
            LogUtil2.logInfo("FdInterceptor.decrpt", "not intercept!, response is null");
            return rawResponse;
        }

        // server 222 / 233
        if (222 == rawResponse.code() || 233 == rawResponse.code()) {
            LogUtil2.logInfo("FdInterceptor.decrpt", "not intercept!, response http code is: " + rawResponse.code());
            return rawResponse;
        }
        // string() consumes the body, so every path below must attach a new ResponseBody rather
        // than reuse the old one.
        String cipherInHex = rawResponse.body().string();

        // The answer comes under the key and IV that EncryptInterceptor sent with this request.
        byte[][] contentKey = chain.request().tag(byte[][].class);
        // Index 0 is the key and index 1 the IV, the order EncryptInterceptor stores them in. The
        // tag is visible here only when EncryptInterceptor sits earlier in the chain than this
        // interceptor.
        String decryptedBody = AesCipher.decrypt(transformation, cipherInHex,
                contentKey != null ? contentKey[0] : key, contentKey != null ? contentKey[1] : iv);
        // An empty result puts the original ciphertext back under its own content type, so callers
        // get the raw body instead of nothing.
        if (TextUtils.isEmpty(decryptedBody)) {
            LogUtil2.logError("FdInterceptor.decrpt", "intercept decryptedBody is empty");
            ResponseBody rawBody = ResponseBody.create(rawResponse.body().contentType(), cipherInHex);
            return rawResponse.newBuilder().body(rawBody).build();
        }

        // Successful output is always labelled as UTF-8 JSON, whatever content type the server
        // sent.
        ResponseBody responseBody = ResponseBody.create(mediaType, decryptedBody);
        return rawResponse.newBuilder().body(responseBody).build();
    }
}
