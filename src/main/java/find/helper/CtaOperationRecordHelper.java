/*
 * Keeps a comma-separated log of consent changes in key-value storage under
 * key_cat_operation_records, with each entry written as timestamp#new#old#source and each state as
 * 1 or 0. appendRecord trims the log so that only the newest entries fit within 1024 bytes.
 */
package find.helper;

import app.prefs.KvUtil;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import find.log.LogUtil2;

public class CtaOperationRecordHelper {

    private static final String TAG = "CtaOperationRecordHelper";

    private static final long MAX_CACHE_SIZE = 1024L;

    public static String appendRecord(String newRecord, String originRecords) {
        String[] recordArray = originRecords.split(",");
        // The cache counts the bytes of each record and leaves commas out; 20-byte records, made
        // of fourteen timestamp digits plus "#1#0#2", fit 51 at a time (1020 bytes), and adding a
        // 52nd evicts the oldest.
        LruCache<Integer, String> lruCache = new LruCache<Integer, String>((int) MAX_CACHE_SIZE) {
            @Override
            public int sizeOf(@NonNull Integer key, @NonNull String value) {
                return value.getBytes().length;
            }
        };
        int i = 0;
        for (; i < recordArray.length; ++i) {
            lruCache.put(i, recordArray[i]);
        }
        // The new record gets the highest index, so it is the most recent entry and the last one
        // evicted.
        lruCache.put(recordArray.length, newRecord);
        // No gets are made, so the snapshot follows insertion order: the oldest surviving record
        // first and the new one last.
        Map<Integer, String> map = lruCache.snapshot();
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer integer : map.keySet()) {
            stringBuilder.append(map.get(integer)).append(',');
        }
        if (stringBuilder.length() > 0 && ',' == stringBuilder.charAt(stringBuilder.length() - 1)) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取隐私政策操作记录
     */
    public static String getOperationRecords() {
        return KvUtil.getString("key_cat_operation_records", "");
    }

    /**
     * 存储隐私政策操作记录
     *
     * @param source      操作来源
     */
    public static void saveOperationRecord(boolean newCtaState, boolean oldCtaState, int source) {
        LogUtil2.logDebug(TAG, "saveOperationRecord agree:" + newCtaState + ", finalAgree:" + oldCtaState + ", source:" + source);
        String record = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()))
                + "#" + (newCtaState ? 1 : 0) + "#" + (oldCtaState ? 1 : 0) + "#" + source;
        String originRecords = KvUtil.getString("key_cat_operation_records", "");
        // An empty log becomes just the new record, because splitting an empty string yields one
        // empty entry that appendRecord would keep and write as a leading comma.
        originRecords = TextUtils.isEmpty(originRecords) ? record : appendRecord(record, originRecords);
        KvUtil.putString("key_cat_operation_records", originRecords);
    }
}
