package app.bundle;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class BundleRegistry {

    public final HashMap entries;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public BundleRegistry() {
        this.entries = new HashMap();
    }

    /**
     * Stores the supplier under the key, replacing any earlier supplier for it, and returns a
     * handle naming both.
     */
    public final InitCallback addSupplier(String str, BundleSupplier supplier) {
        InitCallback initCallback = new BundleHandle(this, str);
        // HashMap is not thread-safe, so every put happens under the write lock.
        Lock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            entries.put(str, supplier);
            return initCallback;
        } finally {
            writeLock.unlock();
        }
    }
}
