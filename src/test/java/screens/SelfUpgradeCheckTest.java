package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.heytap.upgrade.model.UpgradeInfo;
import com.oplus.upgrade.SelfUpgradeViewModel;
import com.oplus.upgrade.UpgradeState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The self-upgrade check that the consent screen and More settings run (SelfUpgradeViewModel.checkUpgrade):
 * the upgrade server publishes nothing newer than the installed version, so the answer is "newest" and no
 * dialog info is posted; when it publishes a newer version, the info comes with the state NEW.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeCheckTest {

    @After
    public void tearDown() {
        System.clearProperty("stub.upgrade.versionCode");
    }

    @Test
    public void checkAnswersNoUpdateWhenNothingNewerIsPublished() {
        SelfUpgradeViewModel model = new SelfUpgradeViewModel(RuntimeEnvironment.getApplication());
        model.checkUpgrade();
        assertEquals(UpgradeState.NEWEST, await(model));
        assertNull(model.getInfoLiveData().getValue());
    }

    @Test
    public void aNewerPublishedVersionIsOffered() {
        System.setProperty("stub.upgrade.versionCode", "7");
        Application app = RuntimeEnvironment.getApplication();
        SelfUpgradeViewModel model = new SelfUpgradeViewModel(app);
        model.checkUpgrade();
        assertEquals(UpgradeState.NEW, await(model));
        UpgradeInfo info = model.getInfoLiveData().getValue();
        assertEquals(7, info.versionCode);
    }

    private static UpgradeState await(SelfUpgradeViewModel model) {
        long end = System.currentTimeMillis() + 10000;
        while (model.getStateLiveData().getValue() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        return model.getStateLiveData().getValue();
    }
}
