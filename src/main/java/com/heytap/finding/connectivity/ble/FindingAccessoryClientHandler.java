/*
 * Runs the phone side of a GATT link to a finding accessory: it turns on notifications, runs a
 * setup chain, builds request frames and parses the frames the accessory sends back. The
 * constructor writes the finding characteristic's notification descriptor; onDescriptorWrite then
 * enables the nearby characteristic, and later write completions in onCharacteristicWrite move
 * pendingReqId through the version request, the feature request and the handshake. Incoming values
 * enter through handleAccessoryResponse, are routed first by characteristic UUID and then by their
 * first two bytes (frame type, sub-id), and parsed fields go into the shared DeviceInfo and on to
 * DeviceInfoManager. Public request methods write a frame and park a callback, which the matching
 * response fires once and then clears.
 */
package com.heytap.finding.connectivity.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

import androidx.annotation.NonNull;

import com.heytap.finding.base.info.DeviceInfo;
import com.heytap.finding.base.info.DeviceInfoManager;
import com.heytap.finding.base.utils.Fog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class FindingAccessoryClientHandler {
    private static final String TAG = "FindingAccessoryClientHandler";

    /**
     * Values of the product-id type byte in version and join-network responses; getProductIdString
     * picks its decoding from them.
     */
    private static final int PRODUCT_ID_TYPE_HEX = 1;
    private static final int PRODUCT_ID_TYPE_DEC = 2;
    private static final int PRODUCT_ID_TYPE_STR = 3;

    public static final UUID FINDING_ACCESSORY_GATT_SERVER_UUID = UUID.fromString("00004669-0000-1000-8000-00805F9B34FB");
    private static final String FINDING_CHAR_UUID_STRING = "00004001-0000-1000-8000-00805F9B34FB";
    private static final String NEARBY_CHAR_UUID_STRING = "00004002-0000-1000-8000-00805F9B34FB";
    private static final String CUSTOM_DATA_UUID_STRING = "00004003-0000-1000-8000-00805F9B34FB";
    public static final UUID FINDING_ACCESSORY_FINDING_CHAR_UUID = UUID.fromString(FINDING_CHAR_UUID_STRING);
    public static final UUID FINDING_ACCESSORY_NEARBY_CHAR_UUID = UUID.fromString(NEARBY_CHAR_UUID_STRING);
    public static final UUID FINDING_ACCESSORY_CUSTOM_DATA_CHAR_UUID =
            UUID.fromString(CUSTOM_DATA_UUID_STRING);

    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it asks the accessory to send notifications for that characteristic.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private DeviceInfoManager mDeviceInfoManager = null;

    /**
     * Live GATT connection that every write, descriptor change and MTU request goes through.
     */
    private BluetoothGatt mAccessoryServer;

    private BluetoothGattService mAccessoryGattService = null;
    private BluetoothGattCharacteristic mFindingCharacteristic = null;
    private BluetoothGattCharacteristic mNearbyCharacteristic = null;

    private BleConnectionManagerImpl mBleConnectionManager;

    /**
     * Record for this accessory shared with DeviceInfoManager; response parsers fill it in and
     * then push it back with updateDeviceInfo.
     */
    private DeviceInfo mDeviceInfo = null;
    /**
     * Set by a handshake response with status 0, after which handShakeToAccessory returns true
     * without writing.
     */
    private boolean simpleHandShakeDone = false;

    /**
     * Result of the connection setup: (true, 0) after a good handshake, or (false, status) when
     * the version response fails.
     */
    private BiConsumer<Boolean, Integer> mConnectionCallback = null;
    /**
     * One pending callback per request sub-id 0..10; a non-null slot means that request is still
     * waiting for its response.
     */
    private ArrayList<Consumer<Integer>> mRequestCallback = null;
    private Consumer<Integer> mRingingCallback = null;
    private Consumer<Integer> mNotifyResultCallback = null;
    /**
     * Becomes true once an auth response reports status 0; until then triggerAccessoryRinging
     * first sends an auth frame.
     */
    private boolean authForNearbyControl = false;

    /**
     * Setup chain state: 1 waits for both descriptors, 2 means the version request went out, 10
     * means the feature request went out, and -1 means the handshake was sent and the chain is
     * over.
     */
    private int pendingReqId = 1;

    @SuppressLint("MissingPermission")
    public FindingAccessoryClientHandler(@NonNull BluetoothGatt accessoryServer,
                                         BleConnectionManagerImpl manager, DeviceInfo info) {
        mAccessoryServer = accessoryServer;
        mBleConnectionManager = manager;
        mDeviceInfoManager = DeviceInfoManager.getInstance();
        // Re-reads the record from the manager by address, vendor and product, so updates land on
        // the managed instance rather than on the passed-in one.
        mDeviceInfo = mDeviceInfoManager.get(info.getBleAddress(),
                info.getVendorId(), info.getProductId());
        // Eleven null slots so that get and set work for ids 0..10 without growing the list.
        mRequestCallback = new ArrayList<>(Collections.nCopies(11, null));
        mAccessoryGattService = accessoryServer.getService(FINDING_ACCESSORY_GATT_SERVER_UUID);
        if (mAccessoryGattService != null) {
            mFindingCharacteristic = mAccessoryGattService.getCharacteristic(FINDING_ACCESSORY_FINDING_CHAR_UUID);
            mNearbyCharacteristic = mAccessoryGattService.getCharacteristic(FINDING_ACCESSORY_NEARBY_CHAR_UUID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 and later take the descriptor value as a write argument; the setValue
                // call only updates the local descriptor object.
                mFindingCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID)
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // Only one GATT operation may be outstanding at a time, so the nearby descriptor
                // is written later from onDescriptorWrite, once this write completes.
                accessoryServer.writeDescriptor(mFindingCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID),
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                Fog.d(TAG, "enabling ntf of two chars");
            } else  {
                // Before Android 13 the write sends the value stored on the descriptor object, so
                // it has to be set first.
                mFindingCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID)
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mNearbyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID)
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                accessoryServer.writeDescriptor(mFindingCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID));
            }
        } else {
            Fog.e(TAG, "remote does not have finding service");
        }
    }

    /**
     * Reads from index offset down to index len, both inclusive, so it returns an empty string
     * when len is above offset; e.g. {0x01,0x02,0x03} with offset 2 and len 0 gives "030201".
     */
    private String byteArrayToHexString(byte[] bytes, int offset, int len) {
        if (bytes == null) {
            throw new IllegalArgumentException("Input byte array cannot be null");
        }

        // Walks from offset down to len, so the bytes come out in reverse order
        StringBuilder hexString = new StringBuilder(bytes.length * 2);
        for (int i = offset; i >= len; i--) {
            // Masking with 0xFF keeps negative bytes as two digits, e.g. -1 becomes "FF".
            String hex = String.format("%02X", bytes[i] & 0xFF);
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Delivers the accessory's status to the request parked at index and then empties the slot, so
     * each callback fires at most once and the same request can be sent again.
     */
    private void callbackNoParamResponse(int index, int status) {
        if (index >= 11) {
            return;
        }
        if (mRequestCallback.get(index) == null) {
            return;
        }
        mRequestCallback.get(index).accept(status);
        mRequestCallback.set(index, null);
    }

    /**
     * Builds the frame {2, 9, authInfo...} on the finding characteristic; the accessory's reply
     * comes back as response sub-id 9 and is handled by handleAuthResponse.
     */
    private boolean doAuthForAccessory(byte[] authInfo) {
        if (authInfo == null) {
            return false;
        }
        byte[] dataToAccessory = new byte[2 + authInfo.length];
        dataToAccessory[0] = 2;
        dataToAccessory[1] = 9;
        System.arraycopy(authInfo, 0, dataToAccessory, 2, authInfo.length);
        if (!writeCharacteristicWrapper(mFindingCharacteristic, dataToAccessory,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
            return false;
        }
        return true;
    }

    /**
     * Decodes pid[start..end) as selected by lenFiled: HEX reads the bytes from the highest index
     * down, STR casts each byte to a char (0x41 becomes 'A'), and an unknown type returns "empty".
     */
    private String getProductIdString(byte[] pid, int end, int start, int lenFiled) {
        String ret = "empty";
        switch (lenFiled) {
            case PRODUCT_ID_TYPE_HEX:
                ret = byteArrayToHexString(pid, end - 1, start);
                break;
            case PRODUCT_ID_TYPE_DEC:
                ret = "not_implemented";
                break;
            case PRODUCT_ID_TYPE_STR:
                StringBuilder builder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    builder.append((char) pid[i]);
                }
                ret = builder.toString();
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Frames are at least two bytes long: byte 0 is the frame type and byte 1 the sub-id, so index
     * starts at 1, which is the sub-id position.
     */
    private void handleAccessoryFindingCharData(byte[] data) {
        if (data.length < 2) {
            return;
        }
        Fog.d(TAG, "finding char data: " + Arrays.toString(data));
        int index = 1;
        byte proto = data[0];
        // first byte: 1 request, 2 response, 3 notification
        switch (proto) {
            case 1:
                handleAccessoryFindingCharRequest(data, index);
                break;
            case 2:
                handleAccessoryFindingCharResponse(data, index);
                break;
            case 3:
                handleAccessoryFindingCharNotification(data, index);
                break;
            default:
                break;
        }
    }

    /**
     * A notification with sub-id 1 ends the join-result exchange started by
     * notifyAccessoryJoinResult, passing data[2] as the status.
     */
    private void handleAccessoryFindingCharNotification(byte[] data, int index) {
        if (data.length <= index + 1) {
            return;
        }
        if (data[index] == 1 && mNotifyResultCallback != null) {
            mNotifyResultCallback.accept((int) data[index + 1]);
            mNotifyResultCallback = null;
        }
    }

    /**
     * Sub-request 6 needs at least 11 bytes: data[2..9] is read from data[9] down to data[2] as a
     * hex key, and data[10] is the key sequence.
     */
    private void handleAccessoryFindingCharRequest(byte[] data, int index) {
        if (data.length <= index) {
            return;
        }
        byte subReq = data[index];
        if (subReq == 6) {
            if (data.length <= index + 9) {
                return;
            }
            String publicKeyString = byteArrayToHexString(data, index + 8, index + 1);
            byte keySeq = data[index + 9];
            // Counts down from 5; e.g. a sequence of 2 leaves 3.
            int keyMaxCount = 5 - keySeq;
            mBleConnectionManager.onAccessoryRequestNewPublicKey(mDeviceInfo.getBleAddress(),
                    keySeq, publicKeyString, keyMaxCount);
        } else {
            Fog.d(TAG, "unhandled request " + subReq);
        }
    }

    /**
     * Response frames carry the sub-id in data[1] and, for every branch here, a status byte in
     * data[2].
     */
    private void handleAccessoryFindingCharResponse(byte[] data, int index) {
        if (data.length <= index) {
            return;
        }
        byte subRes = data[index];
        if (subRes == 1) {
            handleVersionResponse(data, index + 1);
        } else if (subRes == 2) {
            handleFeatureResponse(data, index + 1);
            // Uses the same bounds as handleFeatureResponse (at least 7 bytes and status 0), so
            // the manager hears of readiness only after the feature fields have been stored.
            if (data.length > index + 5 && data[index + 1] == 0) {
                mBleConnectionManager.onRemoteReady(mDeviceInfo);
            }
        } else if (subRes == 3) {
            handleJoinNetworkResponse(data, index + 1);
        } else if (subRes == 4 ||
                subRes == 5 ||
                subRes == 7 ||
                subRes == 8) {
            if (data.length <= index + 1) {
                Fog.e(TAG, "response length error");
                return;
            }
            // These four sub-ids carry only a status, passed to the callback parked under the same
            // id by handleSendRequestToAccessory or the send methods.
            callbackNoParamResponse(subRes, data[index + 1]);
        } else if (subRes == 9) {
            handleAuthResponse(data, index + 1);
        } else if (subRes == 10) {
            // simple handshake
            if (data.length <= index + 1) {
                Fog.e(TAG, "response length error");
                return;
            }
            byte status = data[index + 1];
            if (status == 0) {
                simpleHandShakeDone = true;
                // The larger MTU is asked for only after the handshake succeeds, and the
                // connection callback is fired once and cleared.
                mAccessoryServer.requestMtu(300);
                if (mConnectionCallback != null) {
                    mConnectionCallback.accept(true, 0);
                    mConnectionCallback = null;
                }
            } else {
                Fog.e(TAG, "handshake failed");
            }
        }else {
            Fog.e(TAG, "unknown response");
        }
    }

    /**
     * Only response frames (type 2) are read on the nearby characteristic; other frame types are
     * dropped.
     */
    private void handleAccessoryNearbyCharData(byte[] data) {
        if (data.length < 2) {
            return;
        }
        int index = 1;
        byte proto = data[0];
        if (proto == 2) {
            handleAccessoryNearbyCharResponse(data, index);
        }
    }

    /**
     * Sub-id 1 answers the ringing request; data[2] goes to the parked ringing callback, which is
     * then cleared.
     */
    private void handleAccessoryNearbyCharResponse(byte[] data, int index) {
        if (data.length <= index) {
            return;
        }
        byte subRes = data[index];
        if (subRes == 1) {
            if (data.length <= index + 1 || mRingingCallback == null) {
                return;
            }
            mRingingCallback.accept((int)data[index + 1]);
            mRingingCallback = null;
        } else {
            Fog.e(TAG, "unknown req id for nearby ctrl");
        }
    }

    /**
     * Status 0 grants nearby control and restarts a parked ringing request, which now skips auth
     * and writes the ring frame; a non-zero status fails the parked request with that status.
     */
    private void handleAuthResponse(byte[] data, int index) {
        if (data.length <= index) {
            Fog.e(TAG, "response length error");
            return;
        }
        if (data[index] == 0) {
            authForNearbyControl = true;
            if (mRingingCallback != null) {
                Fog.d(TAG, "auth is ok, start ringing if pending");
                // Passing null is fine here because authForNearbyControl is already true, so the
                // token is never read.
                triggerAccessoryRinging(null, mRingingCallback);
            }
        } else if (mRingingCallback != null) {
            Fog.e(TAG, "auth failure");
            mRingingCallback.accept((int)data[index]);
            mRingingCallback = null;
        }
    }

    private void handleCustomDataCharData(byte[] data) {

    }

    /**
     * Needs status 0 in data[2] and at least 7 bytes; data[3], data[4], data[5] and data[6] are
     * the find capability, key limit, auto capability and DTM state.
     */
    private void handleFeatureResponse(byte[] data, int index) {
        if (data.length <= index) {
            return;
        }
        if (data[index] != 0) {
            Fog.e(TAG, "feature response error " + data[index]);
            return;
        }
        if (data.length <= index + 4) {
            Fog.e(TAG, "response length error");
            return;
        }
        byte findCapability = data[index + 1];
        byte keyMagrMax = data[index + 2];
        byte autoCapability = data[index + 3];
        // 0xFF is stored as 255; otherwise the lowest set bit among 0x01, 0x02 and 0x04 wins, e.g.
        // 0x06 stores 2, and a value with none of those bits leaves the bond state as it was.
        if (autoCapability == (byte)0xFF) {
            mDeviceInfo.setFindMyBondState(255);
        } else if ((autoCapability & 0x01) == 0x01) {
            mDeviceInfo.setFindMyBondState(1);
        } else if ((autoCapability & 0x02) == 0x02) {
            mDeviceInfo.setFindMyBondState(2);
        } else if ((autoCapability & 0x04) == 0x04) {
            mDeviceInfo.setFindMyBondState(4);
        }
        byte dtmState = data[index + 4];
        mDeviceInfoManager.updateDeviceInfo(mDeviceInfo.getBleAddress(), mDeviceInfo);
    }

    /**
     * Layout after the status at data[2]: model data[3], vendor data[4..5], product type data[6],
     * product bytes data[7..10], SN length data[11], then SN, 6-byte address, 16-byte IRK and
     * secure level.
     */
    private void handleJoinNetworkResponse(byte[] data, int index) {
        if (data.length <= index) {
            return;
        }
        if (data[index] != 0) {
            Fog.e(TAG, "join network req error " + data[index]);
            // An error status still completes the pending join request (slot 3) so the caller is
            // not left waiting.
            callbackNoParamResponse(3, data[index]);
            return;
        }
        if (data.length <= index + 9) {
            Fog.e(TAG, "response length error");
            return;
        }
        // Masked so that SN lengths of 128..255 are not read as negative.
        int snLen = 0xFF & data[index + 9];
        // The last byte read is the secure level at snLen+34, so the frame must hold at least
        // snLen+35 bytes; e.g. snLen 4 needs 39 bytes.
        if (data.length <= index + 9 + snLen + 23) {
            Fog.e(TAG, "response length error");
            return;
        }
        mDeviceInfo.setModelId(new byte[]{data[index + 1]});
        // Vendor id is little-endian: data[4]=0x34 and data[5]=0x12 give "1234".
        mDeviceInfo.setVendorId(String.format("%04X", ((data[index + 3] & 0xFF) << 8)
                | (data[index + 2] & 0xFF)));
        String productId = getProductIdString(data, index + 9, index + 5,
                data[index + 4]);
        mDeviceInfo.setProductId(productId);
        String sn = getProductIdString(data, index + 10 + snLen, index + 10,
                PRODUCT_ID_TYPE_STR);
        mDeviceInfo.setSN(sn);
        StringBuilder macAddressBuilder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // The address starts just after the SN, at data[12+snLen]; Formatter prints a negative
            // Byte as its unsigned value, so each part is two hex digits and six parts are joined
            // by colons.
            macAddressBuilder.append(String.format("%02X", data[index + 9 + snLen + 1 + i]));
            if (i != 5) {
                macAddressBuilder.append(":");
            }
        }
        mDeviceInfo.setPublicAddress(macAddressBuilder.toString());
        byte[] irk = new byte[16];
        for (int i = 0; i < 16; i++) {
            // The 16 IRK bytes follow the address, at data[18+snLen] through data[33+snLen].
            irk[i] = data[index + 9 + snLen + 7 + i];
        }
        mDeviceInfo.setIrk(irk);
        mDeviceInfo.setSecureLevel(data[index + 9 + snLen + 23]);
        mDeviceInfoManager.updateDeviceInfo(mDeviceInfo.getBleAddress(), mDeviceInfo);
        // Runs only after all fields are stored and pushed, so the callback sees the updated
        // record.
        callbackNoParamResponse(3, data[index]);
    }

    /**
     * Needs status 0 in data[2] and at least 17 bytes; model data[5], vendor data[6..7], product
     * type data[8], product bytes data[9..12], firmware version data[13..16].
     */
    private void handleVersionResponse(byte[] data, int index) {
        if (data.length <= index) {
            return;
        }
        if (data[index] != 0 || data.length <= index + 11 + 3) {
            Fog.e(TAG, "read remote version failed " + data[index]);
            if (mConnectionCallback != null) {
                // The connection callback is not cleared here, so the handshake path can still
                // fire it later.
                mConnectionCallback.accept(false, (int)data[index]);
            }
            return;
        }
        byte dtmState = data[index + 1];
        byte secureInfoPresent = data[index + 2];
        // Falls back to a lookup by the connected device's address when the record is missing.
        if (mDeviceInfo == null) {
            mDeviceInfo = mDeviceInfoManager.getWithAddress(mAccessoryServer.
                    getDevice().getAddress());
        }
        mDeviceInfo.setModelId(new byte[]{data[index + 3]});
        // Same little-endian vendor layout as the join response, but printed in lower-case hex.
        mDeviceInfo.setVendorId(String.format("%04x", ((data[index + 5] & 0xFF) << 8)
                | (data[index + 4] & 0xFF)));
        String productId = getProductIdString(data, index + 11, index + 6 + 1,
                data[index + 6]);
        mDeviceInfo.setProductId(productId);
        // firmware version is a little-endian uint32
        mDeviceInfo.setFwVersion(String.valueOf(((data[index + 11 + 3] & 0xFF) << 24)
                | ((data[index + 11 + 2] & 0xFF) << 16)
                | ((data[index + 11 + 1] & 0xFF) << 8)
                | (data[index + 11] & 0xFF)));
        Fog.d(TAG, "handleVersionResponse " + mDeviceInfo.toString());
        mDeviceInfoManager.updateDeviceInfo(mDeviceInfo.getBleAddress(), mDeviceInfo);
    }

    /**
     * Character.digit accepts both letter cases, e.g. "0A1f" becomes {0x0A, 0x1F}; an odd length
     * or a non-hex character throws.
     */
    private byte[] hexStringToByteArray(String hexString) {
        // Ensure that the input string is even length
        if (hexString == null || hexString.length() % 2 != 0) {
            throw new IllegalArgumentException("Input string must be non-null and have even length");
        }

        // Create byte array to hold the result
        int len = hexString.length();
        byte[] byteArray = new byte[len / 2];

        // Parse every two characters and convert to byte
        for (int i = 0; i < len; i += 2) {
            int firstDigit = Character.digit(hexString.charAt(i), 16);  // Convert first character
            int secondDigit = Character.digit(hexString.charAt(i + 1), 16);  // Convert second character

            // If any character is not valid, throw exception
            if (firstDigit == -1 || secondDigit == -1) {
                throw new IllegalArgumentException("Input string contains invalid hex characters");
            }

            // Combine two hex digits into one byte
            byteArray[i / 2] = (byte) ((firstDigit << 4) + secondDigit);
        }

        return byteArray;
    }

    /**
     * Request frames are {1, sub-id} with no payload; the reply is matched by
     * callbackNoParamResponse.
     */
    private boolean sendNoParamRequest(int subReq, BluetoothGattCharacteristic c) {
        byte[] dataToAccessory = new byte[]{1, (byte)(subReq)};
        return writeCharacteristicWrapper(c, dataToAccessory,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * Writes dword little-endian, e.g. 0x12345678 becomes 78 56 34 12; if fewer than 4 bytes
     * remain after offset it writes nothing and does not signal it.
     */
    private void uint32IntoByteArray(byte[] buffer, int offset, int dword) {
        if (buffer.length < offset + 4) {
            return;
        }
        buffer[offset++] = (byte) (0xFF & dword);
        buffer[offset++] = (byte) ((dword >> 8) & 0xFF);
        buffer[offset++] = (byte) ((dword >> 16) & 0xFF);
        buffer[offset++] = (byte) ((dword >> 24) & 0xFF);
    }

    @SuppressLint("MissingPermission")
    private boolean writeCharacteristicWrapper(BluetoothGattCharacteristic characteristic, byte[] data, int writeType) {
        if (mAccessoryServer == null) {
            return false;
        }
        boolean writeOk = false;
        // Android 13 and later pass the bytes directly and return a status code; older releases
        // stage them on the characteristic object before writing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int ret = mAccessoryServer.writeCharacteristic(
                    characteristic,
                    data,
                    writeType);
            if (ret == BluetoothStatusCodes.SUCCESS) {
                writeOk = true;
            }
        } else {
            characteristic.setWriteType(writeType);
            writeOk = characteristic.setValue(data) && mAccessoryServer.writeCharacteristic(characteristic);
        }
        return writeOk;
    }

    /**
     * While the setup chain has not started (pendingReqId 1, no callback stored), the callback is
     * only stored and the version request is sent later from onDescriptorWrite once both
     * notifications are on.
     */
    public void getRemoteDeviceInfo(BiConsumer<Boolean, Integer> callback) {
        if (mFindingCharacteristic == null) {
            return;
        }
        if (pendingReqId == 1 && mConnectionCallback == null) {
            mConnectionCallback = callback;
            return;
        }
        byte[] dataToAccessory = new byte[]{1, 1};
        writeCharacteristicWrapper(mFindingCharacteristic,
                dataToAccessory, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Stored after the write so the version response, and later the handshake response, can
        // report to it.
        mConnectionCallback = callback;
    }

    public void getRemoteFeatureInfo() {
        if (mFindingCharacteristic == null) {
            return;
        }
        byte[] dataToAccessory = new byte[]{1, 2};
        writeCharacteristicWrapper(mFindingCharacteristic,
                dataToAccessory, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * Sends sub-request 10 with a fixed payload; a reply with status 0 sets simpleHandShakeDone
     * and completes the connection callback.
     */
    public boolean handShakeToAccessory() {
        if (simpleHandShakeDone) {
            return true;
        }
        byte[] dataToAccessory = new byte[] {1, 10, 15, 'M', 'N',
                0x0, 0x1};
        return writeCharacteristicWrapper(mFindingCharacteristic, dataToAccessory,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public void handleAccessoryResponse(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic, byte[] data) {
        Fog.e(TAG, "accessory " + gatt.getDevice().toString() + " char value changed " +
                characteristic.getUuid());
        // UUID.toString gives lower-case text, so it is upper-cased to match the upper-case
        // constant strings in the switch.
        String uuid = characteristic.getUuid().toString().toUpperCase();
        switch (uuid) {
            case FINDING_CHAR_UUID_STRING:
                handleAccessoryFindingCharData(data);
                break;
            case NEARBY_CHAR_UUID_STRING:
                handleAccessoryNearbyCharData(data);
                break;
            case CUSTOM_DATA_UUID_STRING:
                handleCustomDataCharData(data);
                break;
            default:
                Fog.e(TAG, "unknown uuid data received");
                break;
        }
    }

    /**
     * Only sub-ids 3, 4 and 8 produce a write here; any other id in range fails through the
     * callback with the GATT error code.
     */
    public boolean handleSendRequestToAccessory(int reqIndex, Consumer<Integer> callback) {
        if (mRequestCallback.get(reqIndex) != null) {
            Fog.e(TAG, "request is ongoing, denied new req of " + reqIndex);
            callback.accept(BleConnectionManager.REQUEST_FAILED_ONGOING_OPERATION);
            return false;
        }
        if (reqIndex >= 11) {
            Fog.e(TAG, "request exceed limits");
            callback.accept(BleConnectionManager.REQUEST_FAILED_UNKNOWN_REQ_ID);
            return false;
        }
        boolean ret = false;
        switch (reqIndex) {
            case 3:
            case 4:
            case 8:
                ret = sendNoParamRequest(reqIndex, mFindingCharacteristic);
                break;
            default:
                break;
        }
        if (!ret) {
            Fog.e(TAG, "req id " + reqIndex + " is not handled here");
            Fog.e(TAG, "sendNoParamRequest failed");
            callback.accept(BleConnectionManager.REQUEST_FAILED_GATT_ERROR);
            return false;
        }
        // The callback is parked only after a successful write, so a failed send leaves the slot
        // free.
        mRequestCallback.set(reqIndex, callback);
        return true;
    }

    /**
     * Sends the notification frame {3, 1, status, securedSessionData...}; the accessory's
     * notification with sub-id 1 completes it.
     */
    public boolean notifyAccessoryJoinResult(int status, byte[] securedSessionData,
                                          Consumer<Integer> callback) {
        if (mNotifyResultCallback != null) {
            Fog.e(TAG, "another operation is going, error");
            callback.accept(BleConnectionManager.REQUEST_FAILED_ONGOING_OPERATION);
            return false;
        }
        // Three header bytes plus the session data, e.g. 16 session bytes give a 19-byte frame.
        byte[] data = new byte[3 + securedSessionData.length];
        data[0] = 3;
        data[1] = 1;
        data[2] = (byte)status;
        System.arraycopy(securedSessionData, 0, data, 3, securedSessionData.length);
        if (!writeCharacteristicWrapper(mFindingCharacteristic, data,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)) {
            callback.accept(BleConnectionManager.REQUEST_FAILED_GATT_ERROR);
            mNotifyResultCallback = null;
            return false;
        }
        mNotifyResultCallback = callback;
        return true;
    }

    /**
     * Called on each write completion; only successful writes on the finding characteristic move
     * the setup chain forward, one step per completion, so no two writes overlap.
     */
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        if (pendingReqId == -1) {
            return;
        }
        // connection setup chain: version -> features -> handshake
        if (characteristic.getUuid().compareTo(mFindingCharacteristic.getUuid()) == 0) {
            // State 2 means the version request has just been written, so the feature request goes
            // next.
            if (pendingReqId == 2) {
                getRemoteFeatureInfo();
                pendingReqId = 10;
            } else if (pendingReqId == 10) {
                handShakeToAccessory();
                pendingReqId = -1;
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Fog.e(TAG, "failed to write descriptor");
            return;
        }
        // Finding descriptor done: enable local delivery for it, then write the nearby descriptor,
        // which brings this method back once more.
        if (descriptor.getCharacteristic().getUuid().compareTo(mFindingCharacteristic.getUuid()) == 0) {
            mAccessoryServer.setCharacteristicNotification(mFindingCharacteristic, true);
            mNearbyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID)
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mAccessoryServer.writeDescriptor(mNearbyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID),
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                mAccessoryServer.writeDescriptor(mNearbyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID));
            }
        } else if (descriptor.getCharacteristic().getUuid().compareTo(mNearbyCharacteristic.getUuid()) == 0) {
            // Nearby descriptor done: both notifications are on, so the chain starts with the
            // version request using the stored connection callback.
            mAccessoryServer.setCharacteristicNotification(mNearbyCharacteristic, true);
            if (pendingReqId == 1) {
                getRemoteDeviceInfo(mConnectionCallback);
                pendingReqId = 2;
            }
        }
    }

    /**
     * Writes the finding descriptor again; its completion in onDescriptorWrite re-enables the
     * nearby characteristic as well.
     */
    @SuppressLint("MissingPermission")
    public void onRemoteBonded() {
        Fog.e(TAG, "device bonded, enable ntf");
        mFindingCharacteristic.getDescriptor(
                CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID)
                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean ret;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ret = mAccessoryServer.writeDescriptor(mFindingCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID),
                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
        } else {
            ret = mAccessoryServer.writeDescriptor(mFindingCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID));
        }
        Fog.e(TAG, "write finding char desp ret " + ret);
    }

    /**
     * Frame layout: {1, 7, len, data..., freq as 4 bytes little-endian, 0}; e.g. 5 data bytes make
     * a 13-byte frame with freq at indexes 8..11.
     */
    public boolean sendAdvDataToAccessory(byte[] data, int freq, Consumer<Integer> callback) {
        if (mRequestCallback.get(7) != null) {
            Fog.e(TAG, "another operation is going, error");
            callback.accept(BleConnectionManager.REQUEST_FAILED_ONGOING_OPERATION);
            return false;
        }
        // Only the frequency is checked; a zero or negative value fails through the callback
        // before anything is written.
        if (freq <= 0) {
            Fog.e(TAG, "invalid parameters " + freq);
            callback.accept(BleConnectionManager.REQUEST_FAILED_INVALID_PARAMS);
            return false;
        }
        byte[] reqToAccessory = new byte[3 + data.length + 4 + 1];
        reqToAccessory[0] = 1;
        reqToAccessory[1] = 7;
        // The cast keeps only the low 8 bits of the length.
        reqToAccessory[2] = (byte)data.length;
        System.arraycopy(data, 0, reqToAccessory, 3, data.length);
        uint32IntoByteArray(reqToAccessory, 3 + data.length, freq);
        reqToAccessory[3 + data.length + 4] = 0x0;
        boolean ret = writeCharacteristicWrapper(mFindingCharacteristic,
                reqToAccessory, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (!ret) {
            callback.accept(BleConnectionManager.REQUEST_FAILED_GATT_ERROR);
            return false;
        }
        mRequestCallback.set(7, callback);
        return true;
    }

    /**
     * Frame: {1, 5, payload, checksum, nonce, tag, then four little-endian 32-bit fields:
     * timestamp low half, timestamp high half, keyIndex and sync period}; the reply is matched
     * through slot 5.
     */
    public boolean sendKeysToAccessory(byte[] payload, byte[] checksum, byte[] nonce,
                                       byte[] tag, long timestamp, int keyIndex,
                                       Consumer<Integer> callback) {
        if (mRequestCallback.get(5) != null) {
            Fog.e(TAG, "another operation is going, error");
            callback.accept(BleConnectionManager.REQUEST_FAILED_ONGOING_OPERATION);
            return false;
        }
        // Two header bytes, the four arrays, 8 bytes for the timestamp and 4 each for keyIndex and
        // the sync period.
        byte[] dataToAccessory = new byte[1 + 1 + payload.length + checksum.length +
                nonce.length + tag.length + 8 + 4 + 4];
        dataToAccessory[0] = 1;
        dataToAccessory[1] = 5;
        System.arraycopy(payload, 0, dataToAccessory, 2, payload.length);
        System.arraycopy(checksum, 0, dataToAccessory, 2 + payload.length, checksum.length);
        System.arraycopy(nonce, 0, dataToAccessory, 2 + payload.length + checksum.length,
                nonce.length);
        System.arraycopy(tag, 0, dataToAccessory, 2 + payload.length + checksum.length + nonce.length,
                tag.length);
        uint32IntoByteArray(dataToAccessory, 2 + payload.length + checksum.length +
                nonce.length + tag.length, (int)(timestamp & 0xFFFFFFFF));
        uint32IntoByteArray(dataToAccessory, 2 + payload.length + checksum.length +
               nonce.length + tag.length + 4, (int)(timestamp >>> 32));
        uint32IntoByteArray(dataToAccessory, 2 + payload.length + checksum.length +
                nonce.length + tag.length + 4 + 4, keyIndex);
        // 60*60*24 = 86400.
        int syncPeriod = 60 * 60 * 24;
        uint32IntoByteArray(dataToAccessory, 2 + payload.length + checksum.length +
                nonce.length + tag.length + 4 + 4 + 4, syncPeriod);
        boolean res = writeCharacteristicWrapper(mFindingCharacteristic, dataToAccessory,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (res) {
            mRequestCallback.set(5, callback);
            return true;
        }
        Fog.e(TAG, "dispatch key error");
        callback.accept(BleConnectionManager.REQUEST_FAILED_GATT_ERROR);
        return false;
    }

    /**
     * Without prior auth this only sends the token and parks the callback; handleAuthResponse then
     * restarts the ring or fails it, so a null token fails at once with the GATT error code.
     */
    public boolean triggerAccessoryRinging(byte[] token, Consumer<Integer> callback) {
        if (!authForNearbyControl) {
            if (!doAuthForAccessory(token)) {
                callback.accept(BleConnectionManager.REQUEST_FAILED_GATT_ERROR);
                return false;
            }
            mRingingCallback = callback;
            return true;
        }
        // Ring request {1, 1} goes to the nearby characteristic; handleAccessoryNearbyCharResponse
        // delivers its status.
        byte[] dataToAccessory = new byte[]{1, 1};
        boolean ret = writeCharacteristicWrapper(mNearbyCharacteristic, dataToAccessory,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (!ret) {
            callback.accept(BleConnectionManager.REQUEST_FAILED_GATT_ERROR);
            return false;
        }
        mRingingCallback = callback;
        return true;
    }
}
