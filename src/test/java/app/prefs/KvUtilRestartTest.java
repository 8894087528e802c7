package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kvstore.KvManager;

/**
 * The key-value store the Application opens at start keeps what KvUtil writes across a restart of the store.
 */
@RunWith(RobolectricTestRunner.class)
public class KvUtilRestartTest {

    @Test
    public void valuesWrittenAreReadBackAfterTheStoreRestarts() {
        // A store left open by an earlier test's app is closed and opened again as the app's start opens it.
        KvManager.instance = null;
        KvUtil.init(KvUtil.getContext());
        KvUtil.putString("kv_restart_name", "find");
        KvUtil.putInt("kv_restart_count", 7);
        KvUtil.putBoolean("kv_restart_flag", true);
        KvUtil.putLong("kv_restart_time", 1700000000000L);

        KvManager.instance = null;

        assertEquals("find", KvUtil.getString("kv_restart_name", ""));
        assertEquals(7, KvUtil.getInt("kv_restart_count", 0));
        assertTrue(KvUtil.getBoolean("kv_restart_flag", false));
        assertEquals(1700000000000L, KvUtil.getLong("kv_restart_time", 0L));
        assertTrue(KvManager.getInstance(KvUtil.getContext()).hasMigrated());
    }
}
