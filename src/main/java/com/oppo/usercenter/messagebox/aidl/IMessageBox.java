/*
 * Defines a binder interface with three operations: insert, update and delete each send one string
 * and get one string back. Stub is the service side. A Proxy in the calling process writes the
 * interface token and the string into a Parcel and transacts with a fixed code. Stub.onTransact
 * checks the token, reads the string, calls the matching abstract method, and writes a
 * no-exception header followed by the result. asInterface returns a Stub in the same process
 * directly and wraps any other binder in a Proxy, so Proxy and Stub must agree on the codes, the
 * descriptor and the write order.
 */
package com.oppo.usercenter.messagebox.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMessageBox extends IInterface  {
    //写
    public abstract String insert(String params) throws RemoteException;
    //修改
    public abstract String update(String params) throws RemoteException;
    //删除
    public abstract String delete(String params) throws RemoteException;

    public static abstract class Stub extends Binder implements IMessageBox {
        /**
         * Transaction codes shared by Proxy and onTransact. Changing one side without the other
         * routes calls to the wrong method or to Binder's default handling.
         */
        static final int TRANSACTION_insert = 1;
        static final int TRANSACTION_update = 2;
        static final int TRANSACTION_delete = 3;

        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both sides must hold the same string.
         */
        private static final String DESCRIPTOR = "com.oppo.usercenter.messagebox.aidl.IMessageBox";

        public Stub(){
            // Registers this object under the descriptor so queryLocalInterface finds it when
            // caller and service share a process.
            this.attachInterface(this,DESCRIPTOR);
        }

        public static IMessageBox asInterface(IBinder binder){
            if(binder == null){
                return null;
            }

            // A non-null local interface means the binder lives in this process, so calls go
            // straight to it without parceling.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if(iInterface != null && iInterface instanceof IMessageBox){
                return (IMessageBox) iInterface;
            }

            // The binder is remote, so every call is marshalled through a Proxy.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                // The framework's standard descriptor query is answered without enforcing a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_insert:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = insert(_arg0);
                    // The exception header must be written before the result, because Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_update:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = update(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_delete:{
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = delete(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:{
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IMessageBox{
            private IBinder mRemote;

            public Proxy(IBinder iBinder){
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }

            @Override
            public String insert(String params) throws RemoteException {
                // Parcels come from a pool and are returned in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    // Flag 0 makes the call synchronous, so reply is filled by the time transact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_insert, data, reply, 0);
                    // Rethrows any exception the service side wrote into the reply; only after
                    // that is the result string read.
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String update(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    mRemote.transact(Stub.TRANSACTION_update, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String delete(String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(params);
                    mRemote.transact(Stub.TRANSACTION_delete, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
