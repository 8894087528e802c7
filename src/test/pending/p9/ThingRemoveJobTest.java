/*
 * Pending (not compiled: src/test/pending is outside Maven's test sources) until ThingDetailViewModel builds (it
 * waits on P3's UpdateDeviceInfoRequest and ThingInfoRepository); move to src/test/java/p9 then.
 */
package p9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.coloros.galvetro.basecommon.error.FindError;
import com.oplus.findphone.client.ViewModel.ThingDetailViewModel;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.device.ThingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.accessory.StandInGattTag;
import standin.cloud.ThingEndpoints;

/** Removing a bound thing from its detail screen: the server forgets it and the tag drops its owner. */
@RunWith(RobolectricTestRunner.class)
public class ThingRemoveJobTest extends ThingAccessoryJobsTest {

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
}
