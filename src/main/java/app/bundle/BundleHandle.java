package app.bundle;

/**
 * Pairs a registry with the key under which a supplier was registered.
 */
public final class BundleHandle implements InitCallback {

    public final BundleRegistry registry;

    public final String key;

    public BundleHandle(BundleRegistry registry, String key) {
        this.registry = registry;
        this.key = key;
    }
}
