/*
 * Keeps in-memory counters keyed by the method type's string form, in one instance that
 * getInstance builds lazily and all callers share. record is synchronized, so updates from
 * different threads do not interleave on the maps. Nothing here persists the counts.
 */
package com.coloros.findmyphone.rpmb.core.statistic;

import java.util.HashMap;
import java.util.Map;

import app.result.Result2;
import app.syravio.ResultHolder;
import find.log.LogUtil2;

/**
 * Counts the outcome of each RPMB call per method type (successes, failures and the last failure
 * code), and logs each failure.
 */
public class StatisticRecorder {
    private static final String TAG = "RpmbStatistic";
    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * built object.
     */
    private static volatile StatisticRecorder instance;

    /**
     * For each key, index 0 counts successes and index 1 counts failures.
     */
    private final Map<String, int[]> counts = new HashMap<>();
    private final Map<String, Integer> lastErrors = new HashMap<>();

    public static StatisticRecorder getInstance() {
        if (instance == null) {
            synchronized (StatisticRecorder.class) {
                if (instance == null) {
                    instance = new StatisticRecorder();
                }
            }
        }
        return instance;
    }

    public synchronized void record(ResultHolder<?> holder) {
        if (holder == null) {
            return;
        }
        // String.valueOf turns a null method type into the key "null" instead of throwing.
        String key = String.valueOf(holder.getMethodType());
        int[] count = counts.get(key);
        if (count == null) {
            count = new int[2];
            counts.put(key, count);
        }
        Result2<?> result = holder.getResult();
        if (Result2.isSuccess(result)) {
            count[0]++;
        } else {
            count[1]++;
            // A null result that reaches this branch is logged and stored with code 0.
            int code = result == null ? 0 : result.getCode();
            lastErrors.put(key, code);
            LogUtil2.logWarn(TAG, key + " failed, code=" + code + ", failures=" + count[1]);
        }
    }

    /**
     * Does the same as record.
     */
    public void report(ResultHolder<?> holder) {
        record(holder);
    }
}
