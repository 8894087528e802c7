package thing;

/**
 * Answer of the thing join step 2: the join payload (Base64) that completes the joiner's handshake.
 */
public class ThingJoinStep2Data {
    public String payload;
}
