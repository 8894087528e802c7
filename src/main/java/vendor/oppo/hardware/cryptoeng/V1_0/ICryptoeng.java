/*
 * Client and server plumbing for a HIDL interface whose one custom call sends a byte vector and
 * gets a byte vector back. asInterface turns a binder into an ICryptoeng, giving back the local
 * Stub when caller and server share a process and a Proxy otherwise. Each Proxy method writes an
 * interface token and arguments into an HwParcel and calls transact with a numeric code.
 * Stub.onTransact matches each code, checks the same token, runs the method, and writes a status
 * followed by the result. Both sides must agree on the code, the token and the parcel layout.
 */
package vendor.oppo.hardware.cryptoeng.V1_0;

import android.hidl.base.V1_0.DebugInfo;
import android.hidl.base.V1_0.IBase;
import android.os.HwBinder;
import android.os.HwBlob;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.RemoteException;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public interface ICryptoeng extends IBase
{
  /**
   * Descriptor string shared by asInterface, Stub.queryLocalInterface, interfaceDescriptor and the
   * custom transaction's token check.
   */
  public static final String kInterfaceName = "vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng";

  /**
   * A null binder gives null. Any binder whose remote side does not list this descriptor in
   * interfaceChain also gives null, including when that query fails.
   */
  public static ICryptoeng asInterface(IHwBinder binder)
  {
    if (binder == null)
      return null;
    IHwInterface local = binder.queryLocalInterface("vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng");
    // A Stub in the same process answers this query with itself, so calls go straight to it
    // without any parcel.
    if (local != null && local instanceof ICryptoeng)
      return (ICryptoeng)local;
    // A Proxy is built first so its own interfaceChain call can probe the remote side before it is
    // handed out.
    ICryptoeng proxy = new ICryptoeng.Proxy(binder);
    try
    {
      // Only hand out the proxy if the remote side implements this interface
      for (String descriptor : proxy.interfaceChain())
      {
        if (descriptor.equals("vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng"))
          return proxy;
      }
    }
    catch (RemoteException e)
    {
    }
    // Reached both when the descriptor was not listed and when the RemoteException was swallowed,
    // so callers cannot tell the two apart.
    return null;
  }

  /**
   * Goes through the binder, so any IHwInterface is accepted but only one that supports this
   * interface yields non-null.
   */
  public static ICryptoeng castFrom(IHwInterface iface)
  {
    return iface == null ? null : asInterface(iface.asBinder());
  }

  /**
   * The serviceName must match the name the server passed to registerAsService.
   */
  public static ICryptoeng getService(String serviceName)
    throws RemoteException
  {
    return asInterface(HwBinder.getService("vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng", serviceName));
  }

  public static ICryptoeng getService()
    throws RemoteException
  {
    // Uses the instance name "default".
    return asInterface(HwBinder.getService("vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng", "default"));
  }

  /**
   * Transaction code 1, the only call not inherited from the base interface. The payload's format
   * is defined entirely by the two ends.
   */
  public ArrayList<Byte> cryptoeng_invoke_command(ArrayList<Byte> data)
    throws RemoteException;

  public IHwBinder asBinder();

  public DebugInfo getDebugInfo()
    throws RemoteException;

  public ArrayList<byte[]> getHashChain()
    throws RemoteException;

  public ArrayList<String> interfaceChain()
    throws RemoteException;

  public String interfaceDescriptor()
    throws RemoteException;

  public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie)
    throws RemoteException;

  public void notifySyspropsChanged()
    throws RemoteException;

  public void ping()
    throws RemoteException;

  public void setHALInstrumentation()
    throws RemoteException;

  public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient)
    throws RemoteException;

  /**
   * Client side: holds one remote binder and turns each method into a transact call, so every
   * method except the death-link pair can throw RemoteException.
   */
  public static final class Proxy
    implements ICryptoeng
  {
    /**
     * Never null: the constructor rejects null with requireNonNull.
     */
    private IHwBinder mRemote;

    public Proxy(IHwBinder remote)
    {
      this.mRemote = ((IHwBinder)Objects.requireNonNull(remote));
    }

    public IHwBinder asBinder()
    {
      return this.mRemote;
    }

    public ArrayList<Byte> cryptoeng_invoke_command(ArrayList<Byte> data)
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      // The token must be written first, because Stub.onTransact calls enforceInterface on it
      // before reading the vector.
      request.writeInterfaceToken("vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng");
      request.writeInt8Vector(data);
      HwParcel reply = new HwParcel();
      try
      {
        // Flags 0 make this a two-way call, so the reply parcel is filled before transact returns.
        this.mRemote.transact(1, request, reply, 0);
        // Throws if the status the Stub wrote ahead of the payload is not success, so
        // readInt8Vector only runs on a good reply.
        reply.verifySuccess();
        // Runs only on success. When transact or verifySuccess throws, just the reply is released,
        // by the finally block.
        request.releaseTemporaryStorage();
        data = reply.readInt8Vector();
        return data;
      }
      finally
      {
        // Runs on both the return and the exception path.
        reply.release();
      }
    }

    public DebugInfo getDebugInfo()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      // Base-interface calls use the base descriptor as their token, matching the enforceInterface
      // calls in the Stub's matching cases.
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        // Each code here must equal the corresponding case label in Stub.onTransact.
        this.mRemote.transact(257049926, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        DebugInfo info = new DebugInfo();
        info.readFromParcel(reply);
        return info;
      }
      finally
      {
        reply.release();
      }
    }

    public ArrayList<byte[]> getHashChain()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        this.mRemote.transact(256398152, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        ArrayList hashChain = new ArrayList();
        // Reads the 16-byte vector header the Stub built: a pointer to the entries at offset 0 and
        // the element count as an int32 at offset 8.
        HwBlob blob = reply.readBuffer(16L);
        // Element count; each element is a fixed 32 bytes.
        int j = blob.getInt32(8L);
        // Reads the entry data attached to the header at offset 0. For example, 2 entries give a
        // 64-byte buffer.
        HwBlob entries = reply.readEmbeddedBuffer(j * 32, blob.handle(), 0L, true);
        hashChain.clear();
        int i = 0;
        while (i < j)
        {
          // Entry i is copied from bytes i*32 through i*32+31. Entry 1, for example, covers bytes
          // 32 to 63.
          byte[] hash = new byte[32];
          long l = i * 32;
          for (int k = 0; k < 32; ++k)
          {
            hash[k] = entries.getInt8(l);
            l += 1L;
          }
          hashChain.add(hash);
          ++i;
        }
        ArrayList result = hashChain;
        return result;
      }
      finally
      {
        reply.release();
      }
    }

    public ArrayList<String> interfaceChain()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        this.mRemote.transact(256067662, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        // The Stub answers this with the descriptor list that asInterface scans.
        ArrayList chain = reply.readStringVector();
        return chain;
      }
      finally
      {
        reply.release();
      }
    }

    public String interfaceDescriptor()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        this.mRemote.transact(256136003, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        String str = reply.readString();
        return str;
      }
      finally
      {
        reply.release();
      }
    }

    public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie)
      throws RemoteException
    {
      // Handled by the local binder object with no transaction, so neither call uses a parcel.
      return this.mRemote.linkToDeath(recipient, cookie);
    }

    public void notifySyspropsChanged()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        // Flag 1 makes this one-way: there is no verifySuccess and nothing is read. The Stub side
        // sends no reply for this code.
        this.mRemote.transact(257120595, request, reply, 1);
        request.releaseTemporaryStorage();
        return;
      }
      finally
      {
        reply.release();
      }
    }

    public void ping()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        this.mRemote.transact(256921159, request, reply, 0);
        reply.verifySuccess();
        request.releaseTemporaryStorage();
        return;
      }
      finally
      {
        reply.release();
      }
    }

    public void setHALInstrumentation()
      throws RemoteException
    {
      HwParcel request = new HwParcel();
      request.writeInterfaceToken("android.hidl.base@1.0::IBase");
      HwParcel reply = new HwParcel();
      try
      {
        this.mRemote.transact(256462420, request, reply, 1);
        request.releaseTemporaryStorage();
        return;
      }
      finally
      {
        reply.release();
      }
    }

    /**
     * Makes a remote interfaceDescriptor call, so printing a Proxy costs a round trip.
     */
    public String toString()
    {
      try
      {
        String descriptor = interfaceDescriptor();
        String result = descriptor + "@Proxy";
        return result;
      }
      catch (RemoteException e)
      {
        // Fallback used when the remote side cannot be reached.
        return "[class or subclass of vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng]@Proxy";
      }
    }

    public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient)
      throws RemoteException
    {
      return this.mRemote.unlinkToDeath(recipient);
    }
  }

  /**
   * Server side: a subclass implements cryptoeng_invoke_command, and this class answers the
   * base-interface calls locally and routes incoming transactions.
   */
  public static abstract class Stub extends HwBinder
    implements ICryptoeng
  {
    public IHwBinder asBinder()
    {
      return this;
    }

    /**
     * Fixed values with pid -1 and ptr 0. These are what a remote getDebugInfo receives.
     */
    public final DebugInfo getDebugInfo()
    {
      DebugInfo info = new DebugInfo();
      info.pid = -1;
      info.ptr = 0L;
      info.arch = 0;
      return info;
    }

    public final ArrayList<byte[]> getHashChain()
    {
      // Two fixed 32-byte entries, one for each of the two names interfaceChain returns. The
      // 32-byte length matches the stride used by both the Proxy reader and the onTransact writer.
      return new ArrayList(Arrays.asList(new byte[][] { { 97, -48, -20, 63, 14, 14, -88, -62, 60, 20, -3, 90, -65, 62, -57, 94, -76, -32, 122, 2, -50, -2, 107, 42, -85, -113, 35, 108, 76, 97, 43, -52 }, { -67, -38, -74, 24, 77, 122, 52, 109, -90, -96, 125, -64, -126, -116, -15, -102, 105, 111, 76, -86, 54, 17, -59, 31, 46, 20, 86, 90, 20, -76, 15, -39 } }));
    }

    public final ArrayList<String> interfaceChain()
    {
      return new ArrayList(Arrays.asList(new String[] { "vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng", "android.hidl.base@1.0::IBase" }));
    }

    public final String interfaceDescriptor()
    {
      return "vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng";
    }

    /**
     * Returns true without keeping the recipient, and unlinkToDeath likewise returns true.
     */
    public final boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie)
    {
      return true;
    }

    public final void notifySyspropsChanged()
    {
      SystemProperties.reportSyspropChanged();
    }

    /**
     * Every two-way case writes status 0 before its payload, which is the order the Proxy's
     * verifySuccess and read calls expect.
     */
    public void onTransact(int code, HwParcel request, HwParcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // Unknown codes return with no reply written.
      default:
        return;
      case 1:
        request.enforceInterface("vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng");
        ArrayList result = cryptoeng_invoke_command(request.readInt8Vector());
        // An exception thrown by cryptoeng_invoke_command leaves this method before any reply is
        // written.
        reply.writeStatus(0);
        reply.writeInt8Vector(result);
        reply.send();
        return;
      case 256067662:
        request.enforceInterface("android.hidl.base@1.0::IBase");
        ArrayList chain = interfaceChain();
        reply.writeStatus(0);
        reply.writeStringVector(chain);
        reply.send();
        return;
      case 256921159:
        request.enforceInterface("android.hidl.base@1.0::IBase");
        reply.writeStatus(0);
        reply.send();
        return;
      case 256136003:
        request.enforceInterface("android.hidl.base@1.0::IBase");
        String str;
        str = interfaceDescriptor();
        reply.writeStatus(0);
        reply.writeString(str);
        reply.send();
        return;
      case 256398152:
        request.enforceInterface("android.hidl.base@1.0::IBase");
        ArrayList hashChain = getHashChain();
        reply.writeStatus(0);
        // Builds the 16-byte vector header that the Proxy's readBuffer(16) reads.
        HwBlob blob = new HwBlob(16);
        long l;
        int i;
        int j;
        int k;
        int size = hashChain.size();
        // Writes the element count at offset 8, the same offset the Proxy reads it from.
        blob.putInt32(8L, size);
        // Sets the flag at offset 12 to false.
        blob.putBool(12L, false);
        // Flat storage for the entries: for example, 2 hashes need 64 bytes, with hash i starting
        // at byte i*32.
        HwBlob entries = new HwBlob(size * 32);
        i = 0;
        j = 32;
        while (i < size)
        {
          l = i * j;
          for (k = 0; k < j; ++k)
          {
            entries.putInt8(l, ((byte[])hashChain.get(i))[k]);
            l += 1L;
          }
          ++i;
          j = 32;
        }
        // Attaches the entry data at header offset 0, which the Proxy then reads with
        // readEmbeddedBuffer.
        blob.putBlob(0L, entries);
        reply.writeBuffer(blob);
        reply.send();
        return;
      // This code and 257120595 are one-way on the Proxy side, so these cases send no reply.
      case 256462420:
        request.enforceInterface("android.hidl.base@1.0::IBase");
        setHALInstrumentation();
        return;
      case 257049926:
        request.enforceInterface("android.hidl.base@1.0::IBase");
        DebugInfo info = getDebugInfo();
        reply.writeStatus(0);
        info.writeToParcel(reply);
        reply.send();
        return;
      case 257120595:
        request.enforceInterface("android.hidl.base@1.0::IBase");
        notifySyspropsChanged();
        return;
      }
    }

    public final void ping()
    {
    }

    /**
     * Answers only for this interface's descriptor, which lets asInterface return this object
     * directly within the same process.
     */
    public IHwInterface queryLocalInterface(String descriptor)
    {
      if ("vendor.oppo.hardware.cryptoeng@1.0::ICryptoeng".equals(descriptor))
        return this;
      return null;
    }

    /**
     * Publishes this object under serviceName so that getService(serviceName) can look it up.
     */
    public void registerAsService(String serviceName)
      throws RemoteException
    {
      registerService(serviceName);
    }

    public final void setHALInstrumentation()
    {
    }

    public String toString()
    {
      return interfaceDescriptor() + "@Stub";
    }

    public final boolean unlinkToDeath(IHwBinder.DeathRecipient recipient)
    {
      return true;
    }
  }
}
