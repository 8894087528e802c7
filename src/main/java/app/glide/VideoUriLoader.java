/*
 * A Glide model loader that turns a MediaStore video Uri into an InputStream of its system
 * thumbnail. handles() admits only MediaStore video Uris. buildLoadData serves a request only when
 * the size passes MediaStoreUtil.isThumbnailSize and no specific video frame was asked for;
 * otherwise it returns null and Glide falls back to other loaders. The nested factory builds a new
 * loader per build call.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * 文件名: VideoUriLoader
 */
public class VideoUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context appContext;

    public VideoUriLoader(Context context) {
        // Only the application context is kept, so no shorter-lived context such as an Activity
        // stays reachable through the loader.
        appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // Declines unless the size passes MediaStoreUtil.isThumbnailSize and the request asks for the default frame.
        if (!MediaStoreUtil.isThumbnailSize(width, height) || !isDefaultFrame(options)) {
            return null;
        }
        return new ModelLoader.LoadData<InputStream>(
                new ObjectKey(model),
                ThumbFetcher.buildVideoFetcher(appContext, model)
        );
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return MediaStoreUtil.isMediaStoreVideoUri(model);
    }

    /**
     * Options.get returns the option's default when the request never set TARGET_FRAME, and
     * Glide's default is -1. An unset frame time therefore passes, while an explicit time such as
     * 5000 ms fails and the request is declined.
     */
    public final boolean isDefaultFrame(Options options) {
        Long frameTimeMs = options.get(VideoDecoder.TARGET_FRAME);
        // 检查帧时间是否为默认值 -1
        return (frameTimeMs != null) && (frameTimeMs == -1);
    }

    public static class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context appContext;

        public VideoUriLoaderFactory(Context context) {
            appContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoUriLoader(appContext);
        }

        @Override
        public void teardown() {
        }
    }
}
