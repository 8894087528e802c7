/*
 * Stores a local message id in key-value storage and keeps the value read or written within 0 to
 * 999.
 */
package app.instruction2;

import find.log.LogUtil2;
import app.prefs.KvUtil;

public class LocalMsgIdUtil {
    private static final String TAG = "LocalMsgIdUtil";
    private static final String KEY_LOCAL_MSGID = "p_local_msgid";
    private static final int LOCAL_MSGID_MAX_ID = 999;

    public static int getLocalMsgId() {
        int currentMsgid = KvUtil.getInt("", KEY_LOCAL_MSGID, 0);
        // Out-of-range stored values read as 0; for example, a stored 1000 or -1 returns 0.
        if (currentMsgid > LOCAL_MSGID_MAX_ID || currentMsgid < 0) {
            LogUtil2.logWarn(TAG, "getLocalMsgid overflow,use zero id. msgId = " + currentMsgid);
            currentMsgid = 0;
        }
        return currentMsgid;
    }

    public static void setLocalMsgId(int localMsgId) {
        // Values above 999 wrap to 0 before storing, so setLocalMsgId(1000) stores 0; negatives
        // are stored but read back as 0.
        if (localMsgId > LOCAL_MSGID_MAX_ID) {
            LogUtil2.logWarn(TAG, "setLocalMsgid greater than max id, reset it to zero. localMsgId = " + localMsgId);
            localMsgId = 0;
        }
        KvUtil.putInt("", KEY_LOCAL_MSGID, localMsgId,true);
    }
}
