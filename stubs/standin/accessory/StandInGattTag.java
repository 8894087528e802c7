/*
 * Stand-in for a Bluetooth tag (an accessory device) at the far end of the app's GATT connection, which a
 * JVM run doesn't have. It offers the finding service (finding, nearby and custom-data characteristics,
 * each with its notification descriptor) and answers the app's writes as FindingAccessoryClientHandler's
 * protocol reads them: version, features, handshake, join-network (model, vendor, product, SN, public
 * address, IRK), the owner's join result (it keeps the account hash as its owner), key distribution,
 * advertising parameters, auth with the owner's hash, ring on the nearby characteristic, remove bond.
 * A test or the start runner links it to the GATT object the Bluetooth host hands out (link): the tag
 * then delivers the host's callbacks and its own answers on its own thread, as the Bluetooth stack does.
 */
package standin.accessory;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class StandInGattTag {
    public static final UUID SERVICE = UUID.fromString("00004669-0000-1000-8000-00805F9B34FB");
    public static final UUID FINDING = UUID.fromString("00004001-0000-1000-8000-00805F9B34FB");
    public static final UUID NEARBY = UUID.fromString("00004002-0000-1000-8000-00805F9B34FB");
    public static final UUID CUSTOM = UUID.fromString("00004003-0000-1000-8000-00805F9B34FB");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String sn;
    public final byte[] publicAddress;
    public final byte[] irk;
    public final int vendorId;
    public final String productId;
    /** Non-zero: the tag refuses to join the finding network with this code. */
    public volatile int joinError;
    public volatile byte[] ownerHash;
    public volatile byte[] keys;
    public volatile boolean ringing;
    private volatile boolean authorised;
    private final Handler stack;

    public StandInGattTag(String sn, byte[] publicAddress, byte[] irk, int vendorId, String productId) {
        this.sn = sn;
        this.publicAddress = publicAddress;
        this.irk = irk;
        this.vendorId = vendorId;
        this.productId = productId;
        HandlerThread thread = new HandlerThread("tag-" + sn);
        thread.start();
        stack = new Handler(thread.getLooper());
    }

    /** The tag's finding service, as service discovery finds it. */
    public BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[] {FINDING, NEARBY, CUSTOM}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
        }
        return service;
    }

    /**
     * The callback that the GATT host is to call instead of the app's: each call reaches the app on the
     * tag's thread; each write is answered there with a notification.
     */
    public BluetoothGattCallback link(BluetoothGattCallback app) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // A link takes a moment to come up: the host has handed out its GATT object by then.
                stack.post(() -> {
                    airTime(20);
                    app.onConnectionStateChange(gatt, status, newState);
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                stack.post(() -> app.onServicesDiscovered(gatt, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                stack.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                stack.post(() -> app.onMtuChanged(gatt, mtu, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                byte[] written = c.getValue() == null ? new byte[0] : c.getValue().clone();
                stack.post(() -> {
                    app.onCharacteristicWrite(gatt, c, status);
                    // The answer comes back over the air a moment after the write.
                    airTime(10);
                    byte[] answer = answer(c.getUuid(), written);
                    if (answer != null) {
                        app.onCharacteristicChanged(gatt, c, answer);
                    }
                });
            }
        };
    }

    private static void airTime(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The tag's answer to bytes written to one of its characteristics, or null when it sends none. */
    byte[] answer(UUID characteristic, byte[] w) {
        if (w.length < 2) {
            return null;
        }
        if (NEARBY.equals(characteristic)) {
            if (w[0] == 1 && w[1] == 1) {
                ringing = authorised;
                return new byte[] {2, 1, (byte) (authorised ? 0 : 1)};
            }
            return null;
        }
        if (!FINDING.equals(characteristic)) {
            return null;
        }
        if (w[0] == 2 && w[1] == 9) {
            byte[] hash = Arrays.copyOfRange(w, 2, w.length);
            authorised = ownerHash != null && Arrays.equals(ownerHash, hash);
            return new byte[] {2, 9, (byte) (authorised ? 0 : 1)};
        }
        if (w[0] == 3 && w[1] == 1 && w.length > 2) {
            if (w[2] == 0) {
                ownerHash = Arrays.copyOfRange(w, 3, w.length);
            }
            return new byte[] {3, 1, 0};
        }
        if (w[0] != 1) {
            return null;
        }
        switch (w[1]) {
            case 1:
                return version();
            case 2:
                return new byte[] {2, 2, 0, 1, 5, 1, 0};
            case 10:
                return new byte[] {2, 10, 0};
            case 3:
                return joinNetwork();
            case 4:
                ownerHash = null;
                keys = null;
                authorised = false;
                return new byte[] {2, 4, 0};
            case 5:
                keys = Arrays.copyOfRange(w, 2, w.length);
                return new byte[] {2, 5, 0};
            case 7:
            case 8:
                return new byte[] {2, w[1], 0};
            default:
                return null;
        }
    }

    private byte[] productChars() {
        return Arrays.copyOf((productId + "    ").getBytes(StandardCharsets.US_ASCII), 4);
    }

    private byte[] version() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(1);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(1);
        out.write(vendorId & 0xFF);
        out.write((vendorId >> 8) & 0xFF);
        out.write(3);
        out.write(productChars(), 0, 4);
        out.write(new byte[] {1, 0, 0, 0}, 0, 4);
        return out.toByteArray();
    }

    private byte[] joinNetwork() {
        if (joinError != 0) {
            return new byte[] {2, 3, (byte) joinError};
        }
        byte[] snBytes = sn.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(3);
        out.write(0);
        out.write(1);
        out.write(vendorId & 0xFF);
        out.write((vendorId >> 8) & 0xFF);
        out.write(3);
        out.write(productChars(), 0, 4);
        out.write(snBytes.length);
        out.write(snBytes, 0, snBytes.length);
        out.write(publicAddress, 0, 6);
        out.write(irk, 0, 16);
        out.write(1);
        return out.toByteArray();
    }
}
