/*
 * Wraps an androidx Pools.Pool so that acquire takes an idle instance or, when none is pooled,
 * builds one with an ObjectFactory. Release runs a Resetter before handing the instance back to
 * the inner pool. Poolable objects have the released flag on their pool state set false on acquire
 * and true on release. Helpers build synchronized pools, including ArrayList pools that are
 * cleared on release.
 */
package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    private static final String TAG = "FactoryPools";

    /**
     * A single no-op instance is shared; emptyResetter hands it out under any type through an
     * unchecked cast, which holds because reset never touches the object.
     */
    public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool,
                                                              @NonNull ObjectFactory<T> factory) {
        return newFactoryPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    @NonNull
    public static <T> Pools.Pool<T> newFactoryPool(@NonNull Pools.Pool<T> pool,
                                                   @NonNull ObjectFactory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @NonNull
    public static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size, @NonNull ObjectFactory<T> factory) {
        return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return newFactoryPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new ObjectFactory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                }, new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Poolable {
        @NonNull
        DnsRecord getPoolState();
    }

    public interface ObjectFactory<T> {
        T create();
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        @NonNull
        public final ObjectFactory<T> factory;
        @NonNull
        public final Resetter<T> resetter;
        @NonNull
        public final Pools.Pool<T> pool;

        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull ObjectFactory<T> factory,
                           @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty inner pool returns null here, which sends acquire to the factory; the log
            // line is written only when verbose logging is enabled for TAG.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getPoolState().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getPoolState().setReleased(true /*isReleased*/);
            }
            // The flag is set and the resetter runs before the inner release. An instance the
            // inner pool refuses, such as a full SynchronizedPool returning false, has therefore
            // still been reset.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

}
