/*
 * Encrypts the bodies of ApiVersion-annotated POST requests with a fresh AES key and IV for each
 * request, and wraps both with the server's RSA public key. Unannotated requests, requests with
 * neither a GET nor a POST annotation, and POSTs with no body go through unchanged. GET requests
 * are rebuilt with get(), which sends them without a body. For POST, encryptBody builds a
 * three-part dotted envelope, and the same key and IV are attached to the new request as a
 * byte[][] tag. DecryptInterceptor later reads that tag to decrypt the response.
 */
package network;

import android.content.Context;
import android.util.Base64;

import find.log.LogUtil2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import net.fenlavo.ApiVersion;

import app.network.check.AesCipher;
import app.network.check.HexUtil;
import app.network.check.RequestAnnotations;
import app.network.check.RsaUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * encrypt interceptor
 */
public class EncryptInterceptor implements Interceptor {
    public Context context;
    public EncryptInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request(); // 原始请求

        ApiVersion encryptAnno = RequestAnnotations.findAnnotation(originalRequest, ApiVersion.class);

        if (encryptAnno == null) {
            LogUtil2.logInfo("FdIntercept.encrypt", "ignore intercept! FindNeedEncrypt null!");
            return chain.proceed(originalRequest);
        }

        //开始替换原始请求

        //请求方式
        Annotation httpMethodAnno = null;
        // GET is checked first, so a method that carries both annotations is treated as GET.
        if (RequestAnnotations.findAnnotation(originalRequest, GET.class) != null) {
            httpMethodAnno = RequestAnnotations.findAnnotation(originalRequest, GET.class);
        } else {
            httpMethodAnno = RequestAnnotations.findAnnotation(originalRequest, POST.class);
        }

        if (httpMethodAnno == null) {
            LogUtil2.logInfo("FdIntercept.encrypt", "ignore intercept! httpMethodAnno null!");
            return chain.proceed(originalRequest);
        }

        //get请求身体设置为空
        if (httpMethodAnno instanceof GET) {
            LogUtil2.logInfo("FdIntercept.encrypt", "ignore intercept! httpMethodAnno is GET!");
            Request newRequest =
                    originalRequest.newBuilder()
                            .get()
                            .build();

            return chain.proceed(newRequest);
        }

        if (originalRequest.body() == null) {
            LogUtil2.logInfo("FdIntercept.encrypt", "ignore intercept! originalRequest.body() null!");
            return chain.proceed(originalRequest);
        }

        LogUtil2.logInfo("FdIntercept.encrypt",
                "POST Method Request prepare to encrypt body: " + originalRequest.body());

        if (httpMethodAnno instanceof POST) {
            LogUtil2.logInfo("FdIntercept.encrypt", "begin encrypt........");

            //获取加密后的 RequestBody，每个请求一个新的密钥和 IV
            SecureRandom secureRandom = new SecureRandom();
            // The key and IV lengths follow AesCipher's static keyBytes and ivBytes, so the random
            // per-request pair has the same sizes as the fallback pair DecryptInterceptor uses.
            byte[] cEK = new byte[AesCipher.keyBytes.length];
            secureRandom.nextBytes(cEK);
            byte[] cEI = new byte[AesCipher.ivBytes.length];
            secureRandom.nextBytes(cEI);
            RequestBody encryptedBody =
                    RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), encryptBody(originalRequest.body(), cEK, cEI));

            //构造新的请求，使用加密后的请求体；服务端以同一密钥和 IV 加密响应，DecryptInterceptor 从 tag 取用
            Request newRequest = originalRequest.newBuilder()
                    .post(encryptedBody)            // 设置请求方式和请求 post请求体
                    .tag(byte[][].class, new byte[][] {cEK, cEI})
                    .build();

            return chain.proceed(newRequest);
        }

        return chain.proceed(originalRequest);
    }

    /**
     * 加密Body
     *
     * @param originalRequestBody RequestBody
     * @param cEK 本次请求的 AES 密钥
     * @param cEI 本次请求的 AES IV
     * @return 加密Body
     */
    public final String encryptBody(RequestBody originalRequestBody, byte[] cEK, byte[] cEI) {
        LogUtil2.logInfo("FdIntercept.encrypt", "generateEncryptBody begin!!!");
        try {

            // 将RequestBody转换为字符串
            Buffer buffer = new Buffer();
            // writeTo copies the body into a local Buffer, so it can be read as UTF-8 text without
            // sending anything.
            originalRequestBody.writeTo(buffer); // 将RequestBody的内容写入到Buffer
            String body = buffer.readString(StandardCharsets.UTF_8); // 将Buffer的内容转换为字符串
            buffer.close();
            LogUtil2.logInfo("FdIntercept.encrypt", "read body content length is:" + body.length());

            // RSA加密
            byte[] rsaPublicKey = HexUtil.hexToBytes(RsaUtils.getPublicKey(context)); // RSA公钥
            byte[] cEKCipherInBytes = RsaUtils.rsaEncrypt("RSA/NONE/OAEPPadding", cEK, rsaPublicKey);
            // NO_WRAP keeps the Base64 on one line, so the dots remain the only separators in the
            // envelope.
            String cEKCipherInBase64 = android.util.Base64.encodeToString(cEKCipherInBytes, Base64.NO_WRAP);

            byte[] cEICipherInBytes = RsaUtils.rsaEncrypt("RSA/NONE/OAEPPadding", cEI, rsaPublicKey);
            String cEICipherInBase64 = android.util.Base64.encodeToString(cEICipherInBytes, Base64.NO_WRAP);

            // AES加密
            String body2Verify = AesCipher.encrypt("AES/CTR/NoPadding", body, cEK, cEI);
            // The envelope has the shape "<key in Base64>.<IV in Base64>.<AES-CTR output from
            // AesCipher.encrypt>". The server can recover the key and IV only with its matching
            // private key.
            String result = cEKCipherInBase64 + "." + cEICipherInBase64 + "." + body2Verify;

            LogUtil2.logInfo("FdIntercept.encrypt", "Encrypt finished, result length is:" + result.length());
            return result;
        } catch (Exception e) {
            LogUtil2.logInfo("FdIntercept.encrypt", "generateEncryptV1Body error：" + e.getMessage());
            return "";
        }
    }

}
