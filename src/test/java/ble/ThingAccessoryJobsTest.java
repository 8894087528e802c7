package ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.LiveData;

import com.coloros.galvetro.basecommon.error.FindError;
import com.google.gson.JsonObject;
import com.oplus.findphone.client.ViewModel.ThingDetailViewModel;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

import app.findchannel3.ThingChannelManager;
import app.result.Result2;
import find.helper.CommonUtils;
import standin.accessory.FindmyAccessoryService;
import standin.accessory.StandInGattTag;
import standin.accessory.StandInTags;
import standin.cloud.ThingEndpoints;

/**
 * The accessory ("thing") jobs from the Thing tab's view models: a scan finds the stand-in tag, binding
 * runs its five steps (connect, detail, join-find, bind, key distribution) against the tag over GATT and
 * the stand-in server; the bound thing rings; removing it from its detail screen makes the server forget it
 * and the tag drop its owner; a tag that refuses to join ends the binding in the app's error state.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingAccessoryJobsTest extends StartedApp {
    protected FindError bindResult;

    @Before
    public void signIn() {
        CommonUtils.setStatementAccepted(true, 0);
        signIn("owner@example.org", "Owner", "tok-thing", "3003");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        wifi();
        Robolectric.buildContentProvider(FindmyAccessoryService.class).create(FindmyAccessoryService.AUTHORITY);
    }

    @After
    public void tearDown() {
        signOut();
    }

    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return value.get();
    }

    /** A tag advertising at the address, answering over GATT once the app connects to it. */
    public static StandInGattTag tagAt(String address, String sn) {
        StandInGattTag tag = new StandInGattTag(sn, new byte[] {0x11, 0x22, 0x33, 0x44, 0x55, (byte) address.charAt(16)},
                new byte[16], 0x3412, "0021");
        // Its product id as the scan reads it: four bytes, then their presentation (3: characters).
        StandInTags.advertise(new StandInTags.Tag("Tag", address, new byte[] {0x12, 0x34},
                new byte[] {'0', '0', '2', '1', 3}, (byte) 3));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
                .getRemoteLeDevice(address, BluetoothDevice.ADDRESS_TYPE_RANDOM);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt host = shadowOf(gatt);
            host.addDiscoverableService(tag.service());
            host.setGattCallback(tag.link(host.getGattCallback()));
            host.notifyConnection(address);
        });
        return tag;
    }

    protected ThingInfo scanAndBind(ThingViewModel vm, String address) throws InterruptedException {
        ThingInfo filter = new ThingInfo();
        filter.setBluetoothId(address);
        // The screen takes the first thing the scan reports (a closing scan reports none after it).
        java.util.concurrent.atomic.AtomicReference<ThingInfo> first = new java.util.concurrent.atomic.AtomicReference<>();
        vm.scanThing(app, filter).observeForever(t -> first.compareAndSet(null, t));
        ThingInfo thing = await(first::get);
        assertNotNull("the scan found the tag", thing);
        assertEquals(address, thing.getDeviceInfo().getBleAddress().toUpperCase());
        LiveData<FindError> bound = vm.bindThing(app, 60000, thing, "trace-bind");
        FindError result = await(bound::getValue);
        assertNotNull(result);
        bindResult = result;
        return thing;
    }

    @Test
    public void aScannedTagIsBoundInFiveSteps() throws Exception {
        StandInGattTag tag = tagAt("C0:FF:EE:00:01:0A", "SN0001A");
        ThingInfo thing = scanAndBind(new ThingViewModel(), "C0:FF:EE:00:01:0A");
        assertTrue(String.valueOf(bindResult), FindError.isSuccess(bindResult));
        // The tag holds its owner's account hash and the keys the phone gave it.
        assertNotNull(tag.ownerHash);
        assertNotNull(tag.keys);
        // The server knows the thing as bound, with the key write result the phone reported.
        JsonObject known = ThingEndpoints.THINGS.get(thing.getDeviceId());
        assertNotNull(known);
        assertTrue(known.get("bound").getAsBoolean());
        assertEquals(0, known.get("keyWriteResult").getAsInt());
    }

    @Test
    public void aTagWhoseProductIdIsHexIsScannedWithItsFourIdBytes() throws Exception {
        // Its product id as the scan reads it: four bytes, then their presentation (1: hex).
        StandInTags.advertise(new StandInTags.Tag("Tag", "C0:FF:EE:00:01:0E", new byte[] {0x12, 0x34},
                new byte[] {0x00, 0x00, 0x00, 0x21, 1}, (byte) 3));
        ThingInfo filter = new ThingInfo();
        filter.setBluetoothId("C0:FF:EE:00:01:0E");
        java.util.concurrent.atomic.AtomicReference<ThingInfo> first = new java.util.concurrent.atomic.AtomicReference<>();
        new ThingViewModel().scanThing(app, filter).observeForever(t -> first.compareAndSet(null, t));
        ThingInfo thing = await(first::get);
        assertNotNull("the scan found the tag", thing);
        assertEquals("00000021", thing.getDeviceInfo().getProductId());
    }

    @Test
    public void theBoundThingRings() throws Exception {
        StandInGattTag tag = tagAt("C0:FF:EE:00:01:0B", "SN0001B");
        ThingInfo thing = scanAndBind(new ThingViewModel(), "C0:FF:EE:00:01:0B");
        assertTrue(FindError.isSuccess(bindResult));
        Result2<Void> rang = ThingChannelManager.getInstance().ring(app, thing.getDeviceInfo());
        assertTrue(String.valueOf(rang.getError()), Result2.isSuccess(rang));
        assertTrue(tag.ringing);
    }

    @Test
    public void theBoundThingIsRemoved() throws Exception {
        StandInGattTag tag = tagAt("C0:FF:EE:00:01:0C", "SN0001C");
        ThingInfo thing = scanAndBind(new ThingViewModel(), "C0:FF:EE:00:01:0C");
        assertTrue(FindError.isSuccess(bindResult));
        thing.setBluetoothId("C0:FF:EE:00:01:0C");
        LiveData<Boolean> removed = new ThingDetailViewModel().removeThingAsync(app, thing, "udid");
        assertEquals(Boolean.TRUE, await(removed::getValue));
        assertFalse(ThingEndpoints.THINGS.containsKey(thing.getDeviceId()));
        assertNull("the tag dropped its owner", tag.ownerHash);
    }

    @Test
    public void aTagThatRefusesToJoinEndsInTheErrorState() throws Exception {
        StandInGattTag tag = tagAt("C0:FF:EE:00:01:0D", "SN0001D");
        tag.joinError = 5;
        ThingInfo thing = scanAndBind(new ThingViewModel(), "C0:FF:EE:00:01:0D");
        assertFalse(FindError.isSuccess(bindResult));
        assertNull(tag.ownerHash);
        assertArrayEquals(null, tag.keys);
    }
}
