/*
 * Indexes trackers by key in a HashMap and by ascending findTime in a PriorityQueue; put and
 * remove update both so they hold the same trackers.
 */
package com.heytap.finding.finderserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

// 按 key 查找、按 findTime 排序的 tracker 容器
class PriorityMap {
    Map<String, Tracker> map = new HashMap<>();
    PriorityQueue<Tracker> pq =
            new PriorityQueue<>(
                    new Comparator<Tracker>() {
                        @Override
                        public int compare(Tracker o1, Tracker o2) {
                            // Returns the sign of the long difference, since casting it to int
                            // could flip or lose it.
                            long d = o1.findTime - o2.findTime;
                            if (d > 0) {
                                return 1;
                            } else if (d < 0) {
                                return -1;
                            }
                            return 0;
                        }
                    });

    public PriorityMap() {}

    public Tracker get(String key) {
        return map.get(key);
    }

    /** findTime 最早的 tracker */
    public Tracker peekOldest() {
        return pq.peek();
    }

    public void put(Tracker value) {
        // Callers must not put a key already present: the map would keep only the new tracker
        // while the queue held both.
        map.put(value.key, value);
        pq.add(value);
    }

    public void remove(Tracker value) {
        map.remove(value.key);
        pq.remove(value);
    }

    /** 返回 map 与队列各自的大小 */
    public int[] size() {

        return new int[] {map.size(), pq.size()};
    }

    /** 按 findTime 排序后返回数组, 队列内容不变 */
    public Tracker[] sortToArray() {

        List<Tracker> objs = new ArrayList<>();

        // Polling drains in findTime order, which iterating the queue does not guarantee; the
        // polled trackers are then re-added.
        while (pq.size() > 0) {
            Tracker m = pq.poll();
            if (m != null) {
                objs.add(m);
            }
        }

        pq.addAll(objs);

        return objs.toArray(new Tracker[0]);
    }
}
