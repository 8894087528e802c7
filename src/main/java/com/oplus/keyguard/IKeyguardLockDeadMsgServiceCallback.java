/*
 * Binder callback interface, registered through IKeyguardLockDeadMsgService, that carries one
 * Bundle to an implementation. The Proxy sends the bundle under code 1 and waits for the reply.
 * The Stub decodes the bundle, runs updateLockDeadRemoteView and writes the same bundle back into
 * the reply. The Proxy then reads that reply into the caller's bundle, so changes the
 * implementation makes to the bundle travel back to the sender. CallbackParcelHelper uses the same
 * presence-int framing as the service helper.
 */
package com.oplus.keyguard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IKeyguardLockDeadMsgServiceCallback extends IInterface {
    /**
     * Must match on both ends; the Proxy writes it as the token and the Stub enforces it for call
     * codes.
     */
    String DESCRIPTOR = "com.oplus.keyguard.IKeyguardLockDeadMsgServiceCallback";

    void updateLockDeadRemoteView(Bundle bundle) throws RemoteException;

    public static class Default implements IKeyguardLockDeadMsgServiceCallback {
        @Override
        public void updateLockDeadRemoteView(Bundle options) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IKeyguardLockDeadMsgServiceCallback {
        /**
         * The only call code; it equals FIRST_CALL_TRANSACTION, so it lies inside the range where
         * the token is enforced.
         */
        static final int TRANSACTION_updateLockDeadRemoteView = 1;

        public Stub() {
            attachInterface(this, IKeyguardLockDeadMsgServiceCallback.DESCRIPTOR);
        }

        /**
         * Same lookup as the service Stub: the local object in the same process, a Proxy
         * otherwise, and null for a null binder.
         */
        public static IKeyguardLockDeadMsgServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IKeyguardLockDeadMsgServiceCallback.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IKeyguardLockDeadMsgServiceCallback)) {
                return new Proxy(iBinder);
            }
            return (IKeyguardLockDeadMsgServiceCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IKeyguardLockDeadMsgServiceCallback.DESCRIPTOR;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == TRANSACTION_updateLockDeadRemoteView) {
                // A zero marker yields a null bundle, which is passed to the implementation as it
                // is.
                Bundle bundle = (Bundle) CallbackParcelHelper.readParcelable(data, Bundle.CREATOR);
                updateLockDeadRemoteView(bundle);
                reply.writeNoException();
                // Writing the bundle after the call returns its current state to the Proxy. Flag 1
                // marks it as a return value, and a null bundle goes back as a lone 0.
                CallbackParcelHelper.writeParcelable(reply, bundle, 1);
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Used when asInterface finds no local implementation, so each call crosses the binder.
         */
        public static class Proxy implements IKeyguardLockDeadMsgServiceCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IKeyguardLockDeadMsgServiceCallback.DESCRIPTOR;
            }

            @Override
            public void updateLockDeadRemoteView(Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IKeyguardLockDeadMsgServiceCallback.DESCRIPTOR);
                    CallbackParcelHelper.writeParcelable(_data, options, 0);
                    this.mRemote.transact(TRANSACTION_updateLockDeadRemoteView, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero marker means the Stub sent the bundle back; readFromParcel then
                    // overwrites the caller's bundle with the returned values.
                    if (_reply.readInt() != 0) {
                        options.readFromParcel(_reply);
                    }
                } finally {
                    // Recycling in finally returns both parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Same 1/0 marker framing as the service interface's ParcelHelper, so a bundle written by
     * either helper decodes with the other.
     */
    public static class CallbackParcelHelper {
        public static void writeParcelable(Parcel dest, Parcelable value, int parcelableFlags) {
            writeNullableParcelable(dest, value, parcelableFlags);
        }

        public static Object readParcelable(Parcel src, Parcelable.Creator creator) {
            return readNullableParcelable(src, creator);
        }

        public static <T extends Parcelable> void writeNullableParcelable(Parcel dest, T value, int parcelableFlags) {
            if (value != null) {
                dest.writeInt(1);
                value.writeToParcel(dest, parcelableFlags);
                return;
            }
            dest.writeInt(0);
        }

        public static <T> T readNullableParcelable(Parcel src, Parcelable.Creator<T> creator) {
            if (src.readInt() != 0) {
                return creator.createFromParcel(src);
            }
            return null;
        }
    }
}
