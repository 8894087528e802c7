package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.FindingError;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.connectivity.concurrent.DefaultEventLoop;

import java.util.Optional;

/**
 * The JoinerFactory class is responsible for creating new instances of IJoiner based on the provided JoinIntent.
 */
public class JoinerFactory {
    private static final String TAG = "JoinerFactory";

    final DefaultEventLoop mEventLoop;

    /**
     * Constructs a JoinerFactory with the given DefaultEventLoop.
     *
     * @param eventLoop The DefaultEventLoop used by the JoinerFactory.
     */
    public JoinerFactory(DefaultEventLoop eventLoop) {
        mEventLoop = eventLoop;
    }

    /**
     * Creates a new instance of IJoiner based on the given JoinIntent.
     *
     * @param intent The JoinIntent specifying the type of IJoiner to create.
     * @return An Optional containing the created JoinResponse if successful, or an empty Optional otherwise.
     */
    public Optional<JoinResponse> newJoiner(JoinIntent intent){
        Fog.i(TAG, "newJoiner: secureLevel: " + intent.secureLevel);
        if (intent instanceof PhoneJoinIntent) {
            // A new joiner per call, so no two intents share join state or an FcpContext.
            PhoneJoiner non_protect_joiner = new PhoneJoiner(mEventLoop);
            return Optional.of(non_protect_joiner.doJoinInitiate((PhoneJoinIntent) intent));
        }
        Fog.e(TAG, "newJoiner: " + FindingError.EJNSJIT);
        return Optional.empty();
    }
}
