/*
 * Keeps one BLE GATT link to a finding accessory and routes requests and GATT events through a
 * handler for each device. connectBle opens the link with the shared FindingGattCallback and
 * registers a result callback for the address. The callback bonds on connect, discovers services,
 * and once the finding service is present creates or reuses a FindingAccessoryClientHandler and
 * reports the outcome to that result callback. The public request methods find the handler by BLE
 * address and delegate to it. A ringing request made before any handler exists is parked in
 * mPendingRinging, mRingCallback and mAccountInfo and replayed by onRemoteReady.
 */
package com.heytap.finding.connectivity.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.RequiresPermission;

import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.base.info.DeviceInfoManager;
import com.heytap.finding.base.utils.Fog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;


public class BleConnectionManagerImpl extends BleConnectionManager {
  private static final String TAG = "BleConnectionManager";
  /**
   * Created lazily by the synchronized getInstance and shared by every caller; handlers receive
   * this same instance.
   */
  private static BleConnectionManagerImpl sInstance = null;
  private Context mContext;
  private BluetoothManager mBluetoothManager = null;
  private BluetoothAdapter mBluetoothAdapter = null;
  /**
   * Result callbacks keyed by lower-cased BLE address; connectBle only puts entries here, so a
   * later connect to the same address replaces the earlier callback.
   */
  private HashMap<String, BiConsumer<Boolean, Integer>> mDeviceConnection = null;
  /**
   * One callback object serves every connectGatt call, so all link events arrive through it and
   * share this class's state.
   */
  private FindingGattCallback mGattCallback = null;
  private AccessoryRequestCallback mAccessoryRequestCallback;
  private DeviceInfoManager mDeviceInfoManager = null;
  /**
   * The only GATT link held; a new connectBle overwrites it, and a failure or disconnect nulls it.
   */
  private BluetoothGatt mBluetoothGatt = null;
  /**
   * Parked ringing request: set when ringing had to start a connection first, cleared once it is
   * delivered or the connection fails.
   */
  private boolean mPendingRinging = false;
  private Consumer<Integer> mRingCallback = null;
  private byte[] mAccountInfo = null;
  /**
   * Device whose bonding must finish before service discovery may run; set when a bond is started
   * and cleared by the bond-state receiver.
   */
  private BluetoothDevice mDevWaitForBonded = null;
  /**
   * Handlers keyed by the DeviceInfo record that DeviceInfoManager.getWithAddress returns, so GATT
   * events are routed by looking up the record for the event's address.
   */
  private HashMap<DeviceInfo, FindingAccessoryClientHandler> mAccessoryHandlers = null;

