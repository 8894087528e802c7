package listener;

/** Told when a thing's ring state changes (type: the ring state; resultMsg: the message to show, if any). */
public interface RingStatusListener {
    void onStatusChanged(int type, String resultMsg);
}
