package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.finding.ownercore.join.JoinerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.UnaryOperator;

import standin.cloud.FindingJoinServer;

/**
 * The phone joins the finding network: the app's joiner runs the two-step handshake with the finding back end
 * (the stand-in server's), checks the back end's signatures with the back end key it is given (CryptoSample), and
 * its keys are kept where FindProvider hands them out. A back end whose key the phone does not know is refused.
 * JoinRelay relays the joiner's payloads to the back end the way app.galvetro.FindJoinObserver does over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class FindingNetworkJoinTest {

    private static final Uri FIND_PROVIDER = Uri.parse("content://com.oplus.galvetro.FindProvider");

    @Test
    public void phoneJoinsAndItsKeysAreKept() throws Exception {
        FindingJoinServer backend = new FindingJoinServer();
        assertEquals(JoinerState.JOIN_SUCCESS, JoinRelay.join(backend, UnaryOperator.identity()));

        Bundle keys = RuntimeEnvironment.getApplication().getContentResolver()
                .call(FIND_PROVIDER, "getJoinData", null, null);
        assertEquals(0, keys.getInt("retCode", -1));
        String fast = keys.getString("keyRotationKeyFast");
        String slow = keys.getString("keyRotationKeySlow");
        assertEquals(64, fast.length());
        assertEquals(64, slow.length());
        assertNotEquals(fast, slow);
        assertFalse(TextUtils.isEmpty(keys.getString("keyK0")));
        // The point the phone keeps is the sum of its own and the back end's: the back end knows the phone's half.
        assertTrue(backend.joined.containsKey("phone"));
        assertEquals(1, keys.getInt("keyAgreementStrategy"));
    }

    @Test
    public void anAnswerThatTheBackEndDidNotSignIsRefused() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().call(FIND_PROVIDER, "clearJoinData", null, null);
        FindingJoinServer backend = new FindingJoinServer();
        // Flip one bit of the back end's first answer (inside e1): its signature no longer verifies.
        JoinerState state = JoinRelay.join(backend, answer -> {
            byte[] copy = answer.clone();
            copy[20] ^= 0x01;
            return copy;
        });
        assertEquals(JoinerState.JOIN_FAILURE, state);
        Bundle keys = RuntimeEnvironment.getApplication().getContentResolver()
                .call(FIND_PROVIDER, "getJoinData", null, null);
        // No keys are kept for a refused join.
        assertTrue(TextUtils.isEmpty(keys.getString("keyRotationKeyFast")));
        assertFalse(backend.joined.containsKey("phone"));
    }
}