  private BleConnectionManagerImpl(Context context) {
    mContext = context;
    mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    if (mBluetoothManager != null) {
      mBluetoothAdapter = mBluetoothManager.getAdapter();
    }
    mDeviceConnection = new HashMap<>();
    mAccessoryHandlers = new HashMap<>();
    mGattCallback = new FindingGattCallback();
    mDeviceInfoManager = DeviceInfoManager.getInstance();
    // Registered once for the singleton's lifetime; it turns a completed bond into a
    // discoverServices call on the held link.
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    mContext.registerReceiver(
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
              // Bond broadcasts are ignored unless a bond is awaited, so bonds made elsewhere
              // never trigger discovery.
              if (mDevWaitForBonded == null) {
                return;
              }
              BluetoothDevice receiveDevice =
                  intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
              int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
              // Only BOND_BONDED for the awaited device resumes; intermediate states such as
              // BOND_BONDING keep the wait in place, and discovery then continues in
              // onServicesDiscovered.
              if (bondState == BluetoothDevice.BOND_BONDED
                  && receiveDevice.equals(mDevWaitForBonded)) {
                Fog.e(TAG, "device is bonded");
                mDevWaitForBonded = null;
                if (mBluetoothGatt != null) {
                  mBluetoothGatt.discoverServices();
                }
              }
            }
          }
        },
        filter);
  }

  @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
  private boolean createBondToAccessory(BluetoothDevice device) {
    if (device.createBond()) {
      Fog.d(TAG, "bond initial");
      mDevWaitForBonded = device;
    } else {
      return false;
    }
    return true;
  }

  /**
   * Linear scan comparing BLE addresses with case-sensitive equals; returns the first matching
   * handler, or null when none matches.
   */
  private FindingAccessoryClientHandler findHandler(String bleAddress) {
    for (DeviceInfo info : mAccessoryHandlers.keySet()) {
      if (info.getBleAddress().equals(bleAddress)) {
        return mAccessoryHandlers.get(info);
      }
    }
    return null;
  }

  /**
   * Builds keySize bytes by chaining SHA-256 blocks: each block hashes the previous block, the
   * ASCII counter label such as "0x00", and every key in order. For keySize 32, length is
   * ceil(32/32.0)=1, so blocks i=0 and i=1 give 64 bytes and copyOf keeps the first 32. Returns
   * null if SHA-256 is unavailable.
   */
  private byte[] getAccountHash(int keySize, byte[]... keys) {
    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] output = new byte[0];
      int length = (int) Math.ceil(keySize / 32.0);
      // The bound is inclusive, so length+1 blocks are made; (length+1)*32 always exceeds keySize,
      // so copyOf never pads with zeros.
      for (int i = 0; i <= length; i++) {
        digest.reset();
        // Feeding the previous block back in chains the blocks; the first block starts from an
        // empty array.
        digest.update(output);
        digest.update(String.format("0x%02X", i).getBytes(StandardCharsets.UTF_8));
        for (byte[] pk : keys) {
          digest.update(pk);
        }
        output = digest.digest();
        outstream.write(output);
      }
    } catch (NoSuchAlgorithmException | IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        outstream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return Arrays.copyOf(outstream.toByteArray(), keySize);
  }

  /**
   * The context is used only on the first call; later calls return the existing instance and
   * ignore their argument.
   */
  public static synchronized BleConnectionManagerImpl getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new BleConnectionManagerImpl(context);
    }
    return sInstance;
  }

  /**
   * The lookup is lower-cased to match how connectBle stores callbacks; success is true only for
   * GATT_SUCCESS, and the raw code is passed along either way.
   */
  private void informConnectionResult(String address, int state) {
    BiConsumer<Boolean, Integer> callback = mDeviceConnection.get(address.toLowerCase());
    if (callback != null) {
      callback.accept(state == BluetoothGatt.GATT_SUCCESS, state);
    } else {
      // Logs only the first seven characters of the address followed by a fixed mask; an address
      // shorter than seven characters would throw here.
      Fog.e(TAG, "no callback found for device " + address.substring(0, 7) + "xx:xx:xx:xx");
    }
  }

  /**
   * Runs after discovery finds the finding service. Without a device record, both the connection
   * callback and any parked ring callback fail with the same code. Otherwise the remote device
   * info is fetched, and its error code becomes the connection result.
   */
  private void onRemoteFindingerviceAvailable(BluetoothGatt gatt) {
    DeviceInfo record = mDeviceInfoManager.getWithAddress(gatt.getDevice().getAddress());
    if (record == null) {
      Fog.e(TAG, "no device found for accessory");
      informConnectionResult(gatt.getDevice().getAddress(), 0x101);
      if (mPendingRinging) {
        mRingCallback.accept(0x101);
        mPendingRinging = false;
        mRingCallback = null;
      }
    } else {
      // When a handler already exists, this is a second discovery after bonding completed, so the
      // handler is told the remote is bonded instead of being replaced.
      FindingAccessoryClientHandler handler = mAccessoryHandlers.get(record);
      if (handler == null) {
        handler = new FindingAccessoryClientHandler(gatt, sInstance, record);
        mAccessoryHandlers.put(record, handler);
      } else {
        handler.onRemoteBonded();
      }
      handler.getRemoteDeviceInfo(
          (retCode, errorCode) -> {
            informConnectionResult(record.getBleAddress(), errorCode);
          });
    }
  }

  /**
   * Stores 1 only for STATE_CONNECTED and 0 for every other state, including connecting; addresses
   * without a record are skipped.
   */
  private void updateDeviceConnectionState(String address, int state) {
    DeviceInfo record = mDeviceInfoManager.getWithAddress(address);
    if (record == null) {
      return;
    }
    record.setConnectionState((state == BluetoothProfile.STATE_CONNECTED) ? 1 : 0);
  }

  public void onAccessoryRequestNewPublicKey(
      String address, int keyNum, String keyType, int effectiveDays) {
    DeviceInfo record = mDeviceInfoManager.getWithAddress(address);
    if (record == null) {
      Fog.e(TAG, "error, does not have device record");
      return;
    }
    throw new NullPointerException();
  }

  @Override
  public boolean removeBondState(DeviceInfo info, Consumer<Integer> result) {
    FindingAccessoryClientHandler handler = findHandler(info.getBleAddress());
    if (handler == null) {
      Fog.e(TAG, "no handler found");
      result.accept(REQUEST_FAILED_NO_GATT_SERVICE);
      return false;
    }
    return handler.handleSendRequestToAccessory(4, result);
  }

  @Override
  public boolean stopAccessoryAdvertising(DeviceInfo info, Consumer<Integer> result) {
    FindingAccessoryClientHandler handler = findHandler(info.getBleAddress());
    if (handler == null) {
      Fog.e(TAG, "no handler found");
      result.accept(REQUEST_FAILED_NO_GATT_SERVICE);
      return false;
    }
    return handler.handleSendRequestToAccessory(8, result);
  }

  @Override
  @SuppressLint("MissingPermission")
  public boolean connectBle(DeviceInfo record, BiConsumer<Boolean, Integer> callback) {
    if (mBluetoothAdapter == null) {
      Fog.d(TAG, "BluetoothAdapter is null");
      if (callback != null) {
        callback.accept(false, 0x101);
      }
      return false;
    }
    BluetoothDevice device =
        mBluetoothAdapter.getRemoteLeDevice(
            record.getBleAddress().toUpperCase(), BluetoothDevice.ADDRESS_TYPE_RANDOM);
    if (device == null) {
      Fog.e(TAG, "get bluetooth device failed");
      if (callback != null) {
        callback.accept(false, 0x101);
      }
      return false;
    }
    BluetoothGatt gatt = device.connectGatt(mContext, false, mGattCallback);
    if (gatt != null) {
      if (callback != null) {
        mDeviceConnection.put(record.getBleAddress().toLowerCase(), callback);
      }
      mBluetoothGatt = gatt;
    }
    if (gatt == null) {
      Fog.e(TAG, "connect gatt failed");
      if (callback != null) {
        callback.accept(false, 0x101);
      }
    }
    return gatt != null;
  }

  @Override
  public boolean registerAccessoryRequestCallback(AccessoryRequestCallback callback) {
    return true;
  }

  @Override
  @SuppressLint("MissingPermission")
  public boolean disconnectBle(DeviceInfo info) {
    if (mBluetoothGatt != null) {
      mBluetoothGatt.disconnect();
      mBluetoothGatt.close();
      mBluetoothGatt = null;
      updateDeviceConnectionState(info.getBleAddress(), BluetoothProfile.STATE_DISCONNECTED);
      Fog.e(TAG, "remove from handler");
      mAccessoryHandlers.remove(mDeviceInfoManager.getWithAddress(info.getBleAddress()));
    }
    return true;
  }

  @Override
  public int getConnectionState(DeviceInfo info) {
    DeviceInfo fromDB = null;
    if (mDeviceInfoManager.checkIfContains(info.getBleAddress())) {
      fromDB =
          mDeviceInfoManager.get(
              info.getBleAddress(), info.getVendorId(), info.getProductId());
      return fromDB.getConnectionState();
    }
    return 0;
  }

  @Override
  public boolean sendAccessoryAdvParam(
      DeviceInfo info, byte[] advData, int advParam, Consumer<Integer> result) {
    FindingAccessoryClientHandler handler = findHandler(info.getBleAddress());
    if (handler == null) {
      Fog.e(TAG, "no handler found");
      result.accept(REQUEST_FAILED_NO_GATT_SERVICE);
      return false;
    }
    return handler.sendAdvDataToAccessory(advData, advParam, result);
  }

  @Override
  public boolean sendAccessoryPublicKeys(
      DeviceInfo info,
      byte[] keyPart1,
      byte[] keyPart2,
      byte[] keyPart3,
      byte[] keyPart4,
      long expiry,
      int keyType,
      Consumer<Integer> result) {
    FindingAccessoryClientHandler handler = findHandler(info.getBleAddress());
    if (handler == null) {
      Fog.e(TAG, "no handler found");
      result.accept(REQUEST_FAILED_NO_GATT_SERVICE);
      return false;
    }
    return handler.sendKeysToAccessory(
        keyPart1, keyPart2, keyPart3, keyPart4, expiry, keyType, result);
  }

  @Override
  public boolean sendAccessoryRequest(
      DeviceInfo info, int requestType, Consumer<Integer> result) {
    FindingAccessoryClientHandler handler = findHandler(info.getBleAddress());
    if (handler == null) {
      Fog.e(TAG, "no handler found");
      if (result != null) {
        result.accept(REQUEST_FAILED_NO_GATT_SERVICE);
      }
      return false;
    }
    return handler.handleSendRequestToAccessory(requestType, result);
  }

  @Override
  public boolean notifyAccessoryJoinResult(
      DeviceInfo info, int joinResult, byte[] accountInfo, Consumer<Integer> result) {
    FindingAccessoryClientHandler handler = findHandler(info.getBleAddress());
    if (handler == null) {
      Fog.e(TAG, "no handler found");
      result.accept(REQUEST_FAILED_NO_GATT_SERVICE);
      return false;
    }
    byte[] accountHash = getAccountHash(32, accountInfo);
    if (accountHash == null) {
      Fog.e(TAG, "account hash is null");
      result.accept(REQUEST_FAILED_INVALID_PARAMS);
      return false;
    }
    return handler.notifyAccessoryJoinResult(joinResult, accountHash, result);
  }

  /**
   * Replays a parked ringing request with the saved account info and callback; without a parked
   * request it does nothing.
   */
  public void onRemoteReady(DeviceInfo info) {
    if (mPendingRinging) {
      Fog.e(TAG, "start to do ringing");
      triggerAccessoryRinging(info, mAccountInfo, mRingCallback);
    }
  }

  /**
   * With no handler, it starts a connection with no connection callback and parks the request for
   * onRemoteReady. With a handler, it hashes the account info, delegates, and clears the parked
   * state. When the handler returns false, the result is also told the connection failed.
   */
  @Override
  public boolean triggerAccessoryRinging(
      DeviceInfo info, byte[] accountInfo, Consumer<Integer> result) {
    FindingAccessoryClientHandler handler = findHandler(info.getBleAddress());
    if (handler == null) {
      Fog.e(TAG, "trigger device connection");
      if (this.connectBle(info, null)) {
        mPendingRinging = true;
        mRingCallback = result;
        // Only the first parked account info is kept; repeated calls before the replay do not
        // overwrite it.
        if (mAccountInfo == null) {
          mAccountInfo = new byte[accountInfo.length];
          System.arraycopy(accountInfo, 0, mAccountInfo, 0, accountInfo.length);
        }
        return true;
      }
      result.accept(REQUEST_FAILED_CONNECTION_FAILED);
      return false;
    }
    // Cleared before delegating, so a later onRemoteReady will not ring a second time.
    mPendingRinging = false;
    byte[] accountHash = getAccountHash(32, accountInfo);
    if (accountHash == null) {
      Fog.e(TAG, "get account hash failed");
      result.accept(REQUEST_FAILED_INVALID_PARAMS);
      return false;
    }
    boolean status = handler.triggerAccessoryRinging(accountHash, result);
    mRingCallback = null;
    mAccountInfo = null;
    if (!status) {
      result.accept(REQUEST_FAILED_CONNECTION_FAILED);
    }
    return status;
  }

  /**
   * Turns GATT events into bonding, discovery and handler calls, reading and resetting the outer
   * class's link and ringing state.
   */
  public class FindingGattCallback extends BluetoothGattCallback {
    private FindingGattCallback() {}

    @SuppressLint("MissingPermission")
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      // Events for any device other than the held link's are dropped, so a stale link cannot reset
      // the current state.
      if (mBluetoothGatt == null
          || !mBluetoothGatt.getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
        Fog.d(TAG, "unknown device connection ");
        return;
      }
      updateDeviceConnectionState(gatt.getDevice().getAddress(), newState);
      // A non-success status ends the attempt: both the connection callback and the parked ring
      // callback get the status, the handler is dropped, and the link is closed and released.
      if (status != BluetoothGatt.GATT_SUCCESS) {
        Fog.e(TAG, gatt.getDevice().toString() + " connection failed " + status);
        informConnectionResult(gatt.getDevice().getAddress(), status);
        if (mRingCallback != null) {
          mRingCallback.accept(status);
        }
        mPendingRinging = false;
        mRingCallback = null;
        mAccountInfo = null;
        mAccessoryHandlers.remove(mDeviceInfoManager.getWithAddress(gatt.getDevice().getAddress()));
        gatt.close();
        mBluetoothGatt = null;
        return;
      }
      // Closing on disconnect and nulling mBluetoothGatt lets the next connectBle start from a
      // clean state.
      if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        mAccessoryHandlers.remove(mDeviceInfoManager.getWithAddress(gatt.getDevice().getAddress()));
        gatt.close();
        mBluetoothGatt = null;
      } else if (newState == BluetoothProfile.STATE_CONNECTED) {
        // While bonding runs, discovery is deferred to the bond receiver; if createBond returns
        // false, discovery runs immediately.
        if (gatt.getDevice().createBond()) {
          Fog.d(TAG, "bonding device");
          mDevWaitForBonded = gatt.getDevice();
          return;
        } else {
          Fog.d(TAG, "create bond return false");
        }
        Fog.d(TAG, "discovering accessory uuid service ret " + gatt.discoverServices());
      }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      Fog.d(TAG, "service discover result " + status);
      if (status == BluetoothGatt.GATT_SUCCESS
          && gatt.getService(FindingAccessoryClientHandler.FINDING_ACCESSORY_GATT_SERVER_UUID)
              != null) {
        onRemoteFindingerviceAvailable(gatt);
      } else {
        informConnectionResult(gatt.getDevice().getAddress(), REQUEST_FAILED_REMOTE_NO_FINDING_SERVICE);
      }
    }

    @Override
    public void onCharacteristicRead(
        BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic,
        byte[] value,
        int status) {}

    /**
     * Write completions reach the handler through the record looked up for the event's address;
     * writes for unknown devices are dropped.
     */
    @Override
    public void onCharacteristicWrite(
        BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      Fog.d(
          TAG,
          "onCharacteristicWrite " + characteristic.getUuid() + " status " + status);
      FindingAccessoryClientHandler handler =
          mAccessoryHandlers.get(mDeviceInfoManager.getWithAddress(gatt.getDevice().getAddress()));
      if (handler != null) {
        handler.onCharacteristicWrite(characteristic, status);
      }
    }

    /**
     * Notifications go to the device's handler, which parses the accessory's response.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
      FindingAccessoryClientHandler handler =
          mAccessoryHandlers.get(mDeviceInfoManager.getWithAddress(gatt.getDevice().getAddress()));
      if (handler != null) {
        handler.handleAccessoryResponse(gatt, characteristic, value);
      }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {}

    @Override
    public void onDescriptorRead(
        BluetoothGatt gatt,
        BluetoothGattDescriptor descriptor,
        int status,
        byte[] value) {}

    /**
     * On a security status the handler does not see the failed write; bonding starts instead, and
     * the later rediscovery calls onRemoteBonded on the existing handler.
     */
    @Override
    public void onDescriptorWrite(
        BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      Fog.d(TAG, "onDescriptorWrite  status = " + status);
      // Security-related failures mean the accessory needs to be bonded first
      if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION
          || status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION
          || status == BluetoothGatt.GATT_INSUFFICIENT_AUTHORIZATION) {
        createBondToAccessory(gatt.getDevice());
      } else {
        FindingAccessoryClientHandler handler =
            mAccessoryHandlers.get(
                mDeviceInfoManager.getWithAddress(gatt.getDevice().getAddress()));
        if (handler != null) {
          handler.onDescriptorWrite(descriptor, status);
        }
      }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {}

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {}

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
      super.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
      super.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onServiceChanged(BluetoothGatt gatt) {
      // Only logs the change; the held link and its handler are left as they are.
      if (mBluetoothGatt.getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
        Fog.d(TAG, "service changed");
      }
    }
  }
}
