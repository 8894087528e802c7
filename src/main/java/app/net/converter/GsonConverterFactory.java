/*
 * Plugs Gson into Retrofit, sharing one Gson instance between both directions. The request side
 * resolves a TypeAdapter when Retrofit asks for the converter. The response side keeps the raw
 * Type and lets fromJson resolve it on each conversion. createDefault uses a Gson with default
 * settings.
 */
package app.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 网络请求序列化类
 *
 */
public class GsonConverterFactory extends Converter.Factory {
    public Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up once per converter, so any error Gson raises for an unsupported
        // type appears when Retrofit builds the converter rather than on each call.
        TypeAdapter<?> typeAdapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter(gson, typeAdapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseBodyConverter(gson, type);
    }
}
