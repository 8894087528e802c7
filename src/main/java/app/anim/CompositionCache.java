/*
 * Keeps one process-wide, size-bounded map from string keys to parsed LottieComposition objects,
 * reached through the shared INSTANCE or getInstance. Both lookup and store ignore a null key, so
 * a caller without a key neither reads nor writes the cache.
 */
package app.anim;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class CompositionCache {
    public static final CompositionCache INSTANCE = new CompositionCache();
    // The default LruCache sizeOf counts each entry as 1, so the 21st distinct key evicts the
    // least recently used entry.
    public final LruCache<String, LottieComposition> cache = new LruCache<>(20);

    @VisibleForTesting
    public CompositionCache() {
    }

    public static CompositionCache getInstance() {
        return INSTANCE;
    }

    @Nullable
    public LottieComposition getComposition(@Nullable String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return this.cache.get(cacheKey);
    }

    public void putComposition(@Nullable String cacheKey, LottieComposition composition) {
        if (cacheKey == null) {
            return;
        }
        this.cache.put(cacheKey, composition);
    }
}
