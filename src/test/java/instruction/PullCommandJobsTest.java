package instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.service.carrier.MessagePdu;

import com.coloros.findmyphone.rpmb.api.FindRpmbApi;
import com.coloros.galvetro.channel.core.channels.sms.FindPhoneMessagingService;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oplus.StartedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import app.config2.FindConfigHelper;
import app.galvetro2.MainProcessInitializer;
import app.util2.SystemUtils;
import channel.bridge.ChannelBridge;
import channel.manager.ChannelManager;
import errors.ChannelErrorCodes;
import find.helper.FindLockdeadMsgHelper;
import find.provider.FindProviders;
import standin.cloud.FindSms;
import standin.cloud.InstructionEndpoints;

/**
 * The phone's jobs that start from what the cloud holds for it: the lock-screen message push of a phone whose
 * finding was opened, and the commands that reach the phone only by pull (exit lost mode, update config, notify
 * close), pulled at boot or on the cloud's find SMS. Finding is on and the owner signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PullCommandJobsTest extends StartedApp {
    /**
     * Account token used at sign-in and as the key under which the cloud holds the account's
     * custom lock message.
     */
    private static final String TOKEN = "i22-token";
    /**
     * Sender number that the cloud's config names and that receiveSms writes into the PDU; its
     * digit count must be even, since receiveSms packs the digits in pairs.
     */
    private static final String SMS_NUMBER = "10690022";

    @Before
    public void setUp() {
        signIn("owner@example.com", "Owner", TOKEN, "2222");
        wifi();
        agreed();
        findingOn("i22-on");
    }

    @After
    public void tearDown() {
        // The SMS test adds these two keys to the cloud's find config; removing them puts the next
        // test back on the config without them.
        endProcess();
        server.state.findConfig.remove("sms");
        server.state.findConfig.remove("version");
    }

    @Test
    public void lockScreenMessagePushFetchesTheOwnersMessageForThePhoneWhoseFindingWasOpened() {
        JsonObject message = new JsonObject();
        message.addProperty("customMessage", "Please call me");
        message.addProperty("messageVersion", 3);
        server.state.putAccountValue(TOKEN, "customLockMessage", message);
        // Lock-dead is opened before the push, and the test waits for a remote node id so the
        // channel is connected before deliver is called; deliver's result is asserted true.
        SystemUtils.openLockDeadState(app);
        waitFor(() -> ChannelBridge.getRemoteNodeId() != null);

        assertTrue(ChannelManager.getInstance().deliver("{\"pushType\":\"CUSTOM_MSG\",\"trackId\":\"i22-msg\"}"));

        // The message is fetched after deliver returns, so the cache is polled until it fills;
        // only the text is checked, not messageVersion.
        waitFor(() -> FindLockdeadMsgHelper.getLockdeadMsgFromCache() != null);
        assertNotNull(FindLockdeadMsgHelper.getLockdeadMsgFromCache());
        assertEquals("Please call me", FindLockdeadMsgHelper.getLockdeadMsgFromCache().customMessage);
    }

    @Test
    public void commandsOnlyPulledRunAtBootAndAreReported() {
        // Opened first so the SET_IXROLIO command's effect is visible as this state being cleared.
        SystemUtils.openLockDeadState(app);
        InstructionEndpoints.Pending unlost = queue(InstructionType.SET_IXROLIO);
        InstructionEndpoints.Pending config = queue(InstructionType.UPDATECONFIG);
        InstructionEndpoints.Pending close = queue(InstructionType.NOTIFY_CLOSE);
        // Starts the instruction module that follows consent; the boot broadcast relies on it to
        // pull the three queued commands.
        MainProcessInitializer.initAfterAgreeCta(app);

        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));

        // A command counts as done only when the cloud has both dropped it from pending and holds
        // an upload with its type and message id.
        waitFor(() -> reported(unlost) && reported(config) && reported(close));
        assertTrue(reported(unlost));
        assertFalse(SystemUtils.isLockDeadStateEnabled(app));
        assertTrue(reported(config));
        assertTrue(reported(close));
    }

    @Test
    public void findSmsFromTheCloudPullsTheWaitingCommandOnlyWhenSignedForThisPhone() {
        // The cloud's new find config names the number its find SMS come from; the phone fetches it.
        JsonObject sms = new JsonObject();
        JsonArray numbers = new JsonArray();
        numbers.add(SMS_NUMBER);
        sms.add("sendNumbers", numbers);
        server.state.findConfig.add("sms", sms);
        server.state.findConfig.addProperty("version", 2);
        MainProcessInitializer.initAfterAgreeCta(app);
        // Fetches the new config at once; the next assertion proves that its number became an
        // accepted find-phone sender.
        FindConfigHelper.getFindPhoneConfigWithOptions(app, false, true);
        assertTrue(FindPhoneMessagingService.isFindPhoneSender(app, SMS_NUMBER));
        SystemUtils.openLockDeadState(app);
        InstructionEndpoints.Pending unlost = queue(InstructionType.SET_IXROLIO);
        // This process reads the phone's id (the one the cloud knows) afresh.
        FindProviders.getDeviceInfoProvider(app).initDeviceInfo(app);
        String text = FindSms.forDevice(FindRpmbApi.getDeviceId(app).getData());

        // Signed for another phone: refused, nothing pulled.
        receiveSms(FindSms.forDevice("another-phone"));
        // The SMS signed for another phone leaves a receive_result trace carrying the
        // SMS_MD5_MISMATCH code, and the queued command stays unreported.
        waitFor(() -> refusedSms(ChannelErrorCodes.SMS_MD5_MISMATCH.getCode()));
        assertTrue(refusedSms(ChannelErrorCodes.SMS_MD5_MISMATCH.getCode()));
        assertFalse(reported(unlost));

        receiveSms(text);

        waitFor(() -> reported(unlost));
        assertTrue(reported(unlost));
        assertFalse(SystemUtils.isLockDeadStateEnabled(app));
    }

    /**
     * Puts a command of the given type in the cloud's pending queue for this phone's device id and
     * unique id, with empty content and a tag built from the type.
     */
    private InstructionEndpoints.Pending queue(InstructionType type) {
        return InstructionEndpoints.queue(server, FindRpmbApi.getDeviceId(app).getData(),
                FindRpmbApi.getUniqueId(app).getData(), type.getCode(), "", "i22-" + type);
    }

    /**
     * True only when the command has left the pending queue and an upload matches both its type
     * and its message id; the store is read under its own lock because the server's threads write
     * to it.
     */
    private boolean reported(InstructionEndpoints.Pending command) {
        synchronized (InstructionEndpoints.store(server)) {
            return !InstructionEndpoints.store(server).pending.contains(command)
                    && InstructionEndpoints.store(server).uploads.stream().anyMatch(o ->
                    String.valueOf(command.instructionType).equals(o.get("instructionType").getAsString())
                            && String.valueOf(command.msgId).equals(o.get("msgId").getAsString()));
        }
    }

    /**
     * Matches by substring on each trace's text: it must be a receive_result event from the SMS
     * channel that contains the given code.
     */
    private boolean refusedSms(int code) {
        return server.state.traces().stream().anyMatch(t -> t.toString().contains("\"event_id\":\"receive_result\"")
                && t.toString().contains("channelSms") && t.toString().contains(String.valueOf(code)));
    }

    /** The find SMS arrives from the cloud's number (an SMS-DELIVER PDU, GSM 7-bit text). */
    private void receiveSms(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: eight for "10690022".
        pdu.write(SMS_NUMBER.length());
        pdu.write(0x81);
        // Digits are written as nibble-swapped pairs, so "10" becomes 0x01 and "69" becomes 0x96.
        for (int i = 0; i < SMS_NUMBER.length(); i += 2) {
            pdu.write((SMS_NUMBER.charAt(i + 1) - '0') << 4 | (SMS_NUMBER.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit
        pdu.write(new byte[] {0x52, 0x10, 0x10, 0x12, 0x00, 0x00, 0x00}, 0, 7);
        // For GSM 7-bit, the user-data length counts septets, which here equals the number of
        // chars.
        pdu.write(text.length());
        // Each char's 7 bits are OR'd in above the bits still pending, and every full byte is
        // flushed. For "AB", 'A' (0x41) waits with 7 bits. 'B' shifted by 7 gives 0x2141, so 0x41
        // goes out and 0x21 is left holding 6 bits.
        int bits = 0;
        int septets = 0;
        for (char c : text.toCharArray()) {
            septets |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8) {
                pdu.write(septets & 0xFF);
                septets >>>= 8;
            }
        }
        // The last partial byte is written if any bits remain; for "AB" that byte is 0x21.
        if (bits > 0) {
            pdu.write(septets);
        }
        // A fresh service instance receives the single-part PDU; its result callback is ignored,
        // since the outcome is read from the cloud's traces and queue.
        FindPhoneMessagingService service = Robolectric.buildService(FindPhoneMessagingService.class).create().get();
        service.onReceiveTextSms(new MessagePdu(Collections.singletonList(pdu.toByteArray())), "3gpp", 0, 1, r -> { });
    }
}
