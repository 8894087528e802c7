/*
 * An OkHttp interceptor that writes each request and its response to a pluggable logger. The
 * amount of detail is set by a level that can be changed at run time and starts at BASIC.
 */
package com.heytap.findmyphone.comm.net.interceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each exchange through the Logger2 it is given (missing from the tree; written from HttpClientFactory):
 * the request line, at HEADERS its headers, at BODY its body and the response's.
 */
public class FindLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    public interface Logger2 {
        boolean isLoggable();

        void log(String message);
    }

    private final Logger2 logger;
    /**
     * Volatile, so a level set from another thread applies to the next call. Levels compare by
     * declaration order, from NONE lowest to BODY highest.
     */
    private volatile Level level = Level.BASIC;

    public FindLoggingInterceptor(Logger2 logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE || !logger.isLoggable()) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) {
            logger.log(request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is written into a buffer here and again when the request is sent. The text
            // is decoded as UTF-8 whatever its content type.
            request.body().writeTo(buffer);
            logger.log(buffer.readString(StandardCharsets.UTF_8));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // The time covers the rest of the chain. Integer division truncates, so 2,500,000 ns logs
        // as 2ms.
        logger.log("<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1_000_000 + "ms)");
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies at most 1 MiB without consuming the body, so the caller can still
            // read the full response.
            ResponseBody peek = response.peekBody(1024 * 1024);
            logger.log(peek.string());
        }
        return response;
    }
}
