package thing;

/**
 * Answer of the thing join step 1: the server's id for the thing and the join payload (Base64) for
 * the phone's joiner.
 */
public class ThingJoinStep1Data {
    public String deviceId;
    public String payload;
}
