package com.oplus.compat.content.pm;

/**
 * Interface with no methods, taken by the PackageManagerNative$2 constructor.
 */
public interface PackageDeleteListener {
}
