/*
 * Binder interface for a keyguard service that returns RemoteViews for a package, takes screen
 * state changes and registers or unregisters callbacks. Stub.asInterface turns an IBinder into the
 * interface: the local object in the same process, a Proxy otherwise. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends them under a transaction code and reads
 * the reply. Stub.onTransact checks the token, decodes the arguments in the same order, calls the
 * implementation and writes the reply. ParcelHelper frames nullable Parcelables with a leading
 * presence int that both sides rely on.
 */
package com.oplus.keyguard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.widget.RemoteViews;

public interface IKeyguardLockDeadMsgService extends IInterface {
    /**
     * Every Proxy call writes this as the interface token and the Stub checks it, so both ends
     * must carry the same string; it is also the key for finding a local implementation.
     */
    String DESCRIPTOR = "com.oplus.keyguard.IKeyguardLockDeadMsgService";

    RemoteViews applyRemoteView(String pkg, Bundle options) throws RemoteException;

    void onScreenStateChanged(int state) throws RemoteException;

    void registerKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback iKeyguardLockDeadMsgServiceCallback) throws RemoteException;

    void unregisterKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback iKeyguardLockDeadMsgServiceCallback) throws RemoteException;

    /**
     * Every method does nothing; applyRemoteView and asBinder return null, so a caller using this
     * class gets no remote views and no binder.
     */
    public static class Default implements IKeyguardLockDeadMsgService {
        @Override
        public RemoteViews applyRemoteView(String pkg, Bundle options) throws RemoteException {
            return null;
        }

        @Override
        public void onScreenStateChanged(int state) throws RemoteException {
        }

        @Override
        public void registerKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback aCallback) throws RemoteException {
        }

        @Override
        public void unregisterKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback aCallback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IKeyguardLockDeadMsgService {
        /**
         * These codes are the wire contract and the Proxy passes the same codes to transact.
         * They run register, unregister, apply, screen state, not declaration order. Renumbering
         * one breaks any peer built with the old numbering.
         */
        static final int TRANSACTION_applyRemoteView = 3;
        static final int TRANSACTION_onScreenStateChanged = 4;
        static final int TRANSACTION_registerKeyguardLockDeadMsgServiceCallback = 1;
        static final int TRANSACTION_unregisterKeyguardLockDeadMsgServiceCallback = 2;

        /**
         * Registering this object under the descriptor lets queryLocalInterface hand it straight
         * to callers in the same process, with no parcelling.
         */
        public Stub() {
            attachInterface(this, IKeyguardLockDeadMsgService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder whose local interface is missing or of another
         * type is wrapped in a Proxy, so every call through the result goes over transact.
         */
        public static IKeyguardLockDeadMsgService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IKeyguardLockDeadMsgService.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IKeyguardLockDeadMsgService)) {
                return new Proxy(iBinder);
            }
            return (IKeyguardLockDeadMsgService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IKeyguardLockDeadMsgService.DESCRIPTOR;
            // Only call codes in the user range carry an interface token; system codes such as the
            // interface query are not checked. A token mismatch makes enforceInterface throw
            // before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // The interface-query code answers with the descriptor. Each known code decodes its
            // arguments in the order the matching Proxy method wrote them, and unknown codes fall
            // through to Binder's default handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != TRANSACTION_registerKeyguardLockDeadMsgServiceCallback) {
                    if (code != TRANSACTION_unregisterKeyguardLockDeadMsgServiceCallback) {
                        if (code != TRANSACTION_applyRemoteView) {
                            if (code != TRANSACTION_onScreenStateChanged) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            onScreenStateChanged(data.readInt());
                            reply.writeNoException();
                            return true;
                        }
                        // The string is read before the bundle, mirroring Proxy.applyRemoteView; a
                        // leading zero int gives a null bundle.
                        RemoteViews applyRemoteView = applyRemoteView(data.readString(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                        reply.writeNoException();
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                        // RemoteViews as a return value; a null result is sent as a single zero
                        // int.
                        ParcelHelper.writeParcelable(reply, applyRemoteView, 1);
                        return true;
                    }
                    // The binder is turned back into a callback through the callback's own Stub,
                    // so a callback in this process arrives as the same object and one elsewhere
                    // arrives as a proxy.
                    unregisterKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                registerKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else {
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Client side of the interface. Each method obtains a request and a reply parcel and sends
         * one synchronous transaction with flags 0. Both parcels are recycled in finally, even
         * when transact or readException throws.
         */
        public static class Proxy implements IKeyguardLockDeadMsgService {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IKeyguardLockDeadMsgService.DESCRIPTOR;
            }

            @Override
            public void registerKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback aCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because onTransact enforces it before reading any
                    // argument.
                    _data.writeInterfaceToken(IKeyguardLockDeadMsgService.DESCRIPTOR);
                    // The callback travels as a binder, so the service can call back into this
                    // process.
                    _data.writeStrongInterface(aCallback);
                    this.mRemote.transact(TRANSACTION_registerKeyguardLockDeadMsgServiceCallback, _data, _reply, 0);
                    // readException rethrows here any exception the service wrote into the reply;
                    // after writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterKeyguardLockDeadMsgServiceCallback(IKeyguardLockDeadMsgServiceCallback aCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IKeyguardLockDeadMsgService.DESCRIPTOR);
                    _data.writeStrongInterface(aCallback);
                    this.mRemote.transact(TRANSACTION_unregisterKeyguardLockDeadMsgServiceCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RemoteViews applyRemoteView(String pkg, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IKeyguardLockDeadMsgService.DESCRIPTOR);
                    _data.writeString(pkg);
                    // Flag 0 marks the bundle as an argument, unlike the return-value flag the
                    // Stub uses for its reply.
                    ParcelHelper.writeParcelable(_data, options, 0);
                    this.mRemote.transact(TRANSACTION_applyRemoteView, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence int the Stub wrote after writeNoException; a zero gives
                    // null.
                    return (RemoteViews) ParcelHelper.readParcelable(_reply, RemoteViews.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onScreenStateChanged(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IKeyguardLockDeadMsgService.DESCRIPTOR);
                    _data.writeInt(state);
                    // Even this notification waits for a reply, because flags 0 make the call
                    // two-way and readException surfaces any service error.
                    this.mRemote.transact(TRANSACTION_onScreenStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Frames each Parcelable with an int marker: 1 followed by the object's own fields, or 0 alone
     * for null. For example, a null options bundle adds four bytes holding 0, and readParcelable
     * then returns null without calling the creator.
     */
    public static class ParcelHelper {
        public static void writeParcelable(Parcel dest, Parcelable value, int parcelableFlags) {
            writeNullableParcelable(dest, value, parcelableFlags);
        }

        /**
         * The raw Creator and Object return type leave the cast to the caller, as the Stub and
         * Proxy do for Bundle and RemoteViews.
         */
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
            // Any nonzero marker counts as present, so the reader accepts more values than the
            // writer emits.
            if (src.readInt() != 0) {
                return creator.createFromParcel(src);
            }
            return null;
        }
    }
}
