package com.oplus.compat.content.pm;

/**
 * Interface with no methods, taken by the PackageManagerNative.PackageDeleteObserver constructor.
 */
public interface PackageDeleteListener {
}
