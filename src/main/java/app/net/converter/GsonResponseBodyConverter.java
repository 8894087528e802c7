/*
 * Reads the whole response body as text and parses it with Gson into the stored type, giving null
 * instead of an exception when parsing fails.
 */
package app.net.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 响应对象序列化类
 *
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public Gson gson;

    public Type type;

    /**
     * 构造函数
     *
     * @param gson gson
     * @param type type
     */
    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        T result = null;
        String response = responseBody.string();
        try {
            // Malformed JSON or a type mismatch leads to a null result. An empty body also yields
            // null, because Gson returns null for empty input.
            result = gson.fromJson(response, type);
        } catch (Exception e) {
            result = null;
        } finally {
            // The body is closed whether parsing succeeds or fails.
            responseBody.close();
        }
        return result;
    }

}
