package com.oplus.compat.content.pm;

import android.content.pm.IPackageDeleteObserver;

/**
 * Binder stub that receives package deletion results with a return code.
 */
class PackageManagerNative$2 extends IPackageDeleteObserver.Stub {

    PackageDeleteListener observer;

    public PackageManagerNative$2(PackageDeleteListener observer) {
    }

    @Override
    public void packageDeleted(String packageName, int returnCode) {
        throw null;
    }
}
