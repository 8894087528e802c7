package ble;

import android.app.Application;
import android.os.Bundle;

import com.heytap.finding.cryptography.CryptoSample;
import com.heytap.finding.cryptography.CryptoUtil;
import com.heytap.finding.cryptography.ECPubKey;
import com.heytap.finding.ownercore.FindingManager;
import com.heytap.finding.ownercore.join.IJoiner;
import com.heytap.finding.ownercore.join.JoinRequest;
import com.heytap.finding.ownercore.join.JoinResponse;
import com.heytap.finding.ownercore.join.JoinerState;
import com.heytap.finding.ownercore.join.PhoneJoinIntent;
import com.heytap.finding.ownercore.join.PhoneJoinRepository;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import standin.cloud.FindingJoinServer;

/**
 * Joins the phone through the app's joiner (FindingManager), relaying its payloads to the back end the way
 * app.galvetro.FindJoinObserver does over HTTP; the back end's answers can be altered on the way.
 */
final class JoinRelay {
    /**
     * Static helpers only; never instantiated.
     */
    private JoinRelay() {
    }

    static JoinerState join(FindingJoinServer backend, UnaryOperator<byte[]> tamper) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FindingJoinServer.backend();
        PhoneJoinIntent intent = new PhoneJoinIntent();
        intent.token = "tok-join";
        intent.secureLevel = 3;
        intent.keyAgreementStrategy = 1;
        intent.extraData = new Bundle();
        // The back end's preset public key, built from CryptoSample's x and y on NIST P-256, is
        // what the joiner checks the back end's signatures against.
        intent.backendPresetKey = ECPubKey.create(CryptoSample.PRESET_BACKEND_P256_PublicKey0_x.toByteArray(),
                CryptoSample.PRESET_BACKEND_P256_PublicKey0_y.toByteArray(), CryptoUtil.getNistP256Params());
        intent.joinRepository = new PhoneJoinRepository();
        CompletableFuture<JoinerState> end = new CompletableFuture<>();
        FindingManager.getInstance(app).addJoinObserver((joiner, payload) -> relay(backend, joiner, payload, tamper, end))
                .enqueue(intent);
        // Waits at most 30 seconds; a join that never reaches a final state throws
        // TimeoutException here.
        return end.get(30, TimeUnit.SECONDS);
    }

    private static void relay(FindingJoinServer backend, IJoiner joiner, byte[] payload, UnaryOperator<byte[]> tamper,
            CompletableFuture<JoinerState> end) {
        try {
            // JOIN_INITIATE means the payload is the phone's first message; any later state goes
            // to step two.
            byte[] answer = joiner.state() == JoinerState.JOIN_INITIATE
                    ? backend.step1("phone", payload) : backend.step2("phone", payload);
            // The tamper applies to every answer of both steps; UnaryOperator.identity() passes
            // them through unchanged.
            joiner.handle(new JoinRequest(tamper.apply(answer)), (JoinResponse response) -> {
                JoinerState state = response.getJoiner().state();
                if (state == JoinerState.JOIN_VALIDATE) {
                    relay(backend, response.getJoiner(), response.getPayload(), tamper, end);
                } else {
                    end.complete(state);
                }
            });
        } catch (Exception e) {
            // Completing exceptionally makes join's get throw ExecutionException at once instead
            // of after the timeout.
            end.completeExceptionally(e);
        }
    }
}
