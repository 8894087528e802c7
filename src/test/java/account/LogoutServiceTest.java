/*
 * Robolectric tests that talk to LogoutService over its Messenger the way a client app would. ask
 * builds a fresh service, binds it with a trace id, sends a request entity of the given type and
 * polls until a reply arrives. The tests then read the reply entity's bundle for the switch state
 * or the logout decision, or read the message's what for an error.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.oplus.findmyphone.service.LogoutService;
import com.platform.sdk.accountverifyheytapsdk.BaseUCLogoutTransferEntity;
import com.platform.usercenter.sdk.verify.logout.UCLogoutTransferEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The logout hook: a Messenger client (the account app) binds LogoutService and asks whether find
 * protection is on (the answer comes from the find switch state), or asks to log out.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutServiceTest {

    private Message ask(String type, Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new service for every request, so tests share no service state.
        LogoutService service = Robolectric.buildService(LogoutService.class).create().get();
        IBinder binder = service.onBind(new Intent().putExtra("trace_id", "account-logout"));

        Message[] reply = new Message[1];
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, since the looper recycles the original
                // once handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        });
        // The request entity travels as a Parcelable in the message data; its bundle holds the
        // request's extras and is null for the protection question.
        UCLogoutTransferEntity entity = new UCLogoutTransferEntity(app, type);
        entity.bundle = extras;
        Message request = Message.obtain();
        request.getData().putParcelable(BaseUCLogoutTransferEntity.KEY_EXTRA_REQUEST_ENTITY, entity);
        // The service's answer is expected back on this Messenger, which handles it on the main
        // looper.
        request.replyTo = client;
        new Messenger(binder).send(request);

        // The service answers from its own thread; the reply arrives on the main looper.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            // At most 100 rounds of 50 ms, about five seconds, each idling the main looper so a
            // posted reply gets handled.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply from LogoutService", reply[0]);
        return reply[0];
    }

    @Test
    public void askingWhetherProtectionIsOnGetsTheFindSwitchState() throws Exception {
        Message reply = ask(BaseUCLogoutTransferEntity.TYPE_REQUEST_IS_NEED_VERIFY_PWD, null);

        UCLogoutTransferEntity answer = reply.getData().getParcelable(BaseUCLogoutTransferEntity.KEY_EXTRA_REQUEST_ENTITY);
        // The reply also names this app's package.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                reply.getData().getString(BaseUCLogoutTransferEntity.KEY_EXTRA_REQUEST_PACKAGENAME));
        // A new phone has finding off: the switch reads fine (200) as off (2), so no password is needed.
        assertEquals(200, answer.bundle.getInt("code"));
        assertEquals(2, answer.bundle.getInt("switchStatus"));
        assertFalse(answer.bundle.getBoolean(BaseUCLogoutTransferEntity.KEY_REPLY_MSG_BUNDLE_RESULT_ISNEED_VRRIFYPWD));
    }

    @Test
    public void logoutWhileFindingIsOffIsAllowedWithoutTicket() throws Exception {
        // An empty bundle rather than null, unlike the protection question.
        Message reply = ask(BaseUCLogoutTransferEntity.TYPE_REQUEST_REQUEST_LOGOUT, new Bundle());

        UCLogoutTransferEntity answer = reply.getData().getParcelable(BaseUCLogoutTransferEntity.KEY_EXTRA_REQUEST_ENTITY);
        assertTrue(answer.bundle.getBoolean(BaseUCLogoutTransferEntity.KEY_REPLY_MSG_BUNDLE_RESULT_LOGOUT_ISSUCCESS));
        // Finding is off, so the logout succeeds and the ticket code is 200 even though no ticket
        // was sent.
        assertEquals(200, answer.bundle.getInt("REPLY_MSG_BUNDLE_RESULT_LOGOUT_TICKETNO_CODE"));
    }

    @Test
    public void aRequestOfAnUnknownTypeIsAnsweredWithAnError() throws Exception {
        Message reply = ask("TYPE_REQUEST_SOMETHING_ELSE", null);

        // An unknown type is reported only through the message's what value, with no entity check.
        assertEquals(BaseUCLogoutTransferEntity.ERROR_WHAT_REQUEST_DATA_NULL, reply.what);
    }
}
