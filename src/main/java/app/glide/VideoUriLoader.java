package app.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import v.n_2;
import v.o_2;
import v.r_2;

/**
 * 文件名: VideoUriLoader
 */
public class VideoUriLoader implements n_2<Uri, InputStream> {

    public final Context appContext;

    public VideoUriLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public n_2.a_2<InputStream> b(@NonNull Uri model, int width, int height, @NonNull r.d_2 options) {
        // Declines unless the size passes s.b_2.d and the request asks for the default frame.
        if (!s.b_2.d(width, height) || !isDefaultFrame(options)) {
            return null;
        }
        n_2.a_2<InputStream> loadData = new n_2.a_2<InputStream>(
                new i0.b_2(model),
                s.c_2.g(appContext, model)
        );
        return loadData;
    }

    @Override
    public boolean a(@NonNull Uri model) {
        return s.b_2.c(model);
    }

    public final boolean isDefaultFrame(r.d_2 options) {
        // The option may be null. A missing value counts as non-default, so the request is
        // declined.
        Long frameTimeMs = options.c(VideoDecoder.d);
        // 检查帧时间是否为默认值 -1
        boolean isDefaultFrameTime = (frameTimeMs != null) && (frameTimeMs == -1);
        return isDefaultFrameTime;
    }

    public static class VideoUriLoaderFactory implements o_2<Uri, InputStream> {

        public final Context appContext;

        public VideoUriLoaderFactory(Context context) {
            // The context is stored as given. Each loader built from this factory converts it to
            // the application context.
            appContext = context;
        }

        @NonNull
        @Override
        public n_2<Uri, InputStream> b(r_2 multiFactory) {
            return new VideoUriLoader(appContext);
        }
    }
}
