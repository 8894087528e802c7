/*
 * Holds a mutable record for one BLE device: addresses, model, vendor and product IDs, serial,
 * firmware version, security level, IRK, connection state and bond state. Each field is set
 * through a plain setter with no range checks. Both constructors start the record as
 * STATE_DISCONNECTED. The three-argument form fills only the BLE address and IDs, and is the form
 * DeviceInfoManager creates. The six-argument form fills model, serial, firmware and security but
 * leaves the BLE address null.
 */
package com.heytap.finding.base.info;

import java.util.Arrays;

/** BLE 配网之后，BluetoothDevice 和 各种信息 */
public class DeviceInfo {

  public static final byte MODEL_ID_PHONE = 1;
  public static final byte MODEL_ID_E_BIKE = 6;

  /**
   * setConnectionState stores any int, so values other than these two can end up in
   * mConnectionState.
   */
  public static final int STATE_DISCONNECTED = 0;
  public static final int STATE_CONNECTED = 1;

  /**
   * Bond states are single bits 1, 2 and 4 plus 255 for an error, matching the comment on
   * mFindMyBondState; setFindMyBondState does not check against them.
   */
  public static final int FIND_MY_BOND_STATE_NONE = 1;
  public static final int FIND_MY_BOND_STATE_BONDED = 2;
  public static final int FIND_MY_BOND_STATE_BONDED_ADVERTISING = 4;
  public static final int FIND_MY_BOND_STATE_ERROR = 255;

  private String mBleAddress;
  private String mPublicAddress;
  private byte[] mModelId;
  private String mVendorId;
  private String mProductId;
  private String mSN;
  private String mFwVersion;
  private int mSecureLevel;
  private int mAddressType;
  private int mConnectionState;
  /**
   * getIrk returns and setIrk stores this array reference directly, so changing the returned array
   * changes this record; mModelId behaves the same way.
   */
  private byte[] mIrk;
  // 0x1: none 0x2: bonded, 0x4: bonded and advertise, 0xff: operation error
  private int mFindMyBondState;

  public int getAddressType() {
    return mAddressType;
  }

  public String getBleAddress() {
    return mBleAddress;
  }

  public int getConnectionState() {
    return mConnectionState;
  }

  public int getFindMyBondState() {
    return mFindMyBondState;
  }

  public String getFwVersion() {
    return mFwVersion;
  }

  public byte[] getIrk() {
    return mIrk;
  }

  public byte[] getModelId() {
    return mModelId;
  }

  public String getProductId() {
    return mProductId;
  }

  public String getPublicAddress() {
    return mPublicAddress;
  }

  public String getSN() {
    return mSN;
  }

  public int getSecureLevel() {
    return mSecureLevel;
  }

  public String getVendorId() {
    return mVendorId;
  }

  public void setAddressType(int addressType) {
    mAddressType = addressType;
  }

  public void setConnectionState(int connectionState) {
    mConnectionState = connectionState;
  }

  public void setFindMyBondState(int findMyBondState) {
    mFindMyBondState = findMyBondState;
  }

  public void setFwVersion(String fwVersion) {
    mFwVersion = fwVersion;
  }


  public void setIrk(byte[] irk) {
    mIrk = irk;
  }

  public void setModelId(byte[] modelId) {
    mModelId = modelId;
  }

  public void setProductId(String productId) {
    mProductId = productId;
  }

  public void setPublicAddress(String address) {
    mPublicAddress = address;
  }

  public void setSN(String sN) {
    mSN = sN;
  }

  public void setSecureLevel(int secureLevel) {
    mSecureLevel = secureLevel;
  }

  public void setVendorId(String vendorId) {
    mVendorId = vendorId;
  }


  @Override
  public String toString() {
    // Masks the middle three octets of a colon-separated six-octet address, e.g.
    // "AA:BB:CC:DD:EE:FF" becomes "AA:**:**:**:EE:FF". An address in any other form fails the
    // pattern and prints unchanged. mPublicAddress, mIrk, mAddressType and mFindMyBondState are
    // not printed.
    return "DeviceInfo: " +
        (mBleAddress == null ? "null"
          : mBleAddress
            .replaceAll("([A-Fa-f0-9]{2})((:[A-Fa-f0-9]{2}){3})((:[A-Fa-f0-9]{2}){2})", "$1:**:**:**$4"))
        + ", " + "mModelId=" + Arrays.toString(mModelId) + ", " + "mVendorId=" + mVendorId + ", "
          + "mProductId=" + mProductId + ", " + "mSN=" + mSN + ", " + "mFwVersion=" + mFwVersion
          + ", " + "mSecureLevel=" + mSecureLevel + ", " + "mConnectionState=" + mConnectionState;
  }

  public DeviceInfo(String bleAddr, String vendorId, String productId) {
    mBleAddress = bleAddr;
    mVendorId = vendorId;
    mProductId = productId;
    mConnectionState = STATE_DISCONNECTED;
  }

  /**
   * mBleAddress stays null here, so toString prints "null" for the address.
   */
  public DeviceInfo(byte[] modelid, String vendorId, String productId,
      String sn, String fwVersion, int security) {
    mModelId = modelid;
    mVendorId = vendorId;
    mProductId = productId;
    mSN = sn;
    mFwVersion = fwVersion;
    mSecureLevel = security;
    mConnectionState = STATE_DISCONNECTED;
  }
}
