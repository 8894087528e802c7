/*
 * Groups two nested Binder stubs for the platform's package data and package delete observer
 * interfaces. Each stub is built from one of this package's listener types.
 */
package com.oplus.compat.content.pm;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.os.Build;
import android.os.RemoteException;

import androidx.annotation.RequiresApi;

public class PackageManagerNative {

    /**
     * RequiresApi marks this class for Android Q and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static class PackageDataObserver extends IPackageDataObserver.Stub {

        private PackageDataListener mObserver;

        private PackageDataObserver(PackageDataListener listener) {
        }

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {

        }
    }

    /**
     * Package-private, so only code in this package can create it.
     */
    static class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

        PackageDeleteListener observer;

        public PackageDeleteObserver(PackageDeleteListener observer) {
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) {
            throw null;
        }
    }

}
