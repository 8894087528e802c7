/*
 * Defines a one-method binder interface that hands an android.os.Bundle to an implementation that
 * may live in another process. A caller turns an IBinder into an IAcceptor with Stub.asInterface.
 * In the same process it gets the Stub object itself; otherwise it gets a Proxy. Proxy.accept
 * writes the interface token and a flag-prefixed Bundle into a Parcel and transacts
 * TRANSACTION_accept. Stub.onTransact then checks the token, reads the Bundle back and calls the
 * implementation's accept. Both ends encode the Bundle through ParcelHelper, so its presence-flag
 * layout must match on each side.
 */
package com.heytap.finding;

public interface IAcceptor extends android.os.IInterface
{
  public static final java.lang.String DESCRIPTOR = "com.heytap.finding.IAcceptor";
  /** Default implementation for IAcceptor. */
  public static class Default implements IAcceptor
  {
    @Override public void accept(android.os.Bundle bundle) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IAcceptor
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR makes queryLocalInterface on it return this,
      // which lets asInterface skip the Proxy when caller and implementation share a process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an IAcceptor interface,
     * generating a proxy if needed.
     */
    public static IAcceptor asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A non-null result means the binder is a local Stub, so calls go straight to its accept
      // with no Parcel round trip.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IAcceptor))) {
        return ((IAcceptor)iin);
      }
      return new IAcceptor.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes in the call range carry an interface token. System codes such as
      // INTERFACE_TRANSACTION arrive without one, so enforcing the token there would reject them.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_accept:
        {
          android.os.Bundle _arg0;
          // Reads the presence flag first, so a caller that sent null gets null passed to accept
          // rather than an empty Bundle.
          _arg0 = (android.os.Bundle) ParcelHelper.readParcelable(data, android.os.Bundle.CREATOR);
          this.accept(_arg0);
          // Tells Proxy.accept's readException that the call finished without a reported
          // exception.
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    public static class Proxy implements IAcceptor
    {
      private android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void accept(android.os.Bundle msgType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeParcelable(_data, msgType, 0);
          // Flags 0 makes the call synchronous: the caller blocks until the remote accept returns,
          // then readException rethrows any exception the remote side reported.
          mRemote.transact(Stub.TRANSACTION_accept, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Recycling in finally returns both parcels to the pool even when transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Proxy and Stub must agree on this code; it is the first user-call code, so a second method
     * would take FIRST_CALL_TRANSACTION + 1.
     */
    static final int TRANSACTION_accept = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void accept(android.os.Bundle msgType) throws android.os.RemoteException;


  /** Reads and writes nullable Parcelable values, prefixed by a presence flag. */
  static class ParcelHelper {
    public static Object readParcelable(
        android.os.Parcel source, android.os.Parcelable.Creator creator) {
      return readNullableParcelable(source, creator);
    }

    public static void writeParcelable(
        android.os.Parcel source, android.os.Parcelable obj, int flags) {
      writeNullableParcelable(source, obj, flags);
    }

    /** Read nullable parcelable value. */
    public static <T> T readNullableParcelable(
        android.os.Parcel source, android.os.Parcelable.Creator<T> creator) {
      // Any non-zero int counts as present, though writeNullableParcelable only ever writes 1 or
      // 0.
      boolean isPresent = (source.readInt() != 0);
      return isPresent ? creator.createFromParcel(source) : null;
    }

    public static <T extends android.os.Parcelable> void writeNullableParcelable(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      // Writes 1 then the object's own fields, or a lone 0 for null; readNullableParcelable relies
      // on this order.
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }
}
