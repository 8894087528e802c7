/*
 * Turns a request object into a JSON request body. The pre-resolved TypeAdapter writes through a
 * UTF-8 OutputStreamWriter into an in-memory okio Buffer, and the bytes are then wrapped with a
 * JSON media type that declares UTF-8.
 */
package app.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * 请求对象序列化类
 *
 */
public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public Gson gson;

    public TypeAdapter<T> adapter;

    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * 构造函数
     *
     * @param gson gson
     * @param adapter adapter
     */
    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * 转化为requestbody
     *
     * @param requestObj requestObj
     * @return 返回requestbody
     * @exception  IOException
     */
    @Override
    public RequestBody convert(T requestObj) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);

        adapter.write(jsonWriter, requestObj);
        // Closing the JsonWriter also closes the OutputStreamWriter beneath it, which flushes its
        // buffered characters into the Buffer. Without this, readByteString could see a truncated
        // or empty body.
        jsonWriter.close();
        // readByteString takes everything written, so the body matches exactly what the adapter
        // produced.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
