/*
 * Caches sighted devices by the hex of each message's FindingKey and calls warning when the policy
 * judges a re-sighted device past its tracking threshold, counted from its first sighting. Each
 * receive updates or inserts the tracker first, then expires old entries in small batches.
 * Thresholds come from a swappable policy in UTC seconds, and all cache work, including warning,
 * runs under the PriorityMap lock.
 */
package com.heytap.finding.finderserver;

import android.os.Bundle;

import com.heytap.finding.base.utils.ByteArrayUtil;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.base.utils.UTCUtil;

/**
 * 默认的追踪器，可以继承并覆写自定义策略
 */
public abstract class AbstractTrackDetector implements ITrackDetector {
    private static final String TAG = AbstractTrackDetector.class.getSimpleName();

    /**
     * 按 key 查找、按 findTime 排序的 tracker 缓存
     */
    private final PriorityMap pm = new PriorityMap();

    /**
     * 默认方案：
     * 追踪阈值 1860 秒, 缓存清理阈值 18000 秒
     */
    private ITrackPolicy mTrackPolicy = new ITrackPolicy() {
        private final long TRACKING_THRESHOLD = 1860L;
        private final long CACHE_THRESHOLD = 18000L;

        @Override
        public boolean exceedCacheThreshold(long findTime, long currentUTCTimeInSeconds) {
            // With findTime 1000, an entry becomes removable once the current time reaches 19001,
            // since the difference must be strictly greater than 18000.
            return currentUTCTimeInSeconds - findTime > CACHE_THRESHOLD;
        }

        @Override
        public boolean exceedTrackingThreshold(
                long findTime, long currentUTCTimeInSeconds, Tracker tracker) {
            // The tracker argument is unused; with findTime 1000, a re-sighting at 2861 (1861 >
            // 1860) warns while one at 2860 does not.
            return currentUTCTimeInSeconds - findTime > TRACKING_THRESHOLD;
        }

        @Override
        public Tracker newTracker(long findTime, String key, String address, int version) {
            return new Tracker(findTime, key, address, version);
        }
    };

    /** 更新、插入 tracker, 并清理过期缓存 */
    @Override
    public void receive(Bundle msg) {
        if (mTrackPolicy == null) return;
        updateRecord(msg);
        // Runs after the update, so a tracker just inserted with the current time cannot expire in
        // the same call.
        clearInvalidRecord();
    }

    public void registerTrackPolicy(ITrackPolicy policy) {
        mTrackPolicy = policy;
    }

    /**
     * 更新已有记录或插入新的 tracker
     */
    private void updateRecord(Bundle msg) {
        synchronized (pm) {
            String key = ByteArrayUtil.toHexStr(msg.getByteArray("FindingKey"));
            String address = msg.getString("FindingAddress");
            int version = msg.getInt("FindingVersion");
            long findTime = UTCUtil.getCurrentUtcTimeSecond();

            Tracker tracker = pm.get(key);
            if (tracker != null) {
                tracker.update(address, version);
                // Only re-sightings of a known key are checked, so a device seen once is never
                // warned about.
                warningOrNot(findTime, tracker);
            } else {
                Tracker t;
                if (mTrackPolicy != null) {
                    t = mTrackPolicy.newTracker(findTime, key, address, version);
                } else {
                    t = null;
                }
                if (t == null) {
                    t = new Tracker(findTime, key, address, version);
                }
                pm.put(t);
            }
        }
    }

    /** 临界线判断 */
    private void warningOrNot(long findTime, Tracker tracker) {
        synchronized (pm) {
            if (mTrackPolicy == null) return;
            boolean shouldNotify =
                    mTrackPolicy.exceedTrackingThreshold(tracker.findTime, findTime, tracker);
            if (shouldNotify) {
                warning(tracker);
                // The next sighting of this key then starts a fresh tracker with a new first-seen
                // time.
                pm.remove(tracker);
            }
        }
    }

    /** 清理无效的缓存，每次最多 10 个 */
    public void clearInvalidRecord() {
        synchronized (pm) {
            if (mTrackPolicy == null) {
                Fog.e(TAG, "clearCache: No TrackPolicy");
                return;
            }
            boolean done = false;
            // 每次只清理有限的 tracker
            int cleanupBatchSize = 10;

            long currentUTCInSeconds = UTCUtil.getCurrentUtcTimeSecond();
            int i = 0;
            // peekOldest yields the smallest findTime, so the first unexpired entry ends the scan;
            // with 15 expired entries, one call removes 10 and the next removes 5.
            while (!done && i < cleanupBatchSize) {
                Tracker t = pm.peekOldest();
                if (t == null) {
                    done = true;
                } else {
                    if (mTrackPolicy.exceedCacheThreshold(t.findTime, currentUTCInSeconds)) {
                        pm.remove(t);
                    } else {
                        done = true;
                    }
                }
                ++i;
            }
        }
    }

    /**
     * 超过追踪阈值的 tracker 会调用此接口
     * 调用时持有 pm 的锁，建议此接口无阻塞，否则可以放到额外的线程中去执行
     */
    public abstract void warning(Tracker tracker);
}
