/*
 * These Robolectric tests send events through EventDispatchRouter and check both the answer and
 * any change of find state. Every answer is queued by Callback, and next waits up to ten seconds
 * for the following one, in the order the answers arrived. The state singleton is shared by all
 * tests, so each test that depends on it sets the state first. Where a test changes the state, it
 * restores it. The first test observes transitions through a FindStateListener that queues each
 * new state. The other two tests check refusals through the error code in the result.
 */
package eventdispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider.FlagMessage;
import com.coloros.findmyphone.api.lost.StopBleAdvertiseType;
import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.event.DeviceEvents;
import app.event.EventType;
import app.event.KeyedValue;
import app.eventdispatch.DispatchCallback;
import app.eventdispatch.EventDispatchRouter;
import app.eventdispatch.FindStateListener;
import app.result.Result2;
import errors.EventDispatchErrorCodes;
import findstate.FindDeviceStateManager;

/**
 * An event dispatched through EventDispatchRouter (the routed /find_event_dispatch/api) runs the handler that
 * EventRegistries registers for it, and moves the find state as its registration says.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDispatchTest {

    /**
     * Both callbacks queue an event type paired with its result; a failure is queued with a null
     * result.
     */
    private static class Callback implements DispatchCallback<Void> {
        final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(@NonNull EventType eventType, @NonNull Result2<Void> result) {
            results.add(new Object[]{eventType, result});
        }

        @Override
        public void onFailure(@NonNull EventType eventType) {
            results.add(new Object[]{eventType, null});
        }

        /**
         * Fails the test if no answer arrives within 10 seconds or if the answer belongs to
         * another event. Otherwise it returns the result, which is null for an onFailure answer.
         */
        Result2<?> next(EventType expected) throws InterruptedException {
            Object[] r = results.poll(10, TimeUnit.SECONDS);
            assertNotNull("no answer for " + expected, r);
            assertEquals(expected, r[0]);
            return (Result2<?>) r[1];
        }
    }

    @Test
    public void anEventReachesItsRegisteredHandlerAndMovesTheState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The state is set first because an earlier test may have left the shared state elsewhere.
        FindDeviceStateManager.getInstance().setCurrentState(FindDeviceState.STATE_NORMAL);
        LinkedBlockingQueue<FindDeviceState> states = new LinkedBlockingQueue<>();
        // Only the new state is queued, so each poll below sees one transition.
        FindStateListener listener = (oldState, newState) -> states.add(newState);
        EventDispatchRouter.registerListener(app, listener);
        Callback callback = new Callback();

        // Too many wrong passwords: NORMAL becomes SUSPECTED_LOST.
        EventDispatchRouter.dispatch(app, new KeyedValue<>(DeviceEvents.wrongLockScreenPwd,
                new FlagMessage(false, StopBleAdvertiseType.USER_UNLOCK_SCREEN.toString())), callback);
        assertTrue(Result2.isSuccess(callback.next(DeviceEvents.wrongLockScreenPwd)));
        // poll returns null when no transition arrives within 10 seconds, and the assertion then
        // fails.
        assertEquals(FindDeviceState.STATE_SUSPECTED_LOST, states.poll(10, TimeUnit.SECONDS));

        // The owner unlocks the screen: back to NORMAL.
        EventDispatchRouter.dispatch(app, new KeyedValue<>(DeviceEvents.unlockScreen,
                new FlagMessage(false, StopBleAdvertiseType.USER_UNLOCK_SCREEN.toString())), callback);
        assertTrue(Result2.isSuccess(callback.next(DeviceEvents.unlockScreen)));
        assertEquals(FindDeviceState.STATE_NORMAL, states.poll(10, TimeUnit.SECONDS));
        assertEquals(FindDeviceState.STATE_NORMAL, FindDeviceStateManager.getInstance().getCurrentState());
        // Unregistering stops this queue from collecting transitions caused by later tests.
        EventDispatchRouter.unregisterListener(app, listener);
    }

    @Test
    public void anEventItsStateDoesNotAllowIsNotRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // In lost mode an unlock of the screen does not leave it (no LOST pair in its registration).
        FindDeviceStateManager.getInstance().setCurrentState(FindDeviceState.STATE_LOST);
        Callback callback = new Callback();

        EventDispatchRouter.dispatch(app, new KeyedValue<>(DeviceEvents.unlockScreen,
                new FlagMessage(false, StopBleAdvertiseType.USER_UNLOCK_SCREEN.toString())), callback);

        Result2<?> result = callback.next(DeviceEvents.unlockScreen);
        // A registered event that the current state does not allow is answered with
        // EVENT_NOT_NEEDED instead of being run, and the state stays the same.
        assertEquals(EventDispatchErrorCodes.EVENT_NOT_NEEDED.getCode(), result.getErrCode());
        assertEquals(FindDeviceState.STATE_LOST, FindDeviceStateManager.getInstance().getCurrentState());
        // Restores NORMAL for the tests that follow.
        FindDeviceStateManager.getInstance().setCurrentState(FindDeviceState.STATE_NORMAL);
    }

    @Test
    public void anEventNothingRegistersIsRefused() throws Exception {
        // A fresh event type that no registry knows, so dispatch finds no handler for it.
        EventType unknown = new EventType("device", "unregistered");
        Callback callback = new Callback();

        EventDispatchRouter.dispatch(RuntimeEnvironment.getApplication(), new KeyedValue<>(unknown, "x"), callback);

        // The refusal arrives as a result with an error code; an onFailure answer would give null
        // here and make the test fail.
        assertEquals(EventDispatchErrorCodes.EVENT_HANDLER_NOT_REGISTERED.getCode(),
                callback.next(unknown).getErrCode());
    }
}
