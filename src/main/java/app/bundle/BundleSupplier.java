package app.bundle;

import android.os.Bundle;

@FunctionalInterface
public interface BundleSupplier {
    /**
     * Produces the Bundle stored in BundleRegistry under a key.
     */
    Bundle get();
}
