package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.accessory.sdk.findmy.FindmyManager;
import com.heytap.accessory.sdk.findmy.IFindmyManager;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver;
import com.heytap.accessory.sdk.findmy.discovery.FindmyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.accessory.FindmyAccessoryService;
import standin.accessory.StandInTags;

/**
 * A scan for tags to add, through the accessory service (another app; its stand-in is registered here as that
 * app's provider): the advertising stand-in tag is found with its vendor, product and type; a scan for one
 * address finds only that tag; stopping the scan closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TagScanTest {

    @Test
    public void aScanFindsTheAdvertisingTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(FindmyAccessoryService.class).create(FindmyAccessoryService.AUTHORITY);
        StandInTags.advertise(new StandInTags.Tag("Tag A", "C0:FF:EE:00:00:0A",
                new byte[] {0x12, 0x34}, new byte[] {0x01, 0x00, 0x21}, (byte) 3));
        StandInTags.advertise(new StandInTags.Tag("Tag B", "C0:FF:EE:00:00:0B",
                new byte[] {0x12, 0x34}, new byte[] {0x01, 0x00, 0x22}, (byte) 3));

        // Results arrive on a callback, so the list must be safe to read from the test thread.
        List<FindmyResult> found = new CopyOnWriteArrayList<>();
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        FindmyDiscResultReceiver receiver = new FindmyDiscResultReceiver() {
            @Override
            public void onResultFound(FindmyResult result) {
                found.add(result);
                first.countDown();
            }

            @Override
            public void onclose(String message) {
                closed.countDown();
            }
        };
        IFindmyManager manager = FindmyManager.getInstance(app);
        assertTrue(manager.startAddDevicesScan("C0:FF:EE:00:00:0B", receiver));
        assertTrue("a tag was found", first.await(10, TimeUnit.SECONDS));
        // Exactly one result is expected by then: tag A, at the other address, is not reported.
        assertEquals(1, found.size());
        assertEquals("C0:FF:EE:00:00:0B", found.get(0).getAddress());
        // Device type 3 is the byte both tags advertise.
        assertEquals(3, found.get(0).getDeviceDataInfo().getDeviceType());

        // Stopping returns true and is followed by onclose on the same receiver.
        assertTrue(manager.stopAddDevicesScan(receiver));
        assertTrue("the scan was closed", closed.await(10, TimeUnit.SECONDS));
        StandInTags.stop("C0:FF:EE:00:00:0A");
        StandInTags.stop("C0:FF:EE:00:00:0B");
    }
}
