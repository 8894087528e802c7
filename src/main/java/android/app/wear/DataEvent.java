package android.app.wear;

import java.util.Arrays;

public class DataEvent {
    /**
     * Values array of this event
     */
    public byte[] values;
    /**
     * Message type for this data
     */
    public int msgType;

    /**
     * time at which the event happened
     */
    public long timestamp;

    public DataEvent(byte[] values) {

    }

    public DataEvent(int msgType) {

    }

    public DataEvent(int msgType, long timestamp, byte[] values) {

    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array, so this does not throw when values is
        // unset.
        return "DataEvent{values=" + Arrays.toString(values) + ", msgType=" + msgType
                + ", timestamp=" + timestamp + '}';
    }
}
