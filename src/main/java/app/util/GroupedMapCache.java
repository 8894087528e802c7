/*
 * Caches values in numbered groups, where each group maps string keys to values. The outer map is
 * concurrent and each group is an ArrayMap. putGroup merges new entries into a group, getGroup
 * returns one group, and collectUpTo flattens every group whose ID is at or below a bound.
 * Returned group maps are the stored instances, so changes made to them change the cache.
 */
package app.util;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupedMapCache<V> {

    /**
     * ConcurrentHashMap does not allow null keys, which is why every method checks the group ID
     * for null before use.
     */
    public final Map<Integer, Map<String, V>> cache = new ConcurrentHashMap<>();

    public void clearAll() {
        cache.clear();
    }

    /**
     * 读取某一分组的缓存
     *
     * @param group 分组ID
     * @return 该分组的所有 (key -> value)
     */
    @Nullable
    public Map<String, V> getGroup(@Nullable Integer group) {
        // A null group returns null instead of reaching ConcurrentHashMap.get, which would throw
        // on a null key.
        return group == null ? null : cache.get(group);
    }

    /**
     * 读取所有 group <= upTo 的缓存并合并
     *
     * @param upTo 包含此 ID 在内的所有分组 ID
     * @return 扁平化 Map<key, value>
     */
    @NonNull
    public Map<String, V> collectUpTo(int upTo) {
        Map<String, V> result = new ArrayMap<>();

        if (cache.keySet().size() > 0) {
            // Iteration order of a ConcurrentHashMap is not defined. If group 1 holds {a: x} and
            // group 2 holds {a: y}, collectUpTo(2) may give either x or y for key a.
            for (Integer group : cache.keySet()) {
                if (group != null && upTo >= group) {
                    Map<String, V> map = cache.get(group);
                    if (map != null) {
                        result.putAll(map);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 将新数据合并到某一分组
     *
     * @param group       分组ID
     * @param dataMapping 新数据
     * @return 合并后的分组数据
     */
    @Nullable
    public Map<String, V> putGroup(Integer group, Map<String, V> dataMapping) {
        // The existing group map is updated in place and put back.
        Map<String, V> map = getGroup(group);
        if (map == null) {
            map = new ArrayMap<>();
        }

        // With a null group or empty data nothing is stored, and the caller gets the existing map
        // or a new empty one that is not cached.
        if (group != null && dataMapping != null && dataMapping.keySet().size() > 0) {
            map.putAll(dataMapping);
            cache.put(group, map);
        }
        return map;
    }

}
