/*
 * Defines a one-method Binder interface for passing a method name, a message and an optional
 * Bundle to another process, with a boolean coming back. Stub is the receiving side: it unpacks
 * each incoming transaction and calls the implementer's callback. Proxy is the calling side: it
 * packs the same values in the same order and waits for the reply. asInterface picks between the
 * local object and a Proxy.
 */
package com.heytap.accessory.findmy;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that the accessory service calls back into the app with (scan results, close). Written
 * by hand as aidl would generate it from:
 * {@code interface ISdkIpcCallback { boolean callback(String method, String message, in Bundle args); }}
 */
public interface ISdkIpcCallback extends IInterface {
    /**
     * Proxy writes this as the interface token and Stub checks it, so both sides must use this
     * exact text or enforceInterface throws.
     */
    String DESCRIPTOR = "com.heytap.accessory.findmy.ISdkIpcCallback";

    boolean callback(String method, String message, Bundle args) throws RemoteException;

    abstract class Stub extends Binder implements ISdkIpcCallback {
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering here lets queryLocalInterface return this object when asInterface is
            // called in the same process, so no parceling is done.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISdkIpcCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISdkIpcCallback) {
                return (ISdkIpcCallback) iin;
            }
            // A binder from another process has no local interface, so calls go through Proxy and
            // cross the process boundary.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_callback) {
                data.enforceInterface(DESCRIPTOR);
                String method = data.readString();
                String message = data.readString();
                // Reads must follow Proxy's write order exactly: token, method, message, then an
                // int flag, with the Bundle present only when the flag is non-zero.
                Bundle args = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                boolean result = callback(method, message, args);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISdkIpcCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean callback(String method, String message, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(message);
                    if (args != null) {
                        data.writeInt(1);
                        args.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes a blocking two-way call. readException rethrows any exception
                    // the other side reported before the result int is read.
                    mRemote.transact(TRANSACTION_callback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels come from a shared pool and are returned in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
