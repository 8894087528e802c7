/*
 * A Glide model loader that turns a MediaStore image Uri into an InputStream of the system
 * thumbnail. handles() admits only MediaStore image Uris. buildLoadData then serves only sizes
 * that MediaStoreUtil.isThumbnailSize accepts, and returns null otherwise so Glide can try other
 * loaders. The nested factory creates a new loader on each build call from the Context it was
 * given, and the loader keeps only that context's application context.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * 文件名: ThumbnailUriLoader
 * 将 uri 请求解析为缩略图输入流的加载器.
 */
public class ThumbnailUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context appContext;

    public ThumbnailUriLoader(Context context) {
        // Only the application context is kept, so the loader does not keep a shorter-lived
        // context such as an Activity reachable.
        appContext = context.getApplicationContext();
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            // The Uri alone forms the source key, and ThumbFetcher reads the thumbnail stream from
            // MediaStore.
            return new ModelLoader.LoadData<InputStream>(
                    new ObjectKey(model),
                    ThumbFetcher.buildImageFetcher(appContext, model)
            );
        }
        // Returns null when MediaStoreUtil.isThumbnailSize rejects the requested size, so this loader supplies no data
        // for that request.
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return MediaStoreUtil.isMediaStoreImageUri(model);
    }

    public static class ThumbnailUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context appContext;

        public ThumbnailUriLoaderFactory(Context context) {
            appContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The context is passed on as given; the loader's constructor reduces it to the
            // application context.
            return new ThumbnailUriLoader(appContext);
        }

        @Override
        public void teardown() {
        }
    }
}
