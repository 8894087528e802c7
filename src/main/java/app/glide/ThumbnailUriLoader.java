package app.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

import v.n_2;
import v.o_2;
import v.r_2;

/**
 * 文件名: ThumbnailUriLoader
 * 将 uri 请求解析为缩略图输入流的加载器.
 */
public class ThumbnailUriLoader implements n_2<Uri, InputStream> {

    public final Context appContext;

    public ThumbnailUriLoader(Context context) {
        // Keeps only the application context, so the loader never holds the context it was given.
        appContext = context.getApplicationContext();
    }

    @Override
    public n_2.a_2<InputStream> b(@NonNull Uri model, int width, int height, @NonNull r.d_2 options) {
        if (s.b_2.d(width, height)) {
            n_2.a_2<InputStream> loadData = new n_2.a_2<InputStream>(
                    new i0.b_2(model),
                    s.c_2.f(appContext, model)
            );
            return loadData;
        }
        // Returns null when s.b_2.d rejects the requested size, so this loader supplies no data
        // for that request.
        return null;
    }

    @Override
    public boolean a(@NonNull Uri model) {
        return s.b_2.a(model);
    }

    public static class ThumbnailUriLoaderFactory implements o_2<Uri, InputStream> {

        public final Context appContext;

        public ThumbnailUriLoaderFactory(Context context) {
            // The context is stored as given. Each loader built from this factory converts it to
            // the application context.
            appContext = context;
        }

        @NonNull
        @Override
        public n_2<Uri, InputStream> b(r_2 multiFactory) {
            return new ThumbnailUriLoader(appContext);
        }
    }
}
