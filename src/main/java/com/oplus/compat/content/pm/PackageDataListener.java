/*
 * Empty listener type taken by the PackageDataObserver constructor.
 */
package com.oplus.compat.content.pm;

public interface PackageDataListener {
}
